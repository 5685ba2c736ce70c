package com.zalrelia.packet.ssmp;

/**
 * Maps SSMP status values to text for logs and dumps.
 */
public final class ErrorText
{
	/**
	 * Values not listed give "reserved"; -1 is the refusal of an overloaded gateway.
	 */
	public static String describe(int status)
	{
		switch (status)
		{
			case 0:
				return "success";
			case -1:
				return "overloaded";
			case 2:
				return "invalid enterprise code";
			case 3:
				return "invalid authenticate";
			default:
				return "reserved";
		}
	}
}
