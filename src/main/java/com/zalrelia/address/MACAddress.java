package com.zalrelia.address;

import com.zalrelia.HexFormat;

import java.util.StringTokenizer;

/**
 * MACAddress parses MAC address strings.
 */
public final class MACAddress
{
	/**
	 * Parses the tokenized MAC address.
	 *
	 * @param macAddr
	 * @param delimeters
	 *
	 * @return MAC address value (or -1 if fails)
	 */
	private static long parseMacTokens(String macAddr, String delimeters)
	{
		// StringTokenizer collapses repeated delimiters, so "00..1A" yields fewer parts and fails
		// the count check.
		StringTokenizer stok = new StringTokenizer(macAddr, delimeters);

		if (stok.countTokens() != 6)
		{
			return -1;
		}

		long l = 0;
		String s;

		while (stok.hasMoreElements())
		{
			// Each part must be one or two hex digits, so "A" is accepted as 0x0A.
			if (!HexFormat.isHex(s = (String)stok.nextElement()) ||
				s.length() > 2)
			{
				return -1;
			}

			// The first part ends up most significant. Example: "00.1A.2B.3C.4D.5E" gives
			// 0x001A2B3C4D5E. Six bytes fit in 48 bits, so a result is never negative and -1 only
			// marks failure.
			l = (l << 8) | (HexFormat.parseHex(s) & 0xFF);
		}

		return l;

	}

	/**
	 * Checks if the string is a valid MAC address and returns the value
	 * if it is a valid one.
	 *
	 * @param str
	 * @param osName
	 *
	 * @return MAC address value (or -1 if fails)
	 */
	public static long macAddressToLong(String str, String osName)
	{
		// The OS name only selects the delimiter by its prefix. A null name throws.
		String delimeter;

		/*
		 * The MAC address MUST be 6 tuples of hex pairs, separated by:
		 * 	AIX     : xx.xx.xx.xx.xx.xx
		 * 	Linux   : xx:xx:xx:xx:xx:xx
		 * 	Windows : xx-xx-xx-xx-xx-xx
		 */

		if (osName.startsWith("AIX"))
		{
			delimeter = ".";
		}
		else if (osName.startsWith("Linux"))
		{
			delimeter = ":";
		}
		else if (osName.startsWith("Windows"))
		{
			delimeter = "-";
		}
		else
		{
			// I DO NOT know this OS !
			System.out.println(
					new StringBuffer().append("MACAddress.isMACAddress : unknown OS(").
					append(osName).append(") !").toString());

			return -1;
		}

		if (delimeter == null || delimeter.length() <= 0)
		{
			return -1;
		}

		return parseMacTokens(str, delimeter);
	}

}
