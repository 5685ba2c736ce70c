/*
 * Welcome-message settings that add nothing to WelcomeConfig.
 */
package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

public
class BaseWelcomeConfig extends WelcomeConfig
{
	public
	BaseWelcomeConfig(
		ConfigNode node )
	{
		super( node );
	}
}
