/*
 * Adds a Base64 account:password string to the settings wrapper, and exports type and url entries
 * after the Transport ones, each only when it is set and non-empty.
 */
package com.zalrelia.n.profile;

import com.zalrelia.codec.Base64;
import com.zalrelia.config.ConfigNode;

import java.util.Properties;

public
class AuthConfig extends Transport
{
	public
	AuthConfig(
		ConfigNode node )
	{
		super( node );
	}

	/**
	 * Returns "account:password" in Base64.
	 */
	public final
	String getCredentials()
	{
		StringBuffer buffer = new StringBuffer();
		String value;
		if(
			(value=getAccount()) != null
			&& value.length()>0 )
		{
			buffer.append(
				value );
		}
		// The colon is always written, so account "a" with no password encodes "a:", and with
		// neither set the result encodes ":".
		buffer.append(':');
		if(
			(value=getPassword()) != null
			&& value.length()>0 )
		{
			buffer.append(
				value );
		}
		return Base64.encode(
			buffer.toString().getBytes());
	}

	public
	void fillProperties(
		Properties properties )
	{
		super.fillProperties( properties );
		String value;
		if(
			(value=getString("\\.type", null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"type", value );
		}
		if(
			(value=getString("\\url", null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"url", value );
		}
	}
}
