/*
 * Runs a transmitter SGIP server session over a real loopback socket. An SGIP bind is written by
 * hand to the socket, and the result byte of the bind response is read back. The gateway's config
 * has an "sp" authenticate account and a mute assistant with three server transmitter sessions.
 * Each bind uses its own session, with the assistant id in the high 16 bits of the flags.
 */
package com.zalrelia.server.session.sgip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.config.XmlParser;
import com.zalrelia.n.assistant.Assistant;
import com.zalrelia.net.SocketConnection;
import com.zalrelia.sgip2.SgipGateway;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The SGIP server session answers an SP's bind with result 0 only for the account's login name
 * and password.
 */
public class SgipSessionTest
{
	/** The result of a transmitter bind (login type 1) with the given name and password. */
	private static int bind(SgipGateway gateway, int flags, String name, String password) throws Exception
	{
		// The session name carries the low 16 bits of flags (1, 2 or 3 in the test). setUser("sp")
		// must come after open, and the session must then report itself prepared.
		SgipSession session = new SgipSession("session.server.transmitter", "gw.session[" + (flags & 0xffff) + "]");
		session.setFlags(flags);
		session.open(gateway);
		session.setUser("sp");
		assertTrue(session.isPrepared());
		// Backlog 1 on an ephemeral loopback port. The peer socket connects before accept, so
		// accept returns at once with the connection that the transport is opened on.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		try
		{
			session.getTransport().open(new SocketConnection(server.accept()));
			DataOutputStream out = new DataOutputStream(peer.getOutputStream());
			// 61 is the whole packet length: a 20-byte header (length, command id 1 and three
			// sequence ints) plus a 41-byte bind body (1 + 16 + 16 + 8).
			out.writeInt(61);
			out.writeInt(1);
			out.writeInt(3012345);
			out.writeInt(1218120000);
			out.writeInt(1);
			// Login type 1, then the name and password, each zero-padded or cut to 16 bytes, then
			// 8 reserved zero bytes.
			out.writeByte(1);
			out.write(java.util.Arrays.copyOf(name.getBytes(), 16));
			out.write(java.util.Arrays.copyOf(password.getBytes(), 16));
			out.write(new byte[8]);
			out.flush();
			session.isCloseable();
			DataInputStream in = new DataInputStream(peer.getInputStream());
			// The reply is read field by field: the length is skipped, the command id must be
			// 0x80000001, the three sequence ints are skipped, and the next unsigned byte is the
			// bind result.
			in.readInt();
			assertEquals(0x80000001, in.readInt());
			in.readInt();
			in.readInt();
			in.readInt();
			return in.readUnsignedByte();
		}
		finally
		{
			// Both sockets are closed even when an assertion fails, so the next bind can open a
			// new server socket.
			peer.close();
			server.close();
		}
	}

	@Test
	public void bindIsTakenOnlyWithTheAccountsNameAndPassword() throws Exception
	{
		XmlParser parser = new XmlParser();
		// The account is spuser with password sppass, under the authenticate name "sp" that each
		// session's setUser refers to.
		assertTrue(parser.parse(("<gateway><authenticate name=\"sp\"><account>spuser</account><password>sppass</password><enterprise_code>12345</enterprise_code></authenticate>"
			+ "<assistant type=\"mute\"><session type=\"server.transmitter\" count=\"3\"/></assistant></gateway>").getBytes()));
		SgipGateway gateway = new SgipGateway("gw");
		gateway.setConfig(parser.getRoot());
		// Loading the assistants is what creates the assistant whose id goes into the high 16 bits
		// of the session flags.
		assertTrue(gateway.getAssistantManager().loadAssistants());
		int flags = ((Assistant)gateway.getAssistantManager().getAt(0)).getId() << 16;

		// Result 0 only for the right name and password. A wrong password or a wrong name each
		// give 1.
		assertEquals(0, bind(gateway, flags | 1, "spuser", "sppass"));
		assertEquals(1, bind(gateway, flags | 2, "spuser", "wrongpw"));
		assertEquals(1, bind(gateway, flags | 3, "other", "sppass"));
	}
}
