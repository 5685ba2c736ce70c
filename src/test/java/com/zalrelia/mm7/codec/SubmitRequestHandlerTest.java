/*
 * Each test gives a handler a SimpleMessage and a BaseSession that already holds an empty MM7
 * request, then reads the filled request through getPayload. The first two then map the request
 * back into a fresh SimpleMessage, once through SendRequestEncoder.encodeRequest on the
 * SubmitRequest and once through SubmitMessageHandler.handleSubmit on the session.
 */
package com.zalrelia.mm7.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.j.session.BaseSession;
import com.zalrelia.m.mm7.DeliverRequest;
import com.zalrelia.m.mm7.Mm7Version;
import com.zalrelia.m.mm7.SubmitRequest;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.multipart.FilePart;

import org.junit.Test;

/**
 * The SubmitReq that the gateway builds from a message carries the message's service id as
 * ServiceCode, its link id as LinkedID and an MM7 version, and reads back the same way; its report
 * request, subject and schedule go to DeliveryReport, Subject and EarliestDeliveryTime and back,
 * and a DeliverReq names its sender.
 */
public class SubmitRequestHandlerTest
{
	@Test
	public void serviceIdAndLinkIdGoToServiceCodeAndLinkedId() throws Exception
	{
		SimpleMessage message = new SimpleMessage();
		SsmpMessageBody body = new SsmpMessageBody();
		body.setContentType("multipart/mixed");
		FilePart text = new FilePart();
		text.setContentType("text/plain");
		text.setContent("hello".getBytes("US-ASCII"));
		body.addPart(text);
		message.setBody(body);
		message.setSourcePeerName("10661234");
		message.addDestinationPeerName("13900003333");
		message.ensureReportInfo().setServiceId("SVC9");
		message.ensureRouting().setLinkId("LNK3333");
		message.ensureTiming().setPriority(2);

		BaseSession request = new BaseSession();
		// The session needs its request body set before the handler runs; every test here does so.
		request.setBody(new SubmitRequest());
		assertTrue(SubmitRequestHandler.handleSubmitRequest(message, request));
		SubmitRequest submit = (SubmitRequest) request.getPayload();
		assertEquals("SVC9", submit.getServiceCode());
		assertEquals("LNK3333", submit.getLinkedId());
		// No version was set on the message, yet the request carries Mm7Version.DEFAULT.
		assertEquals(Mm7Version.DEFAULT, submit.getVersion());

		SimpleMessage back = new SimpleMessage();
		// The target message needs a body before encoding, as in the second test's reverse step.
		back.setBody(new SsmpMessageBody());
		assertTrue(SendRequestEncoder.encodeRequest(back, submit));
		assertEquals("SVC9", back.ensureReportInfo().getServiceId());
		assertEquals("LNK3333", back.ensureRouting().getLinkId());
		// Priority 2 on the message becomes High in the request and comes back as 2.
		assertEquals("High", submit.getPriority());
		assertEquals(2, back.ensureTiming().getPriority());
	}

	@Test
	public void deliveryReportSubjectAndScheduleGoToSubmitReqAndBack() throws Exception
	{
		SimpleMessage message = new SimpleMessage();
		SsmpMessageBody body = new SsmpMessageBody();
		body.setSubject("\u4e2d\u6587");
		message.setBody(body);
		message.setReportNeeded(true);
		// The schedule value must come back unchanged, in the same milliseconds, after going
		// through EarliestDeliveryTime.
		message.setSchedule(1798761600000L);
		message.setExpiration(86400000L);

		BaseSession request = new BaseSession();
		request.setBody(new SubmitRequest());
		assertTrue(SubmitRequestHandler.handleSubmitRequest(message, request));
		SubmitRequest submit = (SubmitRequest) request.getPayload();
		assertTrue(submit.isDeliveryReport());
		assertEquals("\u4e2d\u6587", submit.getSubject());

		SimpleMessage back = new SimpleMessage();
		back.setBody(new SsmpMessageBody());
		// This direction reads from the session, not from the SubmitRequest itself.
		assertTrue(SubmitMessageHandler.handleSubmit(back, request));
		assertTrue(back.isReportNeeded());
		assertEquals(1798761600000L, back.getSchedule());
		// The subject is read back through getServiceProvider, cast to the body type set above.
		assertEquals("\u4e2d\u6587", ((SsmpMessageBody) back.getServiceProvider()).getSubject());
	}

	@Test
	public void deliverReqNamesTheSourcePeerAsSender() throws Exception
	{
		SimpleMessage message = new SimpleMessage();
		message.setBody(new SsmpMessageBody());
		message.setSourcePeerName("13900002222");

		BaseSession request = new BaseSession();
		request.setBody(new DeliverRequest());
		assertTrue(DeliverRequestHandler.handleDeliverRequest(message, request));
		// The source peer name becomes the address of the DeliverRequest's sender.
		assertEquals("13900002222", ((DeliverRequest) request.getPayload()).getSender().getAddress());
	}
}
