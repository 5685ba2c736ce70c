package com.zalrelia.j.cmpp;

/**
 * CMPP command ids, their names, and which of them each side of a session may send. A response id
 * is its request id with the top bit set, so 0x80000004 answers submit 0x00000004.
 */
public final class CommandTypes
{
	public static boolean isRequest(int command)
	{
		switch (command)
		{
			case 0x00000001:
			case 0x00000002:
			case 0x00000004:
			case 0x00000005:
			case 0x00000006:
			case 0x00000007:
			case 0x00000008:
			case 0x00000009:
				return true;
			default:
				return false;
		}
	}

	public static boolean isResponse(int command)
	{
		switch (command)
		{
			case 0x80000001:
			case 0x80000002:
			case 0x80000004:
			case 0x80000005:
			case 0x80000006:
			case 0x80000007:
			case 0x80000008:
			case 0x80000009:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Link commands that either side may send: terminate and active test with their responses.
	 */
	private static boolean isLinkCommand(int command)
	{
		switch (command)
		{
			case 0x00000002:
			case 0x80000002:
			case 0x00000008:
			case 0x80000008:
				return true;
			default:
				return false;
		}
	}

	/**
	 * What a transmitter client sends: submit, query and cancel.
	 */
	public static boolean allowsTransmitter(int command)
	{
		switch (command)
		{
			case 0x00000004:
			case 0x00000006:
			case 0x00000007:
				return true;
			default:
				return isLinkCommand(command);
		}
	}

	/**
	 * What a receiver client sends: deliver responses.
	 */
	public static boolean allowsReceiver(int command)
	{
		return command == 0x80000005 || isLinkCommand(command);
	}

	public static boolean allowsTransceiver(int command)
	{
		return allowsTransmitter(command) || allowsReceiver(command);
	}

	/**
	 * What a transmitter client receives: the responses to submit, query and cancel.
	 */
	public static boolean allowsClientTransmitter(int command)
	{
		switch (command)
		{
			case 0x80000004:
			case 0x80000006:
			case 0x80000007:
				return true;
			default:
				return isLinkCommand(command);
		}
	}

	/**
	 * What a receiver client receives: delivers.
	 */
	public static boolean allowsClientReceiver(int command)
	{
		return command == 0x00000005 || isLinkCommand(command);
	}

	public static boolean allowsClientTransceiver(int command)
	{
		return allowsClientTransmitter(command) || allowsClientReceiver(command);
	}

	/**
	 * The name of a command id; unknown ids read "reserved".
	 */
	public static String forCode(int command)
	{
		switch (command)
		{
			case 0x00000001: return "connect";
			case 0x80000001: return "connect_response";
			case 0x00000002: return "terminate";
			case 0x80000002: return "terminate_response";
			case 0x00000004: return "submit";
			case 0x80000004: return "submit_response";
			case 0x00000005: return "deliver";
			case 0x80000005: return "deliver_response";
			case 0x00000006: return "query";
			case 0x80000006: return "query_response";
			case 0x00000007: return "cancel";
			case 0x80000007: return "cancel_response";
			case 0x00000008: return "active_test";
			case 0x80000008: return "active_test_response";
			case 0x00000009: return "fwd";
			case 0x80000009: return "fwd_response";
			default: return "reserved";
		}
	}
}
