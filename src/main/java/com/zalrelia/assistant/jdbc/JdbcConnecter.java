/*
 * Creates one JdbcAdapter per session from the "jdbc" configuration keys. configure must run
 * first; it fills the type, driver, url, charset, timeout and polling interval. isReady then takes
 * the first credential, loads the driver class and marks the device ready. createSession copies
 * all of this into a new adapter. The protected constructor lets a subclass supply its own label
 * while reusing these settings.
 */
package com.zalrelia.assistant.jdbc;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.db.util.DbTypeUtil;
import com.zalrelia.adapter.jdbc.JdbcAdapter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.n.profile.Transport;

import java.io.File;

/**
 * JdbcConnecter 类 实现会话连接代理的接口
 * 
 */
public class JdbcConnecter extends JdbcConnecterBase {

	/**
	 * These fields are private, so a subclass that declares fields with the same names keeps its
	 * own copies.
	 */
	private String databaseType;

	private String url;

	private String driver;

	private String charset;

	private String user2;

	private String password;

	public JdbcConnecter(String name) {
		super("assistant.connection.jdbc.connecter.api", name);
		return;
	}

	protected JdbcConnecter(String labels, String name) {
		// Subclasses pass their own label here instead of
		// "assistant.connection.jdbc.connecter.api".
		super(labels, name);
		return;
	}

	public void finalize() {
		super.finalize();
		databaseType = null;
		url = null;
		driver = null;
		charset = null;
		user2 = null;
		password = null;
		return;
	}

	protected Adapter createSession() {
		try {
			// Each call takes a fresh id from nextSessionId, so no two adapters share an id even
			// if setup later fails.
			JdbcAdapter adapter = new JdbcAdapter(nextSessionId(), databaseType);
			adapter.setUrl(url);
			adapter.setDriver(driver);
			adapter.setCharset(charset);
			adapter.setUser(user2);
			adapter.setPassword(password);
			// The configured timeout is in seconds; the default of 15 becomes 15000 ms.
			adapter.setTimeout(getSerial() * 1000L);
			return adapter;
		} catch (Exception exception) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("JDBCAPIConnecter", getLogName(),
					"getAdapter").writeException(exception, false).send();
			}
			// Any exception is logged only when the debug flag is on, and the caller gets null.
			return null;
		}
	}

	public boolean isReady() {
		try {
			Transport credential = getFirstCredential();
			if (credential != null) {
				// user2 and password are set only here, so a connecter without a credential
				// creates adapters with null user and password.
				user2 = credential.getUser();
				password = credential.getPassword();
			}
			Class.forName(driver);
			// The device is marked ready only after the driver class loads; a failure returns
			// false and the device flag is left unset.
			setDevice(Boolean.TRUE);
			return true;
		} catch (Exception exception) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("JDBCAPIConnecter", getLogName(),
					"openDevice").writeException(exception, false).send();
			}
			return false;
		}
	}

	protected String getTag() {
		StringBuffer buffer = new StringBuffer();
		// Before configure, StringBuffer.append writes a null type as "null", giving "type=null".
		buffer.append("type=").append(databaseType);
		if (driver != null && driver.length() > 0) {
			buffer.append(";driver=").append(driver);
		}
		return buffer.toString();
	}

	protected boolean configure(ConfigNode section, File base) {
		// The order is type, then driver, then url; each failure returns false before
		// super.configure runs.
		databaseType = DbTypeUtil.normalizeType(section.getString("\\jdbc.type", null));
		if (databaseType == null || databaseType.length() <= 0) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("JDBCAPIConnecter", getLogName(),
					"prepare").writeHeader().writeString("type(").writeString(databaseType).writeString(
					") not supported !").send();
			}
			return false;
		}
		driver = section.getString("\\jdbc\\driver", null);
		if (driver == null || driver.length() <= 0) {
			driver = DbTypeUtil.getDefaultDriver(databaseType);
		}
		if (driver == null || driver.length() <= 0) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("JDBCAPIConnecter", getLogName(),
					"prepare").writeCString("driver is unavailable !").send();
			}
			return false;
		}
		url = section.getString("\\jdbc\\url", null);
		if (url == null || url.length() <= 0) {
			// set default url
			String host = section.getString("\\jdbc\\parameters.host", "localhost");
			int port = section.getInteger("\\jdbc\\parameters.port", 0);
			String schema = section.getString("\\jdbc\\parameters", "messages");
			// Port 0 is the default and is passed to buildUrl as it is.
			url = DbTypeUtil.buildUrl(databaseType, host, port, schema);
		}
		if (url == null || url.length() <= 0) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("JDBCAPIConnecter", getLogName(),
					"prepare").writeCString("url is unavailable !").send();
			}
			return false;
		}
		setSerial(section.getInteger("\\jdbc.timeout", 15)); // 15 second
		charset = section.getString("\\jdbc.charset", "gb2312");
		// The delay is in seconds and defaults to 1, stored as 1000 ms; Jdbc2Connecter does not
		// set its own interval.
		setInterval(section.getInteger("\\jdbc.delay", 1) * 1000L); // 1 second
		return super.configure(section, base);
	}

}
