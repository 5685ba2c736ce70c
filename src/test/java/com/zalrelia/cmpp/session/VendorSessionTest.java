/*
 * Checks that each CMPP session class accepts an SP login over a real loopback socket. The gateway
 * is configured with the SP's account and with an assistant that offers one server.transceiver and
 * one server.transmitter session. Each session is given flags that carry the assistant id and a
 * session number, opened on that gateway, and fed a hand-built CMPP connect. The reply's command
 * id is checked and its first status byte is returned, where 0 means the login was taken.
 */
package com.zalrelia.cmpp.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.cmpp.gateway.CmppBaseGateway;
import com.zalrelia.config.XmlParser;
import com.zalrelia.n.assistant.Assistant;
import com.zalrelia.net.SocketConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;

import org.junit.Test;

/**
 * The CMPP and vendor sessions answer an SP's CMPP login with status 0 while the assistant has room for
 * their type.
 */
public class VendorSessionTest
{
	/**
	 * An SP's connect (account 901234, password 123456) over a socket to the session, signed over
	 * the account, the zero bytes, the password and the tail of the vendor's form; the first byte
	 * of the status it answers, 0 for a login taken and 0xff for -1 in either width.
	 */
	private static int login(CmppSession session, CmppBaseGateway gateway, int flags, int zeros, String tail) throws Exception
	{
		session.setFlags(flags);
		session.open(gateway);
		session.setUser("sp");
		assertTrue(session.isPrepared());
		// Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
		// peer socket.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		try
		{
			// The accepted side becomes the session's transport, while peer plays the SP.
			session.getTransport().open(new SocketConnection(server.accept()));
			ByteArrayOutputStream signed = new ByteArrayOutputStream();
			signed.write("901234".getBytes());
			signed.write(new byte[zeros]);
			signed.write("123456".getBytes());
			signed.write(tail.getBytes());
			DataOutputStream out = new DataOutputStream(peer.getOutputStream());
			// The total length is 39: a 12-byte header, the 6-byte account, the 16-byte digest, 1
			// version byte and a 4-byte timestamp.
			out.writeInt(39);
			out.writeInt(1);
			out.writeInt(1);
			out.write("901234".getBytes());
			out.write(MessageDigest.getInstance("MD5").digest(signed.toByteArray()));
			out.writeByte(0x20);
			// 102030405 is sent as the timestamp, which matches the tail 0102030405 that most
			// callers sign with.
			out.writeInt(102030405);
			out.flush();
			session.isCloseable();
			DataInputStream in = new DataInputStream(peer.getInputStream());
			in.readInt();
			// 0x80000001 is the connect command id, 1, with the response bit set.
			assertEquals(0x80000001, in.readInt());
			in.readInt();
			return in.readUnsignedByte();
		}
		finally
		{
			peer.close();
			server.close();
		}
	}

	@Test
	public void vendorSessionsTakeALoginWithinTheCountOfTheirType() throws Exception
	{
		XmlParser parser = new XmlParser();
		assertTrue(parser.parse(("<gateway><authenticate name=\"sp\"><account>901234</account><password>123456</password><enterprise_code>901234</enterprise_code></authenticate>"
			+ "<assistant type=\"mute\"><session type=\"server.transceiver\" count=\"1\"/><session type=\"server.transmitter\" count=\"1\"/>"
			+ "</assistant></gateway>").getBytes()));
		CmppBaseGateway gateway = new CmppBaseGateway("gw");
		gateway.setConfig(parser.getRoot());
		assertTrue(gateway.getAssistantManager().loadAssistants());
		// The assistant id goes into the high 16 bits of the flags, and each call below ORs a
		// different session number into the low bits.
		int flags = ((Assistant)gateway.getAssistantManager().getAt(0)).getId() << 16;
		String transceiver = "session.server.transceiver";
		String transmitter = "session.server.transmitter";

		assertEquals(0, login(new HuaweiSession(transceiver, "gw.session[1]"), gateway, flags | 1, 9, "0102030405"));
		assertEquals(0, login(new Huawei3Session(transceiver, "gw.session[2]"), gateway, flags | 2, 9, "0102030405"));
		assertEquals(0, login(new TSSX3Session(transmitter, "gw.session[3]"), gateway, flags | 3, 9, "0102030405"));
		// IPaiSession signs with 0000000000 instead of the timestamp digits that were sent.
		assertEquals(0, login(new IPaiSession(transmitter, "gw.session[4]"), gateway, flags | 4, 9, "0000000000"));
		// IntrinsicSession signs with 42 zero bytes and no tail.
		assertEquals(0, login(new IntrinsicSession(transmitter, "gw.session[5]"), gateway, flags | 5, 42, ""));
		assertEquals(0, login(new CmppSession(transceiver, "gw.session[6]"), gateway, flags | 6, 9, "0102030405"));
	}
}
