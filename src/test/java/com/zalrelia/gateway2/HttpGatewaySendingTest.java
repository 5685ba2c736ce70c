/*
 * Configures HTTP-based gateways from inline XML whose mute assistant declares two
 * server.transmitter sessions and one client.receiver session, then checks the flags these yield.
 * A client session is also added before and after it runs, to see the gateway become
 * transmittable. Each configured gateway gets its own temporary directory. The second test must
 * initialize TaskManager before starting the session, and it stops the session and uninitializes
 * TaskManager in the finally block.
 */
package com.zalrelia.gateway2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.index.gateway.parlay.ParlayVacGateway;
import com.zalrelia.mm7.gateway.MM7Gateway;
import com.zalrelia.mm7.session.Mm7Session;
import com.zalrelia.mms.mm1.gateway.MM1Gateway;
import com.zalrelia.process.TaskManager;
import com.zalrelia.session.api.BasicSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Over HTTP the gateway posts what it sends through the session its connecter makes: a
 * client.receiver carries the deliveries and notifications, and a running client session makes
 * the gateway transmittable.
 */
public class HttpGatewaySendingTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Parses the XML as US-ASCII bytes and fails the test if the parser rejects it, so any root
	 * returned comes from a successful parse.
	 */
	private static ConfigNode parse(String xml) throws Exception
	{
		XmlParser parser = new XmlParser();
		assertTrue(parser.parse(xml.getBytes("US-ASCII")));
		return parser.getRoot();
	}

	private SmHttpGateway configure(SmHttpGateway gateway) throws Exception
	{
		gateway.setConfig(parse("<gateway><assistant type=\"mute\"><session type=\"server.transmitter\" count=\"2\"/>"
			+ "<session type=\"client.receiver\" count=\"1\"/></assistant></gateway>"));
		gateway.setDirectory(folder.newFolder());
		// Assistants are loaded only after setConfig and setDirectory, the order this helper
		// keeps.
		assertTrue(gateway.getAssistantManager().loadAssistants());
		return gateway;
	}

	@Test
	public void receiverConnecterGivesTheDeliverMask() throws Exception
	{
		// The MM7, MM1 and Parlay VAC gateways all give the same value, 2, from the same session
		// declarations.
		assertEquals(2, configure(new MM7Gateway("mm7")).computeFlags());
		assertEquals(2, configure(new MM1Gateway("mm1")).computeFlags());
		assertEquals(2, configure(new ParlayVacGateway("vac")).computeFlags());
		assertTrue(BasicSession.isSessionAllowed("session.client.receiver", "notifySmsReception"));
	}

	@Test
	public void runningClientSessionMakesTheGatewayTransmittable() throws Exception
	{
		SmHttpGateway gateway = configure(new MM7Gateway("mm7"));
		Mm7Session session = new Mm7Session("session.client.receiver", "mm7.session[00020001]");
		session.open(gateway);
		session.setDirectory(folder.newFolder());
		session.setConfig(parse("<session sync=\"true\"/>"));
		gateway.addSession(session);
		// The session has been added but not started, so refreshing the flags must leave the
		// gateway not transmittable.
		gateway.refreshSessionFlags();
		assertFalse(gateway.isTransmittable());

		assertTrue(TaskManager.initialize(1));
		try
		{
			assertTrue(session.start());
			gateway.refreshSessionFlags();
			assertTrue(gateway.isTransmittable());
		}
		finally
		{
			session.stop();
			TaskManager.uninitialize();
		}
	}
}
