package com.zalrelia.index.gateway.js;

import com.zalrelia.HexFormat;
import com.zalrelia.d.jdbc.jrsmp.LegacyDbStore;
import com.zalrelia.session.smpp.table.JsmilSession;
import com.zalrelia.ssmp.SSMP2Gateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;

import java.io.File;

/**
 * JSMIL gateway over the legacy table layout.
 */
public final class JsmilGateway3 extends SSMP2Gateway
{
	public JsmilGateway3(String name)
	{
		super("gateway.jsmil3", name);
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
		Session session = new JsmilSession(type, name, new LegacyDbStore());
		session.setFlags(flags);
		session.setDirectory(new File(getDirectory(), HexFormat.format(flags)));
		return session;
	}
}
