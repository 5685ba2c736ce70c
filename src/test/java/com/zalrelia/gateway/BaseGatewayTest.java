/*
 * Exercises a StatusGateway whose configuration has one mute assistant allowed a single
 * server.receiver session. Sessions are CngpSessions opened on the gateway. Their flags give both
 * the name and the directory name, and the upper 16 bits carry an assistant id. The first test
 * runs the session manager with one closer, while the second asks the gateway to authorize logins
 * as sessions are added. Every added session is kept so that the After method can stop those still
 * running before the closers and TaskManager shut down.
 */
package com.zalrelia.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.n.assistant.Assistant;
import com.zalrelia.net.SocketConnection;
import com.zalrelia.process.TaskManager;
import com.zalrelia.session.Session;
import com.zalrelia.session.cngp.CngpSession;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What a gateway does with its sessions: a finished one leaves the session manager for a closer
 * while a live one stays, and a login is refused once the assistant runs as many sessions of the
 * type as its configuration allows.
 */
public class BaseGatewayTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StatusGateway gateway;
	/**
	 * Holds every session a test adds, started or not, for the cleanup after the test.
	 */
	private Vector sessions = new Vector();

	private static ConfigNode parse(String xml) throws Exception
	{
		XmlParser parser = new XmlParser();
		assertTrue(parser.parse(xml.getBytes("US-ASCII")));
		return parser.getRoot();
	}

	@Before
	public void startTasks() throws Exception
	{
		assertTrue(TaskManager.initialize(1));
		gateway = new StatusGateway("gateway.status", "gw");
		gateway.setConfig(parse("<gateway><assistant type=\"mute\"><session type=\"server.receiver\" count=\"1\"/></assistant></gateway>"));
		gateway.setDirectory(folder.getRoot());
	}

	@After
	public void stopAll()
	{
		for (int i = 0; i < sessions.size(); i++)
		{
			Session session = (Session)sessions.elementAt(i);
			if (!session.isShutdown())
				session.stop();
		}
		gateway.getCloserManager().shutdown();
		TaskManager.uninitialize();
	}

	private CngpSession addSession(int flags, String type, boolean start) throws Exception
	{
		// The hex of the flags names both the session and its directory, so flags must differ
		// within a test, or newFolder fails on the duplicate name.
		CngpSession session = new CngpSession(type, "gw.session[" + Integer.toHexString(flags) + "]");
		session.setFlags(flags);
		session.open(gateway);
		session.setDirectory(folder.newFolder(Integer.toHexString(flags)));
		session.setConfig(parse("<session sync=\"true\"/>"));
		sessions.addElement(session);
		if (start)
			assertTrue(session.start());
		// The session is added to the gateway only after it is configured and, when asked,
		// started.
		gateway.addSession(session);
		return session;
	}

	private static void waitFor(Session session, boolean shutdown) throws Exception
	{
		// Polls every 10 ms for up to 5 s and returns quietly on timeout, leaving the caller's
		// assertion to fail.
		long until = System.currentTimeMillis() + 5000L;
		while ((shutdown ? !session.isShutdown() : !session.isConnected()) && System.currentTimeMillis() < until)
			Thread.sleep(10L);
	}

	@Test
	public void finishedSessionsLeaveTheManagerForTheCloser() throws Exception
	{
		gateway.getCloserManager().setCloserCount(1);
		assertTrue(gateway.getCloserManager().startup());
		SessionManager manager = gateway.getSessionManager();

		// a session that does not run is finished at once
		CngpSession idle = addSession(0x00010001, "session.server.receiver", false);
		// The idle session never ran, so one pass of the manager removes it and the closer shuts
		// it down.
		manager.process();
		assertEquals(0, manager.count());
		assertTrue(idle.isConnected());
		waitFor(idle, true);
		assertTrue(idle.isShutdown());

		// a running session stays until its link is lost
		CngpSession session = addSession(0x00010002, "session.server.receiver", true);
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		try
		{
			session.getTransport().open(new SocketConnection(server.accept()));
			manager.process();
			assertEquals(1, manager.count());
			assertFalse(session.isConnected());

			// Terminating the transport ends the running session's link, which lets the next pass
			// of the manager remove it.
			session.getTransport().terminate();
			waitFor(session, false);
			assertTrue(session.isConnected());
			manager.process();
			assertEquals(0, manager.count());
			waitFor(session, true);
			assertTrue(session.isShutdown());
		}
		finally
		{
			peer.close();
			server.close();
		}
	}

	@Test
	public void loginIsRefusedOnceTheAssistantRunsItsCountOfTheType() throws Exception
	{
		assertTrue(gateway.getAssistantManager().loadAssistants());
		int id = ((Assistant)gateway.getAssistantManager().getAt(0)).getId();
		String receiver = "session.server.receiver";
		assertFalse(gateway.authorize(id, receiver));

		// only running sessions of this assistant and type count
		addSession((id << 16) | 1, receiver, false);
		// Belongs to the next assistant id, and the one below has another type, so neither is of
		// this assistant and type.
		addSession(((id + 1) << 16) | 2, receiver, true);
		addSession((id << 16) | 3, "session.server.transmitter", true);
		assertFalse(gateway.authorize(id, receiver));

		addSession((id << 16) | 4, receiver, true);
		assertTrue(gateway.authorize(id, receiver));
		// a type without a count and an unknown assistant are refused
		assertTrue(gateway.authorize(id, "session.server.transmitter"));
		assertTrue(gateway.authorize(id + 1, receiver));
	}
}
