package com.zalrelia.address;

/**
 * TelNumbers normalizes telephone numbers and tel URIs.
 */
public final class TelNumbers
{
	public static String normalizeTelNumber(String str)
	{
		/*
		 * For example:
		 * tel:13812345678 --> 13812345678
		 * +8613812345678 --> 13812345678
		 * 2012345678 --> 02012345678
		 */

		if (str != null && str.length() > 0)
		{
			// Strip out the tel scheme
			if (str.startsWith("tel:"))
			{
				// The scheme comes off before "+86", so "tel:+8613812345678" gives "13812345678".
				// A bare "86" prefix is not stripped.
				str = str.substring("tel:".length());
			}

			// Strip out the plus(+) country code
			if (str.startsWith("+86"))
			{
				str = str.substring("+86".length());
			}

			// Append '0' for the fixed network number ??
			if (!str.startsWith("1") && str.length() == 10)
			{
				// Probably a fixed network number(maybe like) !
				str = new StringBuffer().
					  append("0").append(str).toString();
			}

		}

		return str;
	}

	public static String toTelUri(String str)
	{
		// Null stays null, and an existing scheme is not doubled.
		if (str != null && !str.startsWith("tel:"))
		{
			// Insert the tel scheme
			str = new StringBuffer().
				  append("tel:").append(str).toString();
		}

		return str;
	}

}
