package com.zalrelia.smias;

/**
 * get Service Type Label by defined value
 */
public final class ServiceTypeLabels
{
	
	/**
	 * get Service Type Label
	 *
	 * @param b byte
	 * @return java.lang.String
	 */
	public static String labelOf(byte b)
	{
		// Only 0 and 1 have labels; every other byte, negative ones included, maps to "reserved".
		switch (b)
		{
			case 0:
				return "total";
			case 1:
				return "service";
			default:
				return "reserved";
		}
	}
	
}
