/*
 * CMPP 3 gateway variant that creates a Huawei3Session for transceiver sessions; every other type
 * goes through Cmpp3BaseGateway.createSession.
 */
package com.zalrelia.cmpp.gateway;

import com.zalrelia.HexFormat;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.cmpp.session.Huawei3Session;

import java.io.File;

public final class Cmpp3HuaweiGateway extends Cmpp3BaseGateway
{
	public Cmpp3HuaweiGateway(String key)
	{
		this("gateway.cmpp3.huawei", key);
	}

	private Cmpp3HuaweiGateway(String cat, String key)
	{
		super(cat, key);
	}

	public final Session createSession(int sequence, String sessionType)
	{
		// new session
		String name = new StringBuffer().append(getName())
			.append(".session[").append(HexFormat.format(sequence)).append("]")
			.toString();
		// Only transceivers are special-cased here; all other types are created by
		// Cmpp3BaseGateway.createSession.
		if (SessionTypeChecks.isTransceiver(sessionType))
		{
			// The name, the flags and the directory named by the hex sequence match
			// Cmpp3BaseGateway; only the session class differs.
			Huawei3Session session = new Huawei3Session(sessionType, name);
			session.setFlags(sequence);

			String seq = HexFormat.format(sequence);
			session.setDirectory(new File(getDirectory(), seq));
			return session;
		}
		return super.createSession(sequence, sessionType);
	}
}
