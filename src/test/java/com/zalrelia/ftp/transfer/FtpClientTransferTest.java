package com.zalrelia.ftp.transfer;

import static org.junit.Assert.assertTrue;

import com.zalrelia.net.SocketConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client transfer announces its data port to the server in the form that RFC 959 gives.
 */
public class FtpClientTransferTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void portCommandHasSixNumbers() throws Exception
	{
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket control = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
		final Socket peer = listener.accept();
		final Vector commands = new Vector();
		// a server that records each command and answers 200 to it
		Thread server = new Thread()
		{
			public void run()
			{
				try
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "US-ASCII"));
					OutputStream out = peer.getOutputStream();
					for (String line; (line = in.readLine()) != null; out.flush())
					{
						commands.addElement(line);
						out.write("200 OK\r\n".getBytes("US-ASCII"));
					}
				}
				catch (Exception ex)
				{
				}
			}
		};
		server.start();
		try
		{
			FtpClientControl host = new FtpClientControl("session.client.transmitter", "ftp.session[1]");
			host.getTransport().open(new SocketConnection(control));
			new FtpClientTransfer(host).storeFile(null, "a.txt", folder.newFile("a.txt"));
			String port = (String)commands.elementAt(1);
			assertTrue(port, port.matches("PORT \\d+,\\d+,\\d+,\\d+,\\d+,\\d+"));
		}
		finally
		{
			control.close();
			peer.close();
			listener.close();
		}
	}
}
