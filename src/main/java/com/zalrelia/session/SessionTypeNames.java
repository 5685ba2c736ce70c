/*
 * Lists the six plain server and client type names; the dealer names that SessionTypeChecks
 * accepts are not included.
 */
package com.zalrelia.session;

public final class SessionTypeNames
{ 
	// 会话类型名称
	public static final String[]	sessionTypes=
	{	"session.server.transmitter","session.server.receiver","session.server.transceiver",
		"session.client.transmitter","session.client.receiver","session.client.transceiver"
	};
	
}
