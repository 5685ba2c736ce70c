/*
 * Tests FtpClientTransfer against a tiny FTP server run by a thread in the test. Each test
 * connects a loopback socket pair: one end goes to an FtpClientControl's transport, and a server
 * thread reads commands from the other. The first server answers every command with 200 and
 * records it, so the test can check the shape of the PORT command. The second parses the data port
 * from PORT, sends one listing line to it, and records RETR arguments while refusing each one.
 * Closing the sockets in finally ends the server thread's read loop.
 */
package com.zalrelia.ftp.transfer;

import static org.junit.Assert.assertEquals;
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
 * The client transfer announces its data port to the server in the form that RFC 959 gives, and
 * asks for a listed file by its whole name.
 */
public class FtpClientTransferTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void portCommandHasSixNumbers() throws Exception
	{
		// Port 0 lets the system pick a free port; a backlog of one is enough for the single
		// control connection.
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket control = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
		// The client socket is already connected, so accept returns at once with the server-side
		// end.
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
					// The flush sits in the loop update, so each reply is sent before the next
					// command is read.
					for (String line; (line = in.readLine()) != null; out.flush())
					{
						// The Vector is synchronized, which lets the test thread read what this
						// thread records.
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
			// The second recorded command is the one expected to announce the data port.
			String port = (String)commands.elementAt(1);
			// The pattern needs exactly six comma-separated decimal numbers, four address bytes
			// then the port's high and low byte, e.g. port 5001 as 19,137.
			assertTrue(port, port.matches("PORT \\d+,\\d+,\\d+,\\d+,\\d+,\\d+"));
		}
		finally
		{
			// Closing both ends stops the server thread's readLine, so the thread does not outlive
			// the test.
			control.close();
			peer.close();
			listener.close();
		}
	}

	@Test
	public void listedNameWithSpacesIsRetrievedWhole() throws Exception
	{
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket control = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
		final Socket peer = listener.accept();
		final Vector retrieved = new Vector();
		// a server that sends its listing to the announced port and refuses every RETR
		Thread server = new Thread()
		{
			public void run()
			{
				try
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "US-ASCII"));
					OutputStream out = peer.getOutputStream();
					int dataPort = 0;
					for (String line; (line = in.readLine()) != null; out.flush())
					{
						if (line.startsWith("PORT "))
						{
							String[] numbers = line.substring(5).split(",");
							// The port is rebuilt from its two bytes, e.g. "127,0,0,1,19,137"
							// gives 19 * 256 + 137 = 5001.
							dataPort = Integer.parseInt(numbers[4]) * 256 + Integer.parseInt(numbers[5]);
						}
						if (line.startsWith("LIST"))
						{
							out.write("150 Opening.\r\n".getBytes("US-ASCII"));
							Socket data = new Socket(InetAddress.getLoopbackAddress(), dataPort);
							// The file name holds two spaces, so a client that cut the name at
							// whitespace would ask for something other than "a  b.txt".
							data.getOutputStream().write("-rw-r--r-- 1 owner group 12 Dec 18 04:43 a  b.txt\r\n".getBytes("US-ASCII"));
							data.close();
							out.write("226 Transfer complete.\r\n".getBytes("US-ASCII"));
						}
						else if (line.startsWith("RETR "))
						{
							retrieved.addElement(line.substring(5));
							// Refusing with 550 means no data connection is needed for RETR; only
							// the requested name matters.
							out.write("550 No such file.\r\n".getBytes("US-ASCII"));
						}
						else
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
			FtpClientTransfer transfer = new FtpClientTransfer(host);
			transfer.setTimeout(0L);
			transfer.preprocess();
			transfer.process();
			assertEquals(1, retrieved.size());
			// The name must come back with both spaces, exactly as listed.
			assertEquals("a  b.txt", retrieved.elementAt(0));
		}
		finally
		{
			control.close();
			peer.close();
			listener.close();
		}
	}
}
