/*
 * Runs a ConnectionSessionAdapter against a loopback socket pair through its whole life. It starts
 * closed, opens over a RawConnection, sends one text line to the peer and reads one back. It then
 * closes with the adapter released and the socket shut.
 */
package com.zalrelia.transport.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrelia.net.SocketConnection;
import com.zalrelia.transport.stream.RawConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * A console session's transport over a loopback socket: lines go out and come in, and the link
 * state follows open and close.
 */
public class ConnectionSessionAdapterTest
{
	@Test
	public void exchangesLinesOverASocketAndClosesTheLink() throws Exception
	{
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try
		{
			Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			Socket accepted = server.accept();
			try
			{
				ConnectionSessionAdapter io = new ConnectionSessionAdapter();
				// A new adapter counts as closed but not disconnected; disconnected only holds
				// once an opened link has been closed.
				assertTrue(io.isClosed());
				assertFalse(io.isDisconnected());

				io.open(new SocketConnection(accepted));
				assertTrue(io.isOpen());
				assertTrue(io.getConnection() instanceof RawConnection);

				io.writeText("220 ready");
				io.flushAdapter();
				BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
				assertEquals("220 ready", in.readLine());

				OutputStream out = peer.getOutputStream();
				out.write("USER sp01\r\n".getBytes());
				out.flush();
				// The peer ends its line with CRLF, and readText returns the line without it.
				assertEquals("USER sp01", io.readText());

				io.close();
				assertTrue(io.isClosed());
				assertTrue(io.isDisconnected());
				assertNull(io.getAdapter());
				// the peer sees the end of the stream
				assertEquals(-1, peer.getInputStream().read());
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
}
