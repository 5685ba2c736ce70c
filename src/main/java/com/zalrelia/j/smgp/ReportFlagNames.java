package com.zalrelia.j.smgp;

/**
 * name of is_report flag in SMGP
 *
 */
public final class ReportFlagNames
{
	public static String reportFlagName(byte flag)
	{
		// Any value other than 0 or 1 gives "reserve", including negative bytes.
		switch (flag)
		{
			case 0:
				return "not a report";
			case 1:
				return "is report";
			default:
				return "reserve";
		}
	}
}
