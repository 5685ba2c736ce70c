/*
 * Maps a message-format byte to a display name; 0, 3, 4, 8 and 15 are named, and any other value
 * gives "reserved".
 */
package com.zalrelia.cngp;

public final class DataCoding
{
	public static String toName( byte coding )
	{
		switch ( coding )
		{
			case 0x00:
				return "us-ascii";
			case 0x03:
				return "octet";
			case 0x04:
				return "binary";
			case 0x08:
				return "unicode";
			case 0x0F:
				return "gb2312";
			default:
				return "reserved";
		}
	}
}
