package com.zalrelia.index.gateway.js;

import com.zalrelia.HexFormat;
import com.zalrelia.d.jdbc.jrsmp.OracleConnection;
import com.zalrelia.session.smpp.table.JsmilSession;
import com.zalrelia.ssmp.SSMP2Gateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;

import java.io.File;

/**
 * JSMIL gateway whose table text goes through the Oracle character set handling.
 */
public final class JsmilGateway2 extends SSMP2Gateway
{
	public JsmilGateway2(String name)
	{
		super("gateway.jsmil2", name);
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
		Session session = new JsmilSession(type, name, new OracleConnection());
		session.setFlags(flags);
		session.setDirectory(new File(getDirectory(), HexFormat.format(flags)));
		return session;
	}
}
