/*
 * Turns a numeric error code into a short English description through one switch.
 */
package com.zalrelia.cngp;

public final class CngpErrorCode
{

	////////////////////////////////////////////////////////////////////////////
	//	Methods
	////////////////////////////////////////////////////////////////////////////

	public static String describe( int err )
	{
		// Codes fall in groups: 0 to 2, 10 to 12, 20 to 26 and 30 to 39; every other value,
		// including 3, 27, 40 and any negative, maps to "reserve".
		switch( err )
		{
			case 0: return "success";
			case 1: return "system busy";
			case 2: return "exceed max connection";
			case 10: return "invalid struct of message";
			case 11: return "invalid command";
			case 12: return "duplicated sequence";
			case 20: return "incorrect IP address";
			case 21: return "fail to authenticate";
			case 22: return "version is to high";
			case 23: return "invalid fee_user_type";
			case 24: return "invalid sub_type";
			case 25: return "nodes_count is too large";
			case 26: return "invalid msg_id";
			case 30: return "invalid sm_type";
			case 31: return "invalid priority";
			case 32: return "invalid fee_type";
			case 33: return "invalid fee_code";
			case 34: return "invalid msg_format";
			case 35: return "invalid format of time";
			case 36: return "invalid msg_length";
			case 37: return "invalid validate time";
			case 38: return "invalid query type";
			case 39: return "route error";
			// Spelled "reserve", not the "reserved" returned by CngpCommand.commandName, which
			// matters to callers that compare strings.
			default: return "reserve";
		}
	}

	////////////////////////////////////////////////////////////////////////////

}
