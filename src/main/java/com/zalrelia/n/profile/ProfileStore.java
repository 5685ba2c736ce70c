/*
 * Exports a VAS ID, an enterprise code and a service code after the AuthConfig entries, skipping
 * any that are unset or empty.
 */
package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

import java.util.Properties;

public final
class ProfileStore extends AuthConfig
{
	public
	ProfileStore(
		ConfigNode node )
	{
		super( node );
	}

	public final
	void fillProperties(
		Properties properties )
	{
		super.fillProperties( properties );
		String value;
		// The VAS ID comes from its own key, which is separate from the plain service_code key
		// read below.
		if(
			(value=getString("\\service_code.vasid",null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"VAS ID", value );
		}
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
}
