/*
 * Runs a one-connection SMTP server on a loopback port in a second thread, points the mail
 * settings at that port, sends one mail through MailSender and checks the headers and body the
 * server thread collected between DATA and the closing dot.
 */
package com.zalrelia.mail;

import static org.junit.Assert.assertTrue;

import com.zalrelia.config.XmlParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * A center's mail goes to the SMTP host and port of its mail settings and arrives with its title
 * and body.
 */
public class MailSenderTest
{
	@Test
	public void mailArrivesAtConfiguredServer() throws Exception
	{
		// Port 0 picks a free port, which is passed into the mail settings below.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Shared with the server thread; it collects the message lines and, on failure, the
		// exception text that the assert messages print.
		final StringBuffer received = new StringBuffer();
		Thread smtp = new Thread()
		{
			public void run()
			{
				try
				{
					Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
					OutputStream out = s.getOutputStream();
					out.write("220 test\r\n".getBytes());
					boolean data = false;
					String line;
					while ((line = in.readLine()) != null)
					{
						if (data)
						{
							if (line.equals("."))
							{
								data = false;
								out.write("250 queued\r\n".getBytes());
							}
							else
								received.append(line).append('\n');
						}
						else if (line.startsWith("DATA"))
						{
							data = true;
							out.write("354 go on\r\n".getBytes());
						}
						else if (line.startsWith("QUIT"))
						{
							out.write("221 bye\r\n".getBytes());
							break;
						}
						else
							out.write("250 ok\r\n".getBytes());
					}
					s.close();
				}
				catch (Exception ex)
				{
					received.append(ex);
				}
			}
		};
		smtp.start();
		try
		{
			XmlParser xml = new XmlParser();
			assertTrue(xml.parse(("<mail host=\"127.0.0.1\" port=\"" + server.getLocalPort() + "\">"
				+ "<from>center@test.example</from><to>admin@test.example</to></mail>").getBytes()));
			assertTrue(MailSender.send(xml.getRoot(), "System started", "<html><body>all up</body></html>"));
			// Waits up to 5 seconds for the conversation to end before reading the collected text.
			smtp.join(5000L);
			assertTrue(received.toString(), received.indexOf("Subject: System started") >= 0);
			assertTrue(received.toString(), received.indexOf("<html><body>all up</body></html>") >= 0);
			assertTrue(received.toString(), received.indexOf("To: admin@test.example") >= 0);
		}
		finally
		{
			// Closing here frees the port even when the thread never got a connection.
			server.close();
		}
	}
}
