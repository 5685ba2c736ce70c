/*
 * CMPP 2 gateway variant that differs from CmppBaseGateway only in its category key.
 */
package com.zalrelia.cmpp.gateway;

public final class CmppBispGateway extends CmppBaseGateway
{
	public CmppBispGateway(String key)
	{
		this("gateway.cmpp.bisp", key);
	}

	private CmppBispGateway(String cat, String key)
	{
		super(cat, key);
	}
}
