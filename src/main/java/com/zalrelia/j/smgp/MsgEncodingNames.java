/*
 * Maps the message format byte to a charset or content name for dumps; values other than 0, 3, 4,
 * 8 and 15 give "reserved".
 */
package com.zalrelia.j.smgp;

/**
 * name of msg_fmt in SMGP
 *
 */
public final class MsgEncodingNames
{
	public static String encodingName(byte fmt)
	{
		switch (fmt)
		{
			case 0:
				return "us-ascii";
			case 3:
				return "octet";
			case 4:
				return "binary";
			case 8:
				return "unicode";
			case 15:
				return "gb2312";
			default:
				return "reserved";
		}
	}
}
