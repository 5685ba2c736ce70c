package com.zalrelia.smias;

/**
 * SMIAS command ids: 1 bind, 2 terminate, 4 submit, 5 deliver, 6 modify, 7 result, 8 active test;
 * a response id is the request id with the high bit set, 0x80000000 alone is the generic
 * response. In a transmitter or receiver bind "A" holds what the client sends and "B" what the
 * server sends; for a transceiver the two are the other way round.
 */
public final class MessageType
{
	public static boolean isRequestCode( int command )
	{
		switch( command )
		{
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				return( true );
			default:
				return( false );
		}
	}

	public static boolean isResponseCode( int command )
	{
		switch( command )
		{
			case 0x80000000:
			case 0x80000001:
			case 0x80000002:
			case 0x80000004:
			case 0x80000005:
			case 0x80000006:
			case 0x80000007:
			case 0x80000008:
				return( true );
			default:
				return( false );
		}
	}

	/**
	 * Terminate, active test and their responses cross in every bind.
	 */
	private static boolean isLinkCode( int command )
	{
		switch( command )
		{
			case 2:
			case 8:
			case 0x80000002:
			case 0x80000008:
				return( true );
			default:
				return( false );
		}
	}

	public static boolean isTransmitterBindA( int command )
	{
		switch( command )
		{
			case 4:
			case 6:
			case 7:
				return( true );
			default:
				return( isLinkCode( command ) );
		}
	}

	public static boolean isTransmitterBindB( int command )
	{
		switch( command )
		{
			case 0x80000000:
			case 0x80000004:
			case 0x80000006:
			case 0x80000007:
				return( true );
			default:
				return( isLinkCode( command ) );
		}
	}

	public static boolean isReceiverBindA( int command )
	{
		switch( command )
		{
			case 0x80000005:
				return( true );
			default:
				return( isLinkCode( command ) );
		}
	}

	public static boolean isReceiverBindB( int command )
	{
		switch( command )
		{
			case 0x80000000:
			case 5:
				return( true );
			default:
				return( isLinkCode( command ) );
		}
	}

	/** What the server sends on a transceiver bind. */
	public static boolean isTransceiverBindA( int command )
	{
		return( isTransmitterBindB( command ) || isReceiverBindB( command ) );
	}

	/** What the client sends on a transceiver bind. */
	public static boolean isTransceiverBindB( int command )
	{
		return( isTransmitterBindA( command ) || isReceiverBindA( command ) );
	}

	/**
	 * Name of the command; ids not listed give "reserved".
	 */
	public static String fromCode( int command )
	{
		switch( command )
		{
			case 0x80000000:
				return( "generic_response" );
			case 1:
				return( "bind" );
			case 0x80000001:
				return( "bind_response" );
			case 2:
				return( "terminate" );
			case 0x80000002:
				return( "terminate_response" );
			case 4:
				return( "submit" );
			case 0x80000004:
				return( "submit_response" );
			case 5:
				return( "deliver" );
			case 0x80000005:
				return( "deliver_response" );
			case 6:
				return( "modify" );
			case 0x80000006:
				return( "modify_response" );
			case 7:
				return( "result" );
			case 0x80000007:
				return( "result_response" );
			case 8:
				return( "active_test" );
			case 0x80000008:
				return( "active_test_response" );
			default:
				return( "reserved" );
		}
	}
}
