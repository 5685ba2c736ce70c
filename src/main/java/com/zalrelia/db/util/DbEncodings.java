package com.zalrelia.db.util;

/**
 * Database character sets the table sessions know how to store text in.
 */
public final class DbEncodings
{
	private static final String[] CHARSETS = {
		"US7ASCII", "WE8ISO8859P1", "ZHS16CGB231280", "ZHS16GBK", "UTF8", "AL32UTF8"
	};

	/**
	 * Position of the character set in the known list, ignoring case, or -1.
	 */
	public static int indexOf(String charset)
	{
		for (int i = 0; charset != null && i < CHARSETS.length; i++)
		{
			if (CHARSETS[i].equalsIgnoreCase(charset))
				return i;
		}
		return -1;
	}
}
