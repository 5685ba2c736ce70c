/*
 * Base for the protocol authenticators. It adds an enterprise code getter and exports enterprise
 * code, service code and prefix after the Transport entries. Its fillProperties is final, so
 * subclasses cannot extend it.
 */
package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

import java.util.Properties;

public
class UserProfile extends Transport
{
	public
	UserProfile(
		ConfigNode node )
	{
		super( node );
	}

	public final
	String getEnterpriseCode()
	{
		return getString(
			"\\enterprise_code", null );
	}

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
		if(
			(value=getString("\\prefix",null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"prefix", value );
		}
	}
}
