/*
 * Checks two transports over loopback sockets. A BaseAdapter opened on an accepted TCP socket is
 * readable only while bytes from the peer wait, and stops being readable on terminate. A
 * CommandFactory opened on a DatagramAdapter writes a packet as one datagram and reads the peer's
 * reply back as a packet. Both tests poll with a five-second deadline, because bytes reach the
 * other side asynchronously, and close their sockets in finally blocks.
 */
package com.zalrelia.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelia.adapter.socket.DatagramAdapter;
import com.zalrelia.d.c.command.CommandFactory;
import com.zalrelia.j.cmpp.ActiveTestRequest;
import com.zalrelia.net.SocketConnection;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.transport.auth.Authenticator;
import com.zalrelia.transport.stream.DataStreamConnection;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;

/**
 * A packet session's transport: a stream adapter gets a data stream link that is readable only
 * while input waits, so a session reader never blocks on an idle link.
 */
public class BaseAdapterTest
{
	@Test
	public void streamLinkIsReadableOnlyWithInputWaiting() throws Exception
	{
		// Port 0 takes any free port, and a backlog of 1 is enough for the single client.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try
		{
			Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			Socket accepted = server.accept();
			try
			{
				BaseAdapter transport = new BaseAdapter();
				transport.open(new SocketConnection(accepted));
				assertTrue(transport.getConnection() instanceof DataStreamConnection);
				assertTrue(transport.getConnection() instanceof Authenticator);
				assertTrue(transport.isConnected());
				// Nothing has been sent yet, so the link must not claim input a reader would then
				// block on.
				assertFalse(transport.isReadable());

				OutputStream out = peer.getOutputStream();
				// Four bytes are enough: the check is only that waiting input makes the link
				// readable.
				out.write(new byte[] { 0, 0, 0, 12 });
				out.flush();
				long until = System.currentTimeMillis() + 5000L;
				while (!transport.isReadable() && System.currentTimeMillis() < until)
					Thread.sleep(10L);
				assertTrue(transport.isReadable());

				// The peer socket stays open until finally, so the disconnected state here comes
				// from terminate alone.
				transport.terminate();
				assertFalse(transport.isConnected());
				assertTrue(transport.isDisconnected());
				assertFalse(transport.isReadable());
			}
			finally
			{
				peer.close();
				accepted.close();
			}
		}
		finally
		{
			server.close();
		}
	}

	@Test
	public void datagramLinkCarriesPacketsAsDatagrams() throws Exception
	{
		DatagramSocket peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		try
		{
			DatagramAdapter adapter = new DatagramAdapter(socket);
			adapter.setRemoteHost("127.0.0.1");
			adapter.setRemotePort(peer.getLocalPort());
			CommandFactory transport = new CommandFactory();
			transport.open(adapter);
			// a stream link: the peer logs in over it
			assertTrue(transport.getAuthenticator() instanceof Authenticator);
			assertFalse(transport.isReadable());

			transport.writePacket(new ActiveTestRequest(7));
			DatagramPacket sent = new DatagramPacket(new byte[64], 64);
			peer.setSoTimeout(5000);
			peer.receive(sent);
			// copyOf trims the 64-byte buffer to the received length, so the datagram must hold
			// exactly these 12 bytes.
			assertArrayEquals(new byte[] { 0, 0, 0, 12, 0, 0, 0, 8, 0, 0, 0, 7 }, Arrays.copyOf(sent.getData(), sent.getLength()));

			// The reply is 13 bytes, one more than the request, and its first four bytes hold 13
			// the way the request's held 12.
			byte[] answer = { 0, 0, 0, 13, (byte)0x80, 0, 0, 8, 0, 0, 0, 7, 0 };
			peer.send(new DatagramPacket(answer, answer.length, sent.getSocketAddress()));
			long until = System.currentTimeMillis() + 5000L;
			while (!transport.isReadable() && System.currentTimeMillis() < until)
				Thread.sleep(10L);
			SimplePacket read = transport.readPacket();
			assertEquals(0x80000008, read.command);
			assertEquals(7, read.sequence);
			// The single datagram has been consumed, so nothing is left to read.
			assertFalse(transport.isReadable());
		}
		finally
		{
			socket.close();
			peer.close();
		}
	}
}
