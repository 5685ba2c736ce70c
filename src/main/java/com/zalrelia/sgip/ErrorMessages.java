/*
 * Maps a numeric SGIP error id to a fixed English description through one static lookup; the class
 * holds no state and needs no setup or call order.
 */
package com.zalrelia.sgip;

public final class ErrorMessages {

	/**
	 * Ids 14 to 17, 19, 20, 33 to 98, negatives and anything above 99 have no case of their own
	 * and fall through to the default.
	 */
	public static String lookupMessage(int errorId) {
		switch (errorId) {
		case 0:
			return "O.K";
		case 1:
			return "invalid login";
		case 2:
			return "already login";
		case 3:
			return "too many connections";
		case 4:
			return "invalid login type";
		case 5:
			return "invalid parameter format";
		case 6:
			return "invalid mobile number";
		case 7:
			return "invalid message id";
		case 8:
			return "invalid message length";
		case 9:
			return "invalid sequence id";
		case 10:
			return "invalid GNS";
		case 11:
			return "node is busy";
		case 12:
			return "invalid command";
		case 13:
			return "invalid service type";
		case 18:
			return "no subscribed service for user";
		case 21:
			return "unreachable destination";
		case 22:
			return "wrong route";
		case 23:
			return "route not exist";
		case 24:
			return "invalid charge number";
		case 25:
			return "no singal";
		case 26:
			return "out of memory";
		case 27:
			return "not support short message";
		case 28:
			return "encount error on receiving";
		case 29:
			return "unknown user";
		case 30:
			return "function unsupported";
		case 31:
			return "illegal equipment";
		case 32:
			return "system failure";
		case 99:
			return "not open for prepaid user";
		// Any unlisted id, such as 15 or -1, yields "reserved" rather than null or an exception.
		default:
			return "reserved";
		}

	}
}
