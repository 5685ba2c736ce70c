package com.zalrelia.session.transactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelia.cngp.CNGPSubmit;
import com.zalrelia.cngp.CngpActiveTest;
import com.zalrelia.cngp.CngpActiveTestResponse;
import com.zalrelia.config.XmlParser;
import com.zalrelia.net.SocketConnection;
import com.zalrelia.session.cngp.CngpSession;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The link checks of a session's transactor: an active test that is not answered stays pending,
 * and once the configured wait has passed on an open link the transactor gives up; an answer
 * restarts the wait, and time before the link opens does not count.
 */
public class PacketableTransactorTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PacketableTransactor transactor(CngpSession session) throws Exception
	{
		XmlParser parser = new XmlParser();
		assertTrue(parser.parse("<session sync=\"true\"><enquire passive=\"1\" initiative=\"1\"/></session>".getBytes("US-ASCII")));
		SynchronizePacketTransactor transactor = new SynchronizePacketTransactor(session.getName() + ".PT");
		transactor.setParent(session);
		assertTrue(transactor.configure(parser.getRoot(), folder.getRoot()));
		return transactor;
	}

	private static String pending(PacketableTransactor transactor, String name)
	{
		Properties properties = new Properties();
		transactor.fillProperties(properties);
		return properties.getProperty(name);
	}

	@Test
	public void unansweredActiveTestsArePendingAndEndAnOpenLinkAfterTheWait() throws Exception
	{
		CngpSession session = new CngpSession("session.client.transceiver", "gw.session[1]");
		PacketableTransactor transactor = transactor(session);
		CngpSession laterSession = new CngpSession("session.client.transceiver", "gw.session[2]");
		PacketableTransactor later = transactor(laterSession);

		ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		Socket laterPeer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		try
		{
			session.getTransport().open(new SocketConnection(server.accept()));

			// each side tests the link once; a message is traffic, not a pending test
			transactor.handleOutboundEnquire(new CngpActiveTest());
			transactor.handleInboundEnquire(new CngpActiveTest());
			transactor.handleOutboundEnquire(new CNGPSubmit());
			later.handleOutboundEnquire(new CngpActiveTest());
			assertEquals("1", pending(transactor, "passive error"));
			assertEquals("1", pending(transactor, "initiative error"));
			assertTrue(transactor.preprocess());
			assertTrue(transactor.postprocess());

			Thread.sleep(1200L);
			assertFalse(transactor.preprocess());
			assertTrue(later.preprocess());
			laterSession.getTransport().open(new SocketConnection(server.accept()));
			assertTrue(later.preprocess());
			// the peer's unanswered test ends only a session that has not logged in
			assertFalse(transactor.postprocess());
			session.setAuthenticated(true);
			assertTrue(transactor.postprocess());

			transactor.handleInboundEnquire(new CngpActiveTestResponse());
			transactor.handleOutboundEnquire(new CngpActiveTestResponse());
			assertEquals("0", pending(transactor, "passive error"));
			assertEquals("0", pending(transactor, "initiative error"));
			assertTrue(transactor.preprocess());
		}
		finally
		{
			peer.close();
			laterPeer.close();
			server.close();
		}
	}
}
