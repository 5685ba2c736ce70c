package com.zalrelia.index.gateway.js;

import com.zalrelia.HexFormat;
import com.zalrelia.session.smpp.table.Jsm2Table;
import com.zalrelia.ssmp.SsmpGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;

import java.io.File;

/**
 * JSSMP gateway whose table is built per database dialect and read through a JdbcMessageDao.
 */
public final class JssmpGateway2 extends SsmpGateway
{
	public JssmpGateway2(String name)
	{
		super("gateway.jssmp2", name);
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
		Session session = new Jsm2Table(type, name);
		session.setFlags(flags);
		session.setDirectory(new File(getDirectory(), HexFormat.format(flags)));
		return session;
	}
}
