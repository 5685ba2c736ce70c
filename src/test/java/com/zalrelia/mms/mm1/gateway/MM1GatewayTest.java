package com.zalrelia.mms.mm1.gateway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalrelia.gateway2.SmHttpGateway;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.mms.mm1.MultipartRequest;
import com.zalrelia.mms.pdu.GenericPdu;
import com.zalrelia.mms.pdu.GenericPduFactory;
import com.zalrelia.multipart.FilePart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * A multipart message, as the console's SendReq form makes it (a body of a multipart type with no
 * name), goes out from a submitting MM1 gateway as an m-send-req with its subject and its parts'
 * bytes; one taken in keeps them.
 */
public class MM1GatewayTest
{
	@Test
	public void multipartMessageGoesOutAsSendReqWithItsPartBytes() throws Exception
	{
		MM1Gateway gateway = new MM1Gateway("mm1");
		Field mask = SmHttpGateway.class.getDeclaredField("exportMask");
		mask.setAccessible(true);
		mask.setInt(gateway, 1);

		SimpleMessage message = new SimpleMessage();
		SsmpMessageBody body = new SsmpMessageBody();
		message.setBody(body);
		message.setSourcePeerName("10661234");
		message.addDestinationPeerName("13900000001");
		message.setMessageId("T0001");
		body.setSubject("\u4f60\u597d");
		body.setContentType("multipart/mixed");
		FilePart text = new FilePart();
		text.setCharset("utf8");
		text.setContentType("text/plain");
		text.setContent("\u4e2d\u6587".getBytes("utf8"));
		body.addPart(text);

		MultipartRequest request = (MultipartRequest) gateway.createRequest(message);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		request.getEnvelope().writeTo(out);
		GenericPduFactory sent = new GenericPduFactory();
		sent.readFrom(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("m-send-req", ((GenericPdu) sent.getHeader()).getMessageType());
		assertEquals("\u4f60\u597d", ((GenericPdu) sent.getHeader()).subject);
		assertEquals(1, sent.getPartCount());
		assertArrayEquals("\u4e2d\u6587".getBytes("utf8"), sent.getPart(0).getContent());

		// and an m-send-req taken in keeps them, as getMessage reads its envelope
		SsmpMessageBody received = new SsmpMessageBody();
		received.readFrom(sent);
		assertArrayEquals("\u4e2d\u6587".getBytes("utf8"), received.getPart(0).getContent());
	}
}
