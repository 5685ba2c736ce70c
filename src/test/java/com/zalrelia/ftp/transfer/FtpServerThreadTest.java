/*
 * Runs an FtpServerThread for one session over loopback and drives it either with an
 * FtpClientTransfer or with raw commands. Before each test, an FtpServerControl for user "user"
 * under an FtpGateway gets the accepted end of a socket pair, while the test keeps the other end
 * as the control connection. The tests check what arrives in, or leaves, the user's directory:
 * binary files round-trip unchanged, ASCII mode converts line ends, and a PORT that names another
 * address is refused. After each test, the control socket is closed first, then the thread is shut
 * down.
 */
package com.zalrelia.ftp.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrelia.SerialUtil;
import com.zalrelia.gateway.ftp.FtpGateway;
import com.zalrelia.net.SocketConnection;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The FTP server thread of a session serves files of the user's directory over loopback: in
 * binary mode to the client transfer of another session, in ASCII mode to a plain client.
 */
public class FtpServerThreadTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ServerSocket listener;
	private Socket control;
	private FtpServerThread server;
	/**
	 * Taken after setUser; stored and fetched files are checked in this directory.
	 */
	private File userDirectory;

	@Before
	public void startServer() throws Exception
	{
		FtpGateway gateway = new FtpGateway("ftp");
		gateway.setDirectory(folder.newFolder("gateway"));
		FtpServerControl host = new FtpServerControl("session.server.transceiver", "ftp.session[1]");
		host.setParent(gateway);
		host.setUser("user");
		userDirectory = host.getUserDirectory();

		listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		control = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
		host.getTransport().open(new SocketConnection(listener.accept()));
		server = new FtpServerThread(host);
		// The server thread must have started before any test writes to the control socket.
		assertTrue(server.startup());
	}

	@After
	public void stopServer() throws Exception
	{
		control.close();
		server.shutdown();
		listener.close();
	}

	@Test
	public void clientTransferStoresAndFetchesBinaryFile() throws Exception
	{
		// The 600 bytes cycle through every byte value, and the first seven are overwritten with
		// CR, LF and CR LF line ends, so any line-end conversion in binary mode would change the
		// file.
		byte[] data = new byte[600];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)i;
		System.arraycopy("a\r\nb\nc\r".getBytes("US-ASCII"), 0, data, 0, 7);
		File local = folder.newFile("data.bin");
		write(local, data);

		FtpClientControl clientHost = new FtpClientControl("session.client.transceiver", "ftp.session[2]");
		clientHost.setDirectory(folder.newFolder("client"));
		clientHost.getTransport().open(new SocketConnection(control));
		final ByteArrayOutputStream fetched = new ByteArrayOutputStream();
		// The override collects each fetched file's bytes, read up to the file's length, instead
		// of handling the file locally.
		FtpClientTransfer client = new FtpClientTransfer(clientHost)
		{
			protected boolean processLocalFile(File f)
			{
				fetched.write(read(f), 0, (int)f.length());
				return true;
			}
		};

		assertTrue(client.storeFile(null, "data.bin", local));
		File stored = new File(userDirectory, "data.bin");
		// The stored copy must equal the source byte for byte.
		assertArrayEquals(data, read(stored));

		// the job: list the remote directory, fetch each file, hand it on and delete it remotely
		client.setTimeout(0L);
		assertTrue(client.preprocess());
		assertTrue(client.process());
		assertArrayEquals(data, fetched.toByteArray());
		// After the fetch the remote file is gone, as the job deletes what it has handed on.
		assertFalse(stored.exists());
	}

	@Test
	public void asciiModeSendsLinesAsCrLf() throws Exception
	{
		BufferedReader replies = new BufferedReader(new InputStreamReader(control.getInputStream(), "US-ASCII"));
		OutputStream commands = control.getOutputStream();
		ServerSocket data = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try
		{
			assertReply("200", "TYPE A", commands, replies);
			int port = data.getLocalPort();
			// The port is sent as its high and low byte, e.g. 5001 gives 19,137.
			assertReply("200", "PORT 127,0,0,1," + (port >> 8) + "," + (port & 0xff), commands, replies);

			assertReply("150", "STOR text.txt", commands, replies);
			// The 150 reply comes before the server connects to the data listener, so accept is
			// called only after reading it.
			Socket s = data.accept();
			s.getOutputStream().write("one\r\ntwo\r\n".getBytes("US-ASCII"));
			s.close();
			assertTrue(replies.readLine().startsWith("226"));
			// In ASCII mode each CR LF received is stored as a single LF.
			assertEquals("one\ntwo\n", new String(read(new File(userDirectory, "text.txt")), "US-ASCII"));

			write(new File(userDirectory, "back.txt"), "three\nfour\n".getBytes("US-ASCII"));
			assertReply("150", "RETR back.txt", commands, replies);
			s = data.accept();
			InputStream in = s.getInputStream();
			// Exactly 13 bytes are read: "three" plus CR LF is 7, "four" plus CR LF is 6.
			assertEquals("three\r\nfour\r\n", new String(SerialUtil.readBytes(in, 13), "US-ASCII"));
			s.close();
			assertTrue(replies.readLine().startsWith("226"));
		}
		finally
		{
			data.close();
		}
	}

	@Test
	public void portNamingAnotherHostIsRefused() throws Exception
	{
		BufferedReader replies = new BufferedReader(new InputStreamReader(control.getInputStream(), "US-ASCII"));
		OutputStream commands = control.getOutputStream();
		// A listener on a second loopback address, so PORT names a host other than the control
		// peer.
		ServerSocket other = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.2"));
		try
		{
			int port = other.getLocalPort();
			assertReply("500", "PORT 127,0,0,2," + (port >> 8) + "," + (port & 0xff), commands, replies);
			write(new File(userDirectory, "back.txt"), "three\n".getBytes("US-ASCII"));
			commands.write("RETR back.txt\r\n".getBytes("US-ASCII"));
			// With PORT refused, RETR has no data address and is not started.
			assertFalse(replies.readLine().startsWith("150"));
		}
		finally
		{
			other.close();
		}
	}

	/**
	 * Sends one command and reads exactly one reply line, failing with both in the message when
	 * the code does not match.
	 */
	private static void assertReply(String code, String command, OutputStream out, BufferedReader in) throws Exception
	{
		out.write((command + "\r\n").getBytes("US-ASCII"));
		out.flush();
		String reply = in.readLine();
		assertNotNull(reply);
		assertTrue(command + " -> " + reply, reply.startsWith(code));
	}

	private static void write(File file, byte[] data) throws Exception
	{
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	/**
	 * Wraps failures in a RuntimeException so it can be called from processLocalFile, which
	 * declares no checked exception.
	 */
	private static byte[] read(File file)
	{
		try
		{
			FileInputStream in = new FileInputStream(file);
			byte[] data = SerialUtil.readBytes(in, (int)file.length());
			in.close();
			return data;
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}
}
