package com.zalrelia.index.gateway.js;

import com.zalrelia.HexFormat;
import com.zalrelia.session.smpp.table.SmppSession;
import com.zalrelia.ssmp.SsmpGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;

import java.io.File;

/**
 * SSMP gateway whose sessions read and write short messages in a database table (JSSMP).
 */
public final class JssmpGateway extends SsmpGateway
{
	public JssmpGateway(String name)
	{
		super("gateway.jssmp", name);
	}

	/**
	 * Known session types get a table session keeping its files under the gateway directory;
	 * the superclass builds every other type.
	 */
	public final Session createSession(int flags, String type)
	{
		if (!SessionTypeChecks.isKnownType(type))
			return super.createSession(flags, type);
		String name = getGatewayName() + ".session[" + HexFormat.format(flags) + "]";
		Session session = new SmppSession(type, name);
		session.setFlags(flags);
		session.setDirectory(new File(getDirectory(), HexFormat.format(flags)));
		return session;
	}
}
