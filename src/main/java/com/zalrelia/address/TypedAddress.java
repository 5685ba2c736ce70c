package com.zalrelia.address;

/**
 * TypedAddress is a typed peer address. Following is the address types
 * recognized directly:
 * <p>
 *
 * PLMN - mobile phone number<br>
 * IPv4 - version 4 IP address<br>
 * IPv6 - version 6 IP address<br>
 * <p>
 * Any other type is taken from the text after "/TYPE=".
 *
 */
public final class TypedAddress extends PeerAddress
{
	public final String toAddressString()
	{
		StringBuffer sb = new StringBuffer();
		String address, type;

		// A null or empty address gives null even when a type is set. An empty type still leaves
		// the trailing "/TYPE=".
		if ( (address = getAddress()) != null && address.length() > 0)
		{
			sb.append(address).append("/TYPE=");

			if ( (type = getType()) != null && type.length() > 0)
			{
				sb.append(type);
			}

			return sb.toString();
		}

		return null;

	}

	public final void setAddressString(String address)
	{
		int index;

		if (address.endsWith("/TYPE=PLMN"))
		{
			setType("PLMN");
			// 10 is the length of "/TYPE=PLMN", and the IPv4 and IPv6 suffixes have the same
			// length.
			setAddress(address.substring(0, address.length() - 10));

			return;
		}

		if (address.endsWith("/TYPE=IPv4"))
		{
			setType("IPv4");
			setAddress(address.substring(0, address.length() - 10));

			return;
		}

		if (address.endsWith("/TYPE=IPv6"))
		{
			setType("IPv6");
			setAddress(address.substring(0, address.length() - 10));

			return;
		}

		// lastIndexOf leaves any earlier "/TYPE=" inside the address. With no marker the type
		// keeps its previous value. 6 below is the length of "/TYPE=".
		if ( (index = address.lastIndexOf("/TYPE=")) < 0)
		{
			setAddress(address);
		}
		else
		{
			setType(address.substring(index + 6));
			setAddress(address.substring(0, index));
		}

	}

}
