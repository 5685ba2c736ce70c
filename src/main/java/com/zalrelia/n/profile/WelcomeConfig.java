/*
 * Exports a welcome entry after the Transport entries when it is set and non-empty. fillProperties
 * is final, so subclasses add no entries.
 */
package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

import java.util.Properties;

public
class WelcomeConfig extends Transport
{
	public
	WelcomeConfig(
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
			(value=getString("\\welcome",null)) != null
			&& value.length()>0 )
		{
			properties.put(
				"welcome", value );
		}
	}
}
