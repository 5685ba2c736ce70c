/*
 * Makes messages with two MMS form pages through the proxy form of MessagePageTest, and runs them
 * through the MM7 request handlers. A deliver must get a transaction id equal to the message's
 * timing label. A delivery report must name the service number as VASPID, the mobile as a +86
 * recipient, and the chosen status as MMStatus.
 */
package com.zalrelia.servlet.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.j.session.BaseSession;
import com.zalrelia.m.mm7.DeliverRequest;
import com.zalrelia.m.mm7.DeliveryReportRequest;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.mm7.codec.DeliverRequestHandler;
import com.zalrelia.mm7.codec.DeliveryReportRequestHandler;

import org.junit.Test;

/**
 * The console's MMS forms make messages that the MM7 requests carry as the forms are labelled.
 */
public class MmsFormsTest
{
	@Test
	public void deliverReqGoesOutWithATransactionId() throws Exception
	{
		// The form only sets source, addresses and message; no transaction id is given, so the
		// handler must supply one.
		SimpleMessage message = new DeliverReq().createMessage(MessagePageTest.form("source", "13800001111",
			"addresses", "10661234", "message", "hello"));
		// The handler fills the DeliverRequest that is set as the session's body, and returns true
		// on success.
		BaseSession request = new BaseSession();
		request.setBody(new DeliverRequest());
		assertTrue(DeliverRequestHandler.handleDeliverRequest(message, request));
		assertNotNull(request.getSystemId());
		// The system id is the message's timing label.
		assertEquals(message.getTimingLabel(), request.getSystemId());
	}

	@Test
	public void deliverReportReqNamesTheServiceNumberAndTheChosenStatus() throws Exception
	{
		// Status "Expired" is one of the values the form offers; the test checks that it reaches
		// MMStatus unchanged.
		SimpleMessage message = new DeliverReportReq().createMessage(MessagePageTest.form("source", "13800001111",
			"addresses", "10661234", "messageID", "MSG0001", "status", "Expired"));
		BaseSession request = new BaseSession();
		request.setBody(new DeliveryReportRequest());
		assertTrue(DeliveryReportRequestHandler.handleDeliveryReportRequest(message, request));
		DeliveryReportRequest report = (DeliveryReportRequest) request.getPayload();
		// The report is rendered as a config node so that its XML fields can be read by backslash
		// path.
		ConfigNode xml = report.toNode();
		// The service number from addresses appears as the sender's VASPID.
		assertEquals("10661234", xml.getString("\\SenderIdentification\\VASPID", null));
		// The source mobile becomes the first recipient with a +86 prefix: 13800001111 becomes
		// +8613800001111.
		assertEquals("+8613800001111", report.getRecipient(0).getAddress());
		assertEquals("Expired", xml.getString("\\MMStatus", null));
	}
}
