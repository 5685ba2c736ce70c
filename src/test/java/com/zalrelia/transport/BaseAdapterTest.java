package com.zalrelia.transport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalrelia.adapter.socket.DatagramAdapter;
import com.zalrelia.net.SocketConnection;
import com.zalrelia.transport.auth.Authenticator;
import com.zalrelia.transport.stream.DataStreamConnection;

import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
				assertFalse(transport.isReadable());

				OutputStream out = peer.getOutputStream();
				out.write(new byte[] { 0, 0, 0, 12 });
				out.flush();
				long until = System.currentTimeMillis() + 5000L;
				while (!transport.isReadable() && System.currentTimeMillis() < until)
					Thread.sleep(10L);
				assertTrue(transport.isReadable());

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
	public void adapterWithNothingToRunOverIsRefused() throws Exception
	{
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		try
		{
			BaseAdapter transport = new BaseAdapter();
			try
			{
				transport.open(new DatagramAdapter(socket));
				fail("a datagram adapter has no stream to run over");
			}
			catch (ConnectionException expected)
			{
			}
			assertTrue(transport.isClosed());
			assertFalse(transport.isDisconnected());
		}
		finally
		{
			socket.close();
		}
	}
}
