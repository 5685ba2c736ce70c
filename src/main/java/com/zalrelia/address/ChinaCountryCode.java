package com.zalrelia.address;

/**
 * ChinaCountryCode strips the China country code from numbers.
 */
public final class ChinaCountryCode
{
	/**
	 * Any leading "86" is removed, so a number that merely begins with 86 loses those digits too.
	 * "+86" is not matched here.
	 */
	public static String stripCountryCode(String str)
	{
		if (str != null && str.startsWith("86"))
		{
			// Strip out the country code
			str = str.substring("86".length());
		}

		return str;
	}

	public static String stripPlusCountryCode(String str)
	{
		if (str != null && str.startsWith("+86"))
		{
			// Strip out the plus country code
			str = str.substring("+86".length());
		}

		return str;
	}

}
