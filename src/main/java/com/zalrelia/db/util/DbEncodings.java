package com.zalrelia.db.util;

import oracle.sql.CharacterSet;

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

	/**
	 * 1 for the single-byte sets (US7ASCII, WE8ISO8859P1), where text is kept as raw gb2312 bytes;
	 * 0 for the others, where Oracle converts the text itself.
	 */
	public static int getEncodingType(String charset)
	{
		int index = indexOf(charset);
		return (index == 0 || index == 1) ? 1 : 0;
	}

	/**
	 * Oracle character set of a known name; an unknown name gives the database default.
	 */
	public static CharacterSet getCharacterSet(String charset)
	{
		switch (indexOf(charset))
		{
			case 0: return CharacterSet.make(CharacterSet.US7ASCII_CHARSET);
			case 1: return CharacterSet.make(CharacterSet.WE8ISO8859P1_CHARSET);
			case 2: return CharacterSet.make(CharacterSet.ZHS16CGB231280_CHARSET);
			case 3: return CharacterSet.make(CharacterSet.ZHS16GBK_CHARSET);
			case 4: return CharacterSet.make(CharacterSet.UTF8_CHARSET);
			case 5: return CharacterSet.make(CharacterSet.AL32UTF8_CHARSET);
			default: return CharacterSet.make(CharacterSet.DEFAULT_CHARSET);
		}
	}
}
