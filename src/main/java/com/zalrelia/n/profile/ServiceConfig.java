/*
 * Service settings that export an enterprise code and a service code after the AuthConfig entries.
 * Its fillProperties is not final, so subclasses such as CsapiAuthenticator can add their own
 * entries after these.
 */
package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

import java.util.Properties;

public
class ServiceConfig extends AuthConfig
{
	public
	ServiceConfig(
		ConfigNode node )
	{
		super( node );
	}

	public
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
}
