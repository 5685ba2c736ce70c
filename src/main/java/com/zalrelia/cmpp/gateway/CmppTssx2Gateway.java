/*
 * CMPP 2 gateway variant that differs from CmppBaseGateway only in its category key.
 */
package com.zalrelia.cmpp.gateway;

public final class CmppTssx2Gateway extends CmppBaseGateway
{
	public CmppTssx2Gateway(String key)
	{
		this("gateway.cmpp.tssx2", key);
	}

	private CmppTssx2Gateway(String cat, String key)
	{
		super(cat, key);
	}
}
