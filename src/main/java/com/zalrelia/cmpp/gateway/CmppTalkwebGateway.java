/*
 * CMPP 2 gateway variant that differs from CmppBaseGateway only in its category key.
 */
package com.zalrelia.cmpp.gateway;

public final class CmppTalkwebGateway extends CmppBaseGateway
{
	public CmppTalkwebGateway(String key)
	{
		this("gateway.cmpp.talkweb", key);
	}

	private CmppTalkwebGateway(String cat, String key)
	{
		super(cat, key);
	}
}
