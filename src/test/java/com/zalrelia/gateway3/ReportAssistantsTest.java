package com.zalrelia.gateway3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalrelia.HexFormat;
import com.zalrelia.Timer;
import com.zalrelia.config.XmlParser;
import com.zalrelia.j.session.IndexedSession;
import com.zalrelia.m.mm7.StatusResponse;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.mm7.gateway.MM7Gateway;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.process.TaskManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the expiry and report assistants of a packet gateway hand back to the center: a message
 * that got no answer goes back as its own NRESPON report, and a report whose status says retry
 * sends its message out again as often as the assistant allows, then goes back as the report.
 * A message the expiry assistant sends again is a success when that send is answered.
 */
public class ReportAssistantsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PacketGateway gateway;

	private void start(String assistant) throws Exception
	{
		XmlParser parser = new XmlParser();
		assertTrue(parser.parse(("<gateway><assistant type=\"mute\"><session type=\"server.receiver\" count=\"1\"/></assistant>"
				+ assistant + "</gateway>").getBytes("US-ASCII")));
		gateway = new MM7Gateway("mm7");
		gateway.setConfig(parser.getRoot());
		gateway.setDirectory(folder.getRoot());
		assertTrue(TaskManager.initialize(1));
		assertTrue(gateway.start());
	}

	@After
	public void stop()
	{
		gateway.stop();
		TaskManager.uninitialize();
	}

	/** What the gateway hands on to the center, waiting up to 5 s for it. */
	private SimpleMessage handedOn() throws InterruptedException
	{
		SimpleMessage message = null;
		for (int i = 0; i < 500 && (message = gateway.pollReceive()) == null; i++)
			Thread.sleep(10L);
		return message;
	}

	/** What the transmitter takes back to send again, waiting up to 5 s for it. */
	private SimpleMessage resent() throws InterruptedException
	{
		for (int i = 0; i < 500 && !gateway.getTransmitter().hasMessage(0); i++)
			Thread.sleep(10L);
		return gateway.getTransmitter().takeMessage(0);
	}

	/** A message sent out asking a report, kept under ID as its answer named it. */
	private SimpleMessage sentAs(SimpleMessage message, String id)
	{
		message.setReportNeeded(true);
		gateway.getReceivedCache().put(id, message, new Timer(60000L));
		return message;
	}

	/** The peer's report, with STATUS, of the message kept under ID. */
	private void report(String id, String status)
	{
		SimpleMessage report = new SimpleMessage();
		report.setDeliveryReport(true);
		report.setScheduleLabel(id);
		report.setDeliveryNote(status);
		assertTrue(gateway.handleMessage(report));
	}

	@Test
	public void messageWithoutAnswerGoesBackAsItsNoResponseReport() throws Exception
	{
		start("<assistant type=\"transmitter.message.expired\" action=\"normal\"/>");
		SimpleMessage message = new SimpleMessage();
		message.setReportNeeded(true);
		gateway.getTransmitter().storeMessage(message, 2);

		assertSame(message, handedOn());
		assertTrue(message.isDeliveryReport());
		assertEquals("NRESPON", message.getDeliveryNote());
	}

	@Test
	public void undeliveredMessageIsResentOnceThenReported() throws Exception
	{
		start("<assistant type=\"receiver.report.normal\" action=\"normal\" retry=\"1\"><status value=\"UNDELIV\" action=\"retry\"/></assistant>");
		SimpleMessage message = sentAs(new SimpleMessage(), "ID1");
		message.addDestinationPeerName("13900000001");
		report("ID1", "UNDELIV");
		assertSame(message, resent());
		assertFalse(message.isDeliveryReport());

		// the second report keeps the count of the first
		sentAs(message, "ID2");
		report("ID2", "UNDELIV");
		assertSame(message, handedOn());
		assertTrue(message.isDeliveryReport());
		assertEquals("UNDELIV", message.getDeliveryNote());
		assertFalse(gateway.getTransmitter().hasMessage(0));
	}

	@Test
	public void messageResentOnExpiryIsAnsweredAsSent() throws Exception
	{
		start("<assistant type=\"transmitter.message.expired\" action=\"retry\" retry=\"1\"/>");
		SimpleMessage message = new SimpleMessage();
		gateway.getTransmitter().storeMessage(message, 2);
		assertSame(message, resent());

		// the second send is answered
		gateway.saveTransmitted(HexFormat.toHex(1L), message, 60000L);
		IndexedSession answer = new IndexedSession();
		answer.setBody(new StatusResponse());
		SessionInfo address = new SessionInfo();
		address.setId(1L);
		answer.setParameter(address);
		assertTrue(gateway.handleResponsePacket(answer));
		assertFalse(gateway.getTransmitter().hasMessage(4));
	}
}
