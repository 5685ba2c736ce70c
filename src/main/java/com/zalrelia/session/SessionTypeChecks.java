/*
 * Classifies session type strings by exact match against twelve names: server, client, dealer
 * server and dealer client, each as transmitter, receiver or transceiver. The role checks and the
 * client and server side checks each accept the dealer variants too. The two direction checks each
 * accept all four transceivers plus one one-way role per side. A null type throws
 * NullPointerException because equals is called on it.
 */
package com.zalrelia.session;

public final class SessionTypeChecks
{	
	//! 用户是否可以发送
	public static boolean isTransmitter(String sessionType)
	{	if (sessionType.equals("session.client.transmitter")) return true;
		if (sessionType.equals("session.server.transmitter")) return true;
		if (sessionType.equals("session.dealer.client.transmitter")) return true;
		if (sessionType.equals("session.dealer.server.transmitter")) return true;
		// Only exact names match; e.g. "Session.client.transmitter" with a capital letter returns
		// false.
		return false;
	}

	//! 用户是否可以接收
	public static boolean isReceiver(String sessionType)
	{	if (sessionType.equals("session.client.receiver")) return true;
		if (sessionType.equals("session.server.receiver")) return true;
		if (sessionType.equals("session.dealer.client.receiver")) return true;
		if (sessionType.equals("session.dealer.server.receiver")) return true;
		return false;
	}

	//! 用户是否可以收发
	public static boolean isTransceiver(String sessionType)
	{	if (sessionType.equals("session.client.transceiver")) return true;
		if (sessionType.equals("session.server.transceiver")) return true;
		if (sessionType.equals("session.dealer.client.transceiver")) return true;
		if (sessionType.equals("session.dealer.server.transceiver")) return true;
		return false;
	}

	//! 是否为已知的会话类型
	public static boolean isKnownType(String sessionType)
	{	if (isTransmitter(sessionType)) return true;
		if (isReceiver(sessionType)) return true;
		if (isTransceiver(sessionType)) return true;
		return false;
	}

	//! 是否客户端类型
	public static boolean isClientType(String sessionType)
	{	if (sessionType.equals("session.client.transmitter")) return true;
		if (sessionType.equals("session.client.transceiver")) return true;
		if (sessionType.equals("session.client.receiver")) return true;
		if (sessionType.equals("session.dealer.client.transmitter")) return true;
		if (sessionType.equals("session.dealer.client.transceiver")) return true;
		if (sessionType.equals("session.dealer.client.receiver")) return true;
		return false;
	}

	//! 是否服务器端类型
	public static boolean isServerType(String sessionType)
	{	if (sessionType.equals("session.server.transmitter")) return true;
		if (sessionType.equals("session.server.transceiver")) return true;
		if (sessionType.equals("session.server.receiver")) return true;
		if (sessionType.equals("session.dealer.server.transmitter")) return true;
		if (sessionType.equals("session.dealer.server.transceiver")) return true;
		if (sessionType.equals("session.dealer.server.receiver")) return true;
		return false;
	}

	//! 是否服务端接收、客户端发送或收发类型
	public static boolean isInboundOrClientOutbound(String sessionType)
	{	if (sessionType.equals("session.server.receiver")) return true;
		if (sessionType.equals("session.client.transmitter")) return true;
		if (sessionType.equals("session.client.transceiver")) return true;
		if (sessionType.equals("session.server.transceiver")) return true;
		if (sessionType.equals("session.dealer.server.receiver")) return true;
		if (sessionType.equals("session.dealer.client.transmitter")) return true;
		if (sessionType.equals("session.dealer.client.transceiver")) return true;
		if (sessionType.equals("session.dealer.server.transceiver")) return true;
		return false;
	}

	//! 是否客户端接收、服务端发送或收发类型
	public static boolean isOutboundOrClientInbound(String sessionType)
	{	if (sessionType.equals("session.client.receiver")) return true;
		if (sessionType.equals("session.server.transmitter")) return true;
		if (sessionType.equals("session.client.transceiver")) return true;
		if (sessionType.equals("session.server.transceiver")) return true;
		if (sessionType.equals("session.dealer.client.receiver")) return true;
		if (sessionType.equals("session.dealer.server.transmitter")) return true;
		if (sessionType.equals("session.dealer.client.transceiver")) return true;
		if (sessionType.equals("session.dealer.server.transceiver")) return true;
		return false;
	}
}
