package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

import java.util.Properties;

public final
class Connection2 extends AuthConfig
{
	private String secret;

	public
	Connection2(
		ConfigNode node )
	{
		super( node );
	}

	/**
	 * Adds the same enterprise and service codes as ServiceConfig, but this class is final.
	 */
	public final
	void fillProperties(
		Properties properties )
	{
		super.fillProperties( properties );
		String value;
		if(
			(value=getString("\\enterprise_code",null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"enterprise code", value );
		}
		if(
			(value=getString("\\service_code",null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"service code", value );
		}
	}

	/**
	 * Takes the shared secret that signs the requests: the password.
	 */
	public final
	void load()
	{
		secret = getPassword();
	}

	/**
	 * The secret taken by load; null before.
	 */
	public final
	String getSecret()
	{
		return secret;
	}
}
