/*
 * CMPP 2 gateway variant that differs from CmppBaseGateway only in its category key.
 */
package com.zalrelia.cmpp.gateway;

public final class CmppSitechGateway extends CmppBaseGateway
{
	public CmppSitechGateway(String key)
	{
		this("gateway.cmpp.sitech", key);
	}

	private CmppSitechGateway(String cat, String key)
	{
		super(cat, key);
	}
}
