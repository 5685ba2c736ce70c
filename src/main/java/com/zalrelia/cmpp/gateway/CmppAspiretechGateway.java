/*
 * CMPP 2 gateway variant that serves every known session type with a TransmitterSession instead of
 * a CmppSession, under its own category key.
 */
package com.zalrelia.cmpp.gateway;

import com.zalrelia.HexFormat;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.cmpp.session.TransmitterSession;

import java.io.File;

public final class CmppAspiretechGateway extends CmppBaseGateway
{
	public CmppAspiretechGateway(String key)
	{
		this("gateway.cmpp.aspiretech", key);
	}

	private CmppAspiretechGateway(String cat, String key)
	{
		super(cat, key);
	}

	public final Session createSession(int sequence, String sessionType)
	{
		// new session
		String name = new StringBuffer().append(getName())
			.append(".session[").append(HexFormat.format(sequence)).append("]")
			.toString();
		// Naming, flags and directory follow CmppBaseGateway.createSession; unknown types still go
		// to it, and it hands them on to SMPacketGateway.
		if (SessionTypeChecks.isKnownType(sessionType))
		{
			TransmitterSession session = new TransmitterSession(sessionType, name);
			session.setFlags(sequence);

			String seq = HexFormat.format(sequence);
			session.setDirectory(new File(getDirectory(), seq));
			return session;
		}
		return super.createSession(sequence, sessionType);
	}
}
