package com.zalrelia.dialup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A modem on a serial port (the javax.comm stand-in maps the port to a loopback TCP port, where
 * this test answers the AT commands): it is initialized with AT commands and dials a number.
 */
public class ModemAdapterTest
{
	private ServerSocket server;
	private Thread modem;
	private final Vector commands = new Vector();
	private volatile String dialAnswer;

	@Before
	public void startModem() throws Exception
	{
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("comm.port.COM7", Integer.toString(server.getLocalPort()));
		modem = new Thread()
		{
			public void run()
			{
				try
				{
					Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
					OutputStream out = s.getOutputStream();
					String line;
					while ((line = in.readLine()) != null)
					{
						commands.addElement(line);
						String answer = line.startsWith("ATD") ? dialAnswer : line.equals("ATI7") ? "ERROR" : "OK";
						out.write(("\r\n" + answer + "\r\n").getBytes("US-ASCII"));
						out.flush();
					}
					s.close();
				}
				catch (Exception ex)
				{
				}
			}
		};
		modem.start();
	}

	@After
	public void stopModem() throws Exception
	{
		System.getProperties().remove("comm.port.COM7");
		server.close();
	}

	@Test
	public void initializesAndDials() throws Exception
	{
		assertTrue(SerialAdapter.hasPort("COM7"));
		ModemAdapter adapter = new ModemAdapter("COM7", 9600);
		adapter.openPort();
		try
		{
			// a probe the modem does not know does not fail the initialization
			assertTrue(adapter.initialize());
			assertEquals("ATQ0V1E0", commands.elementAt(0));
			assertEquals(13, commands.size());

			assertFalse(adapter.dial());

			adapter.setPhoneNumber("5551234");
			dialAnswer = "BUSY";
			assertFalse(adapter.dial());
			dialAnswer = "CONNECT 9600";
			assertTrue(adapter.dial());
			dialAnswer = "CONNECT";
			assertTrue(adapter.dial());
			assertEquals("ATD5551234", commands.lastElement());
		}
		finally
		{
			adapter.close();
		}
	}
}
