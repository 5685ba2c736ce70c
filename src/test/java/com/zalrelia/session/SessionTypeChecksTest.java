package com.zalrelia.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Which sessions a gateway sends over and which it receives over: a client type names the
 * gateway's own role, a server type the role of the client it serves.
 */
public class SessionTypeChecksTest
{
	@Test
	public void gatewaySendsWhereThePeerReceivesAndTransceiversGoBothWays()
	{
		String[] sending = { "session.client.transmitter", "session.server.receiver", "session.dealer.server.receiver" };
		String[] receiving = { "session.client.receiver", "session.server.transmitter", "session.dealer.client.receiver" };
		for (int i = 0; i < sending.length; i++)
		{
			assertTrue(sending[i], SessionTypeChecks.isInboundOrClientOutbound(sending[i]));
			assertFalse(sending[i], SessionTypeChecks.isOutboundOrClientInbound(sending[i]));
			assertTrue(receiving[i], SessionTypeChecks.isOutboundOrClientInbound(receiving[i]));
			assertFalse(receiving[i], SessionTypeChecks.isInboundOrClientOutbound(receiving[i]));
		}
		assertTrue(SessionTypeChecks.isInboundOrClientOutbound("session.server.transceiver"));
		assertTrue(SessionTypeChecks.isOutboundOrClientInbound("session.server.transceiver"));
		assertFalse(SessionTypeChecks.isKnownType("session.console"));
	}
}
