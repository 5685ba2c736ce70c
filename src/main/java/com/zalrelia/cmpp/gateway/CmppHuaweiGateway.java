/*
 * CMPP 2 gateway variant that creates a HuaweiSession for transceiver sessions and leaves every
 * other session type to CmppBaseGateway.createSession.
 */
package com.zalrelia.cmpp.gateway;

import com.zalrelia.HexFormat;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.cmpp.session.HuaweiSession;

import java.io.File;

public final class CmppHuaweiGateway extends CmppBaseGateway
{
	public CmppHuaweiGateway(String key)
	{
		this("gateway.cmpp.huawei", key);
	}

	private CmppHuaweiGateway(String cat, String key)
	{
		super(cat, key);
	}

	public final Session createSession(int sequence, String sessionType)
	{
		// new session
		String name = new StringBuffer().append(getName())
			.append(".session[").append(HexFormat.format(sequence)).append("]")
			.toString();
		// Transceivers get the same name, flags and per-sequence directory as base sessions; only
		// the session class differs.
		if (SessionTypeChecks.isTransceiver(sessionType))
		{
			HuaweiSession session = new HuaweiSession(sessionType, name);
			session.setFlags(sequence);

			String seq = HexFormat.format(sequence);
			session.setDirectory(new File(getDirectory(), seq));
			return session;
		}
		return super.createSession(sequence, sessionType);
	}
}
