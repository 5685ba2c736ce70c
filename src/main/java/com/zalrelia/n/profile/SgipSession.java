package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

/**
 * Uses UserProfile behavior unchanged and defines no digest method of its own.
 */
public final
class SgipSession extends UserProfile
{
	public
	SgipSession(
		ConfigNode node )
	{
		super( node );
	}
}
