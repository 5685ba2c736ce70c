/*
 * CMPP 2 gateway variant whose transmitter and receiver sessions are TssxSession objects, with the
 * base naming and directory layout.
 */
package com.zalrelia.cmpp.gateway;

import com.zalrelia.HexFormat;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.cmpp.session.TssxSession;

import java.io.File;

public final class CmppTssxGateway extends CmppBaseGateway
{
	public CmppTssxGateway(String key)
	{
		this("gateway.cmpp.tssx", key);
	}

	private CmppTssxGateway(String cat, String key)
	{
		super(cat, key);
	}

	public final Session createSession(int sequence, String sessionType)
	{
		// new session
		String name = new StringBuffer().append(getName())
			.append(".session[").append(HexFormat.format(sequence)).append("]")
			.toString();
		// Types that match neither check go to CmppBaseGateway.createSession, which may pass them
		// further up.
		if (SessionTypeChecks.isTransmitter(sessionType) ||
				SessionTypeChecks.isReceiver(sessionType))
		{
			TssxSession session = new TssxSession(sessionType, name);
			session.setFlags(sequence);

			String seq = HexFormat.format(sequence);
			session.setDirectory(new File(getDirectory(), seq));
			return session;
		}
		return super.createSession(sequence, sessionType);
	}
}
