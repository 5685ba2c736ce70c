/*
 * Maps service type codes 1 through 6 to readable names; zero, negative and all other values fall
 * into the default "reserve".
 */
package com.zalrelia.j.smgp;

/**
 * name of the service type codes in SMGP
 *
 */
public final class ServiceTypeNames
{
	public static String serviceTypeName(byte type)
	{
		switch (type)
		{
			case 1:
				return "cancel subscribe";
			case 2:
				return "subscribe request";
			case 3:
				return "information on demand";
			case 4:
				return "subscribe";
			case 5:
				return "interactive";
			case 6:
				return "query";
			default:
				return "reserve";
		}
	}
}
