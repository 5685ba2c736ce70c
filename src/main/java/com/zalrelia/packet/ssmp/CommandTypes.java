package com.zalrelia.packet.ssmp;

/**
 * SSMP command ids: 1 connect, 2 terminate, 3 submit, 4 deliver, 5 active test, 6 multipart
 * submit, 7 multipart deliver, 8 report. A response id is the request id with the high bit set.
 * "Client" sets hold what the client side sends in a session of that kind, "Server" sets what the
 * server side sends.
 */
public final class CommandTypes
{
	public static boolean isRequest(int command)
	{
		return command >= 1 && command <= 8;
	}

	public static boolean isResponse(int command)
	{
		return command >= 0x80000001 && command <= 0x80000008;
	}

	/** The message carrying commands and their responses. */
	public static boolean isEnquire(int command)
	{
		switch (command)
		{
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
			case 0x80000003:
			case 0x80000004:
			case 0x80000006:
			case 0x80000007:
			case 0x80000008:
				return true;
			default:
				return false;
		}
	}

	/** Terminate, active test and their responses cross in every session kind. */
	private static boolean isLinkCommand(int command)
	{
		switch (command)
		{
			case 2:
			case 5:
			case 0x80000002:
			case 0x80000005:
				return true;
			default:
				return false;
		}
	}

	public static boolean isClientTransmitterCommand(int command)
	{
		switch (command)
		{
			case 3:
			case 6:
			case 0x80000008:
				return true;
			default:
				return isLinkCommand(command);
		}
	}

	public static boolean isClientReceiverCommand(int command)
	{
		switch (command)
		{
			case 0x80000004:
			case 0x80000007:
			case 0x80000008:
				return true;
			default:
				return isLinkCommand(command);
		}
	}

	public static boolean isClientTransceiverCommand(int command)
	{
		return isClientTransmitterCommand(command) || isClientReceiverCommand(command);
	}

	public static boolean isServerTransmitterCommand(int command)
	{
		switch (command)
		{
			case 0x80000003:
			case 0x80000006:
			case 8:
				return true;
			default:
				return isLinkCommand(command);
		}
	}

	public static boolean isServerReceiverCommand(int command)
	{
		switch (command)
		{
			case 4:
			case 7:
			case 8:
				return true;
			default:
				return isLinkCommand(command);
		}
	}

	public static boolean isServerTransceiverCommand(int command)
	{
		return isServerTransmitterCommand(command) || isServerReceiverCommand(command);
	}

	/**
	 * Name of the command; ids not listed give "reserved".
	 */
	public static String toCode(int command)
	{
		switch (command)
		{
			case 1:
				return "connect";
			case 0x80000001:
				return "connect_response";
			case 2:
				return "terminate";
			case 0x80000002:
				return "terminate_response";
			case 3:
				return "submit";
			case 0x80000003:
				return "submit_response";
			case 4:
				return "deliver";
			case 0x80000004:
				return "deliver_response";
			case 5:
				return "active_test";
			case 0x80000005:
				return "active_test_response";
			case 6:
				return "multipart_submit";
			case 0x80000006:
				return "multipart_submit_response";
			case 7:
				return "multipart_deliver";
			case 0x80000007:
				return "multipart_deliver_response";
			case 8:
				return "report";
			case 0x80000008:
				return "report_response";
			default:
				return "reserved";
		}
	}
}
