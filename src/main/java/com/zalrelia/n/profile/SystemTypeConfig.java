/*
 * Reads a system type and a one-byte version from the settings and exports both. The version is
 * always exported, formatted by HexFormat.
 */
package com.zalrelia.n.profile;

import com.zalrelia.HexFormat;
import com.zalrelia.config.ConfigNode;

import java.util.Properties;

public
class SystemTypeConfig extends Transport
{
	public
	SystemTypeConfig(
		ConfigNode node )
	{
		super( node );
	}

	public final
	byte getVersion()
	{
		// 0x33 is passed to the node as the default for an absent version.
		return getByte("\\version",(byte)0x33);
	}

	public final
	void fillProperties(
		Properties properties )
	{
		super.fillProperties( properties );
		String type;
		if(
			(type=getString("\\system_type",null)) != null
			&& type.length()>0 )
		{
			properties.put(
				"type", type );
		}
		String format =
			HexFormat.format(getVersion());
		properties.put(
			"version", format );
	}
}
