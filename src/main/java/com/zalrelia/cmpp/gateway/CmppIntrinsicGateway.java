/*
 * CMPP 2 gateway variant whose transmitter and receiver sessions are IntrinsicSession objects,
 * with the same naming and directory layout as the base.
 */
package com.zalrelia.cmpp.gateway;

import com.zalrelia.HexFormat;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.cmpp.session.IntrinsicSession;

import java.io.File;

public final class CmppIntrinsicGateway extends CmppBaseGateway
{
	public CmppIntrinsicGateway(String key)
	{
		this("gateway.cmpp.intrinsic", key);
	}

	private CmppIntrinsicGateway(String cat, String key)
	{
		super(cat, key);
	}

	public final Session createSession(int sequence, String sessionType)
	{
		// new session
		String name = new StringBuffer().append(getName())
			.append(".session[").append(HexFormat.format(sequence)).append("]")
			.toString();
		// A type that matches either check gets the base naming, flags and per-sequence directory;
		// anything else is built by CmppBaseGateway.createSession.
		if (SessionTypeChecks.isTransmitter(sessionType) ||
				SessionTypeChecks.isReceiver(sessionType))
		{
			IntrinsicSession session = new IntrinsicSession(sessionType, name);
			session.setFlags(sequence);

			String seq = HexFormat.format(sequence);
			session.setDirectory(new File(getDirectory(), seq));
			return session;
		}
		return super.createSession(sequence, sessionType);
	}
}
