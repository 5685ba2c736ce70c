/*
 * Opens two CNGP sessions over loopback sockets, each with its own temporary directory, and queues
 * them on a SessionCloser. One process() pass must fully close the first session, meaning shut
 * down, link closed and directory deleted. The second must stay open until shutdown() handles it.
 */
package com.zalrelia.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelia.net.SocketConnection;
import com.zalrelia.session.cngp.CngpSession;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A closer stops and destroys the sessions handed to it: their link is closed and their
 * directory removed, one session per pass and whatever is left when the closer shuts down.
 */
public class SessionCloserTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ServerSocket server;
	/**
	 * The client ends of the two links, indexed like the sessions; close() releases any that were
	 * opened.
	 */
	private Socket[] peers = new Socket[2];

	@Before
	public void listen() throws Exception
	{
		// Port 0 picks a free port, and the backlog of 2 covers the two pending connections made
		// by openSession.
		server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
	}

	@After
	public void close() throws Exception
	{
		for (int i = 0; i < peers.length; i++)
			if (peers[i] != null)
				peers[i].close();
		server.close();
	}

	/**
	 * Connects a client socket first, then hands the accepted server side to the session's
	 * transport. The order matters because accept blocks until a client has connected.
	 */
	private CngpSession openSession(int index) throws Exception
	{
		CngpSession session = new CngpSession("session.server.receiver", "gw.session[" + index + "]");
		session.setDirectory(folder.newFolder("s" + index));
		peers[index] = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		// Bounds the end-of-stream read on the client side to 5 seconds, so a link left open fails
		// the test rather than hanging it.
		peers[index].setSoTimeout(5000);
		session.getTransport().open(new SocketConnection(server.accept()));
		return session;
	}

	@Test
	public void closesOneQueuedSessionPerPassAndTheRestAtShutdown() throws Exception
	{
		CngpSession first = openSession(0);
		CngpSession second = openSession(1);
		File firstDirectory = first.getDirectory();

		SessionCloser closer = new SessionCloser();
		closer.addSession(first);
		// Adding the same session twice still counts once, so the count is 2 and not 3.
		closer.addSession(first);
		closer.addSession(second);
		assertEquals(2, closer.getSessionCount());

		// The first queued session is the one closed on this pass; the second stays open.
		assertTrue(closer.process());
		assertEquals(1, closer.getSessionCount());
		assertTrue(first.isShutdown());
		assertFalse(first.isOpen());
		assertFalse(firstDirectory.exists());
		// End of stream (-1) on the peer shows the session's side of the socket was really closed.
		assertEquals(-1, peers[0].getInputStream().read());
		assertTrue(second.isOpen());

		// Shutdown closes whatever is still queued, here the second session.
		closer.shutdown();
		assertTrue(second.isShutdown());
		assertFalse(second.isOpen());
		assertFalse(second.getDirectory().exists());
	}
}
