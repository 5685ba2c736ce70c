/*
 * Builds a second JDBC adapter from the "jdbc2" configuration keys and pairs it with the adapter
 * made by JdbcConnecter. configure reads type, driver, url, timeout and charset into this class's
 * own fields, then calls JdbcConnecter.configure, which reads the "jdbc" keys into that class's
 * separate private fields. isReady copies the first credential and loads this driver class before
 * asking the parent, which does the same for its own driver. createSession wraps the parent's
 * adapter and the new one together in a ProxyAdapter.
 */
package com.zalrelia.assistant.jdbc;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.adapter.jdbc.JdbcAdapter;
import com.zalrelia.adapter.jdbc.ProxyAdapter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.n.profile.Transport;

import java.io.File;

/**
 * Jdbc2Connecter 类 实现会话连接代理的接口
 * 
 */
public final class Jdbc2Connecter extends JdbcConnecter {

	/**
	 * These private fields are distinct from JdbcConnecter's private fields of the same names, so
	 * each class keeps its own connection settings.
	 */
	private String databaseType;

	private String url;

	private String driver;

	private String charset2;

	private String user3;

	private String password;

	public Jdbc2Connecter(String name) {
		// The label selects this connecter kind; JdbcConnecter's protected constructor passes it
		// on to the shared count limits.
		super("assistant.connection.jdbc.connecter.api2", name);
		return;
	}

	public final void finalize() {
		super.finalize();
		databaseType = null;
		url = null;
		driver = null;
		charset2 = null;
		user3 = null;
		password = null;
		return;
	}

	protected final Adapter createSession() {
		// The parent adapter is built first from the "jdbc" settings; if it fails, no second
		// adapter is made and no session exists.
		Adapter result = super.createSession();
		if (result == null) return null;
		try {
			JdbcAdapter adapter = new JdbcAdapter(nextSessionId(), databaseType);
			adapter.setUrl(url);
			adapter.setDriver(driver);
			adapter.setUser(user3);
			adapter.setCharset(charset2);
			adapter.setPassword(password);
			// getSerial holds seconds, so the default of 15 gives 15000 ms;
			// JdbcConnecter.configure runs last and calls setSerial with its own timeout key.
			adapter.setTimeout(getSerial() * 1000L);
			return new ProxyAdapter(result, adapter);
		} catch (Exception exception) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("JDBCAPI2Connecter", getLogName(),
					"getAdapter").writeException(exception, false).send();
			}
			// A failed build yields null, the same result as a failed parent adapter.
			return null;
		}
	}

	public final boolean isReady() {
		try {
			// Without a credential, user3 and password keep whatever value they already had, which
			// is null unless an earlier call set them.
			Transport credential = getFirstCredential();
			if (credential != null) {
				user3 = credential.getUser();
				password = credential.getPassword();
			}
			// Class.forName throws ClassNotFoundException for a driver missing from the classpath,
			// or NullPointerException before configure has set it; either is caught and reported
			// as not ready.
			Class.forName(driver);
			return super.isReady();
		} catch (Exception exception) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("JDBCAPI2Connecter", getLogName(),
					"openDevice").writeException(exception, false).send();
			}
			return false;
		}
	}

	protected final String getTag() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.getTag());
		// The result looks like "<parent tag>|type=<jdbc2 type>", with ";driver=<jdbc2 driver>"
		// appended only when a driver is set.
		buffer.append("|type=").append(databaseType);
		if (driver != null && driver.length() > 0) {
			buffer.append(";driver=").append(driver);
		}
		return buffer.toString();
	}

	/**
	 * Checks run in a fixed order: type, then driver, then url. Any failure returns false before
	 * super.configure, so the "jdbc" section is then never read.
	 */
	protected final boolean configure(ConfigNode section, File base) {
		databaseType = DbTypeUtil.normalizeType(
			section.getString("\\jdbc2.type", null));
		if (databaseType == null || databaseType.length() <= 0) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("JDBCAPI2Connecter", getLogName(),
					"prepare").writeHeader().writeString("type(").writeString(databaseType).writeString(
					") not supported !").send();
			}
			return false;
		}
		driver = section.getString("\\jdbc2\\driver", null);
		if (driver == null || driver.length() <= 0) {
			// When no driver is configured, the default for the normalized type is used; an
			// unknown type can still leave it empty.
			driver = DbTypeUtil.getDefaultDriver(databaseType);
		}
		if (driver == null || driver.length() <= 0) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("JDBCAPI2Connecter", getLogName(),
					"prepare").writeCString("driver is unavailable !").send();
			}
			return false;
		}
		url = section.getString("\\jdbc2\\url", null);
		if (url == null || url.length() <= 0) {
			// set default url
			String host = section.getString("\\jdbc2\\parameters.host", "localhost");
			int port = section.getInteger("\\jdbc2\\parameters.port", 0);
			String schema = section.getString("\\jdbc2\\parameters", "messages");
			url = DbTypeUtil.buildUrl(databaseType, host, port, schema);
		}
		if (url == null || url.length() <= 0) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("JDBCAPI2Connecter", getLogName(),
					"prepare").writeCString("url is unavailable !").send();
			}
			return false;
		}
		setSerial(section.getInteger("\\jdbc2.timeout", 15)); // 15 second
		// The charset defaults to gb2312 when the key is absent.
		charset2 = section.getString("\\jdbc2.charset", "gb2312");
		if (DebugFlags.isEnabled(1153484454560268288L)) {
			SimpleLog.newBuffer("JDBCAPI2Connecter", getLogName(),
				"prepare").writeHeader().writeString("jdbc(").writeString(databaseType).writeString(
				",").writeString(driver).writeString(",").writeString(url).writeString(
				") !").send();
		}
		// Success needs both the "jdbc2" section here and the "jdbc" section in the parent to be
		// valid.
		return super.configure(section, base);
	}

}
