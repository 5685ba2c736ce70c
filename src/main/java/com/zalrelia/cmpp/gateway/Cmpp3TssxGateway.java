/*
 * CMPP 3 gateway variant that creates a TSSX3Session for transmitter and receiver sessions,
 * reusing the base naming and the per-sequence directory layout.
 */
package com.zalrelia.cmpp.gateway;

import com.zalrelia.HexFormat;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.cmpp.session.TSSX3Session;

import java.io.File;

public final class Cmpp3TssxGateway extends Cmpp3BaseGateway
{
	public Cmpp3TssxGateway(String key)
	{
		this("gateway.cmpp3.tssx", key);
	}

	private Cmpp3TssxGateway(String cat, String key)
	{
		super(cat, key);
	}

	/**
	 * The name is built before the type check, so a fallback call builds the same name again in
	 * the parent.
	 */
	public final Session createSession(int sequence, String sessionType)
	{
		// new session
		String name = new StringBuffer().append(getName())
			.append(".session[").append(HexFormat.format(sequence)).append("]")
			.toString();
		// Types that are neither transmitter nor receiver are created by
		// Cmpp3BaseGateway.createSession, with the usual directory layout.
		if (SessionTypeChecks.isTransmitter(sessionType) ||
				SessionTypeChecks.isReceiver(sessionType))
		{
			TSSX3Session session = new TSSX3Session(sessionType, name);
			session.setFlags(sequence);

			String seq = HexFormat.format(sequence);
			session.setDirectory(new File(getDirectory(), seq));
			return session;
		}
		return super.createSession(sequence, sessionType);
	}
}
