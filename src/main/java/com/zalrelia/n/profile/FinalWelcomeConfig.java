/*
 * Final welcome settings that add nothing to BaseWelcomeConfig.
 */
package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

public final
class FinalWelcomeConfig extends BaseWelcomeConfig
{
	public
	FinalWelcomeConfig(
		ConfigNode node )
	{
		super( node );
	}
}
