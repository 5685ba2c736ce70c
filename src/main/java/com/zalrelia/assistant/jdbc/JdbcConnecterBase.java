/*
 * Gives every JDBC connecter the same thirteen CountLimit counters when it is handed to
 * SessionConnecter, so subclasses supply only a label and a name.
 */
package com.zalrelia.assistant.jdbc;

import com.zalrelia.n.assistant.SessionConnecter;
import com.zalrelia.gateway.CountLimit;

/**
 * JdbcConnecterBase 类 实现会话连接代理的基类
 * 
 */
public abstract class JdbcConnecterBase extends SessionConnecter {

	public JdbcConnecterBase(String labels, String name) {
		// A new array is built for each instance: six general client and server session limits,
		// one overall "session.jdbc" limit, and six JDBC-specific client and server limits.
		super(labels, name, new CountLimit[]{
			new CountLimit(
				"session.client.transmitter"),
			new CountLimit(
				"session.client.receiver"),
			new CountLimit(
				"session.client.transceiver"),
			new CountLimit(
				"session.server.transmitter"),
			new CountLimit(
				"session.server.receiver"),
			new CountLimit(
				"session.server.transceiver"),
			new CountLimit(
				"session.jdbc"),
			new CountLimit(
				"session.jdbc.client.transmitter"),
			new CountLimit(
				"session.jdbc.client.receiver"),
			new CountLimit(
				"session.jdbc.client.transceiver"),
			new CountLimit(
				"session.jdbc.server.transmitter"),
			new CountLimit(
				"session.jdbc.server.receiver"),
			new CountLimit(
				"session.jdbc.server.transceiver")});
		return;
	}

}
