package com.zalrelia.n.profile;

import com.zalrelia.config.ConfigNode;

/**
 * The credential of an SGIP link; it uses UserProfile behavior unchanged and defines no digest
 * method of its own.
 */
public final
class SgipCredential extends UserProfile
{
	public
	SgipCredential(
		ConfigNode node )
	{
		super( node );
	}
}
