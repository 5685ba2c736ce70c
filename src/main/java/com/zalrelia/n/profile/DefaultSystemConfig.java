/*
 * System-type settings with no behaviour added to SystemTypeConfig.
 */
package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

public final
class DefaultSystemConfig extends SystemTypeConfig
{
	public
	DefaultSystemConfig(
		ConfigNode node )
	{
		super( node );
	}
}
