package com.zalrelia.address;

/**
 * AddressPrefixes adds and removes prefixes of address strings.
 */
public final class AddressPrefixes
{
	/**
	 * Adds prefix to address if it does not exist
	 *
	 * @param   prefix The prefix
	 * @param   address The address
	 *
	 * @return   The prefixed address string
	 */
	public static String addPrefix(String prefix, String address)
	{
		// A null or empty prefix, or a null address, leaves the address as it is. An address
		// already starting with the prefix is not prefixed again, so repeated calls give the same
		// result.
		if (prefix != null && prefix.length() > 0 && address != null &&
			!address.startsWith(prefix))
		{
			address = new StringBuffer().append(prefix).append(address).
					toString();
		}

		return address;
	}

	/**
	 * Removes prefix from address if it exists
	 *
	 * @param   prefix The prefix
	 * @param   address The address
	 *
	 * @return   The unprefixed address string
	 */
	public static String removePrefix(String prefix, String address)
	{
		if (prefix != null && prefix.length() > 0 && address != null &&
			address.startsWith(prefix))
		{
			// Only one leading copy is removed. Example: prefix "tel:" turns "tel:tel:1" into
			// "tel:1".
			address = address.substring(prefix.length());
		}

		return address;
	}

	/**
	 * Adds prefix to all the addresses in the list
	 *
	 * @param   prefix The prefix
	 * @param   addresses The addresses
	 *
	 * @return   The addresses array, now with prefixed address strings in it
	 */
	public static String[] addPrefixToAll(String prefix, String[] addresses)
	{
		if (prefix != null && prefix.length() > 0)
		{
			// The caller's array is changed in place and also returned. Null elements are skipped,
			// and a null array comes back as null.
			for (int i = 0; addresses != null && i < addresses.length; i++)
			{
				if (addresses[i] != null && !addresses[i].startsWith(prefix))
				{
					addresses[i] = new StringBuffer().append(prefix).
							append(addresses[i]).toString();
				}
			}
		}

		return addresses;
	}

	/**
	 * Removes prefix from all the addresses in the list
	 *
	 * @param   prefix The prefix
	 * @param   addresses The addresses
	 *
	 * @return   The addresses array, now with unprefixed address strings in it
	 */
	public static String[] removePrefixFromAll(String prefix,
											   String[] addresses)
	{
		if (prefix != null && prefix.length() > 0)
		{
			for (int i = 0; addresses != null && i < addresses.length; i++)
			{
				if (addresses[i] != null && addresses[i].startsWith(prefix))
				{
					addresses[i] = addresses[i].substring(prefix.length());
				}
			}
		}

		return addresses;
	}

}
