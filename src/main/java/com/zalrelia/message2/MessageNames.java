/*
 * Static checks that sort a message element name into request, response or fault.
 */
package com.zalrelia.message2;

public final class MessageNames {
	/**
	 * Matching is exact and case-sensitive, and a null name throws NullPointerException.
	 */
	public static boolean isRequestName(String s) {
		if (s.equals("sendSms"))
			return true;
		if (s.equals("addPoint"))
			return true;
		if (s.equals("addSmsSource"))
			return true;
		return false;
	}

	public static boolean isResponseName(String s) {
		if (s.equals("Fault"))
			return true;
		if (s.equals("sendSmsResponse"))
			return true;
		if (s.equals("addPointResponse"))
			return true;
		if (s.equals("addSmsSourceResponse"))
			return true;
		return false;
	}

	public static boolean isFaultName(String s) {
		if (s.equals("Fault"))
			return true;
		return false;
	}

	public static boolean isKnownResponse(String s) {
		if (isResponseName(s))
			return true;
		return false;
	}

	/**
	 * Accepts request names and Fault but no other response name, so sendSmsResponse gives false.
	 */
	public static boolean isKnownName(String s) {
		if (isRequestName(s) || isFaultName(s))
			return true;
		return false;
	}
}
