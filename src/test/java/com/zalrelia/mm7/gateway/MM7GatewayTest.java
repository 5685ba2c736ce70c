/*
 * Starts an MM7 gateway with one client transmitter session, records a submit with the MessageID
 * of its answer, then feeds the gateway a DeliveryReportReq naming that id. TaskManager is
 * initialized before start, and the After method stops the gateway before uninitializing the task
 * manager.
 */
package com.zalrelia.mm7.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalrelia.Timer;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.config.XmlParser;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.j.session.BaseSession;
import com.zalrelia.j.session.IndexedSession;
import com.zalrelia.m.mm7.DeliveryReportRequest;
import com.zalrelia.m.mm7.StatusResponse;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.process.TaskManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The MM7 gateway as the VASP: the MMSC's DeliveryReportReq is the report of the submit that the
 * SubmitRsp named.
 */
public class MM7GatewayTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Held in a field so that the After method can stop it.
	 */
	private MM7Gateway gateway;

	@After
	public void stop()
	{
		gateway.stop();
		TaskManager.uninitialize();
	}

	@Test
	public void deliveryReportReqIsTheReportOfItsSubmit() throws Exception
	{
		XmlParser parser = new XmlParser();
		assertTrue(parser.parse("<gateway><assistant type=\"mute\"><session type=\"client.transmitter\" count=\"1\"/></assistant></gateway>".getBytes("US-ASCII")));
		gateway = new Mm7CmccGateway("mm7");
		gateway.setConfig(parser.getRoot());
		gateway.setDirectory(folder.getRoot());
		assertTrue(TaskManager.initialize(1));
		assertTrue(gateway.start());

		// the submit, answered and kept under the MessageID of its SubmitRsp
		SimpleMessage submit = new SimpleMessage();
		submit.setReportNeeded(true);
		submit.addDestinationPeerName("13900001111");
		IndexedSession answer = new IndexedSession();
		StatusResponse submitted = new StatusResponse();
		submitted.setMessageId("PEER0001");
		answer.setBody(submitted);
		// setResponse ties the submit to PEER0001; the submit's schedule label is then the key
		// under which it is cached.
		assertTrue(gateway.setResponse(submit, answer));
		gateway.getReceivedCache().put(submit.getScheduleLabel(), submit, new Timer(60000L));

		BaseSession request = new BaseSession();
		DeliveryReportRequest report = new DeliveryReportRequest();
		report.setMessageId("PEER0001");
		PeerAddress recipient = new PeerAddress();
		recipient.setAddress("13900001111");
		report.addRecipient(recipient);
		report.setMmStatus("Retrieved");
		report.setStatusText("Retrieved");
		request.setBody(report);
		// The return value is not checked; the effect is seen through the receiver below.
		gateway.getResponse(request);

		// assertSame demands the very object cached above, not a copy made from the report.
		assertSame(submit, gateway.getReceiver().takeMessage(1));
		assertTrue(submit.isDeliveryReport());
		// Both MmStatus and StatusText are Retrieved, so this check does not tell which of the two
		// becomes the delivery note.
		assertEquals("Retrieved", submit.getDeliveryNote());
	}
}
