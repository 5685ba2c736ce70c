/*
 * Connection settings that export a misc id and an enterprise code after the AuthConfig entries,
 * each only when it is set and non-empty.
 */
package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

import java.util.Properties;

public final
class Connection extends AuthConfig
{
	public
	Connection(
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
			(value=getString("\\misc_id",null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"misc id", value );
		}
		if(
			(value=getString("\\enterprise_code",null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"enterprise code", value );
		}
	}
}
