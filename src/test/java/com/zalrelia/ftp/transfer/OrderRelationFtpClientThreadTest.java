/*
 * Feeds an order relation update request, already parsed as XML, to an
 * OrderRelationFtpClientThread of a configured FTP client session. For each record, a message is
 * expected in the gateway's receive queue. The TaskManager is initialized before the gateway
 * starts and uninitialized last. The session gets the gateway as parent and is configured and
 * initialized before the thread processes the tag. The finally block shuts down the session's
 * second thread when one exists, then stops the gateway.
 */
package com.zalrelia.ftp.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.gateway.ftp.FtpGateway;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.process.TaskManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each record of an order relation request file becomes a message in the receive queue of the
 * session's gateway.
 */
public class OrderRelationFtpClientThreadTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Fails the test when the text does not parse, so a caller always gets a root node.
	 */
	private static ConfigNode parse(String xml) throws Exception
	{
		XmlParser parser = new XmlParser();
		assertTrue(parser.parse(xml.getBytes("US-ASCII")));
		return parser.getRoot();
	}

	/** Waits up to a few seconds for a message of the receive queue. */
	private static SimpleMessage poll(FtpGateway gateway) throws InterruptedException
	{
		// Up to 100 checks, 50 ms apart, about 5 s in all; the sleep in the update runs only after
		// a failed check, and null is returned when nothing arrives.
		for (int i = 0; i < 100; i++, Thread.sleep(50L))
			if (gateway.isReceiveReady())
				return gateway.pollReceive();
		return null;
	}

	@Test
	public void eachRecordBecomesAMessage() throws Exception
	{
		assertTrue(TaskManager.initialize(1));
		FtpGateway gateway = new FtpGateway("ftp");
		gateway.setConfig(parse("<gateway/>"));
		gateway.setDirectory(folder.getRoot());
		FtpClientControl host = new FtpClientControl("session.client.transmitter", "ftp.session[1]");
		try
		{
			assertTrue(gateway.start());
			host.setParent(gateway);
			assertTrue(host.configure(parse("<session mode=\"sbell\"/>"), folder.getRoot()));
			assertTrue(host.initialize());

			// The request holds two orderRelationUpdateInfo records, so two messages are expected,
			// in record order.
			assertTrue(new OrderRelationFtpClientThread(host).processTag(parse("<orderRelationUpdateNotifyReq>"
				+ "<streamingNo>S1</streamingNo><orderRelationUpdateInfo><userID>13900000001</userID>"
				+ "<productID>P001</productID><OPType>0</OPType></orderRelationUpdateInfo>"
				+ "<orderRelationUpdateInfo><userID>13900000002</userID><productID>P002</productID>"
				+ "<OPType>1</OPType></orderRelationUpdateInfo></orderRelationUpdateNotifyReq>")));

			SimpleMessage first = poll(gateway);
			assertEquals("13900000001", first.getSourcePeerName());
			assertEquals("OrderRelationUpdateNotify", ((SsmpMessageBody)first.getServiceProvider()).getTextMessage());
			assertEquals("13900000002", poll(gateway).getSourcePeerName());
			// A third poll finds the queue empty, so each record produced exactly one message.
			assertNull(gateway.pollReceive());
		}
		finally
		{
			// The second thread may not exist if setup failed before creating it.
			if (host.thread2 != null)
				host.thread2.shutdown();
			gateway.stop();
			TaskManager.uninitialize();
		}
	}
}
