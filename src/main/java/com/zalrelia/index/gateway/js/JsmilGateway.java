package com.zalrelia.index.gateway.js;

import com.zalrelia.HexFormat;
import com.zalrelia.d.jdbc.jrsmp.DbStore;
import com.zalrelia.session.smpp.table.JsmilSession;
import com.zalrelia.ssmp.SSMP2Gateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;

import java.io.File;

/**
 * SSMP2 gateway whose sessions read and write multipart messages in a database table, the parts
 * kept as files (JSMIL).
 */
public final class JsmilGateway extends SSMP2Gateway
{
	public JsmilGateway(String name)
	{
		super("gateway.jsmil", name);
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
		Session session = new JsmilSession(type, name, new DbStore());
		session.setFlags(flags);
		session.setDirectory(new File(getDirectory(), HexFormat.format(flags)));
		return session;
	}
}
