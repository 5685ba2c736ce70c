package com.zalrelia.j.smgp;

/**
 * name of need_report flag in SMGP
 *
 */
public final class ReportRequestNames
{
	public static String reportRequestName(byte request)
	{
		// Any value other than 0 or 1 gives "reserve".
		switch (request)
		{
			case 0:
				return "no report needed";
			case 1:
				return "need report";
			default:
				return "reserve";
		}
	}
}
