/*
 * CMPP 3 gateway variant that adjusts deliver packets before the base attachAddress runs.
 */
package com.zalrelia.cmpp.gateway;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.CmppDeliver;

public final class Cmpp3PlainGateway extends Cmpp3BaseGateway
{
	public Cmpp3PlainGateway(String key)
	{
		this("gateway.cmpp3.1", key);
	}

	private Cmpp3PlainGateway(String cat, String key)
	{
		super(cat, key);
	}

	protected final boolean attachAddress(SimplePacket packet)
	{
		// adjust attach message length of deliver packets
		if (packet.command == 5)
		{
			CmppDeliver deliver = (CmppDeliver)packet;
			// When the low four bits of registeredDelivery equal 1 (e.g. 0x11), msgLength is
			// forced to 71; other packets pass unchanged.
			if ((deliver.registeredDelivery & 0x0f) == 0x01)
				deliver.msgLength = 71;
		}
		return super.attachAddress(packet);
	}
}
