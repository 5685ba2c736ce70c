/*
 * Subscriber settings that export a version string and a subscriber entry after the AuthConfig
 * entries, each only when it is set and non-empty.
 */
package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

import java.util.Properties;

public final
class SubscriberConfig extends AuthConfig
{
	public
	SubscriberConfig(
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
		if(
			(value=getString("\\version",null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"version", value );
		}
		if(
			(value=getString("\\subscriber",null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"subscriber", value );
		}
	}
}
