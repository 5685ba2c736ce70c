/*
 * Round-trips HttpRequestAlt through its wire form. The transfer helper encodes a request, writes
 * it and reads the bytes back into a plain Packet, which a new HttpRequestAlt then decodes. One
 * test checks that the SOAP header fields and the sendSms payload survive. The other checks that a
 * SoapMultipart attachment makes the body multipart and comes back with its content id and bytes.
 */
package com.zalrelia.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.ctcc.soap.RequestSoapHeader;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.k.multipart.SoapMultipart;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.sms.SendSms2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * A Parlay SOAP request over HTTP: the header fields a session fills through HttpHeaders travel in
 * the SOAP header and come back on the receiving side.
 */
public class HttpRequestTest
{
	private static Packet transfer(Packet outgoing) throws Exception
	{
		// onDecoded runs before writeTo so the written packet reflects the request's fields and
		// payload. The reading side mirrors this with onEncoded.
		outgoing.onDecoded();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		outgoing.writeTo(new DataOutputStream(bytes));
		Packet packet = new Packet();
		packet.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return packet;
	}

	@Test
	public void headerFieldsAndBodyTravelInTheSoapEnvelope() throws Exception
	{
		HttpRequestAlt request = new HttpRequestAlt();
		request.setUrl("/SendSmsService");
		request.setRecord(new RequestSoapHeader());
		SendSms2 sms = new SendSms2();
		sms.addresses = new String[] {"tel:8613800000001"};
		sms.message = "hi";
		request.setPayload(sms);
		HttpHeaders header = request;
		header.setReferer("900001");
		request.setVersion("A1B2");
		header.setHost("prod-1");
		header.setSourceAddress("10661234");
		header.setEndUserAddress("tel:8613800000001");
		header.setTransactionId("link-1");

		Packet packet = transfer(request);
		// popVersion is expected to give back the request URL, and the raw body must show the
		// referer written as spId.
		assertEquals("/SendSmsService", Packet.popVersion(packet));
		assertTrue(new String(packet.getBody(), "utf-8").indexOf("<spId>900001</spId>") > 0);
		HttpRequestAlt received = new HttpRequestAlt(packet);
		received.onEncoded();
		assertEquals("sendSms", received.getOperation());
		assertArrayEquals(sms.addresses, ((SendSms2) received.getPayload()).addresses);
		assertEquals("900001", received.getReferer());
		assertEquals("A1B2", received.getVersion());
		// The protocol reads back as HTTP/1.0 though none was set, and the host set earlier reads
		// back as the service name.
		assertEquals("HTTP/1.0", received.getProtocol());
		assertEquals("prod-1", received.getServiceName());
		assertEquals("10661234", received.getSourceAddress());
		assertEquals("tel:8613800000001", received.getEndUserAddress());
		assertEquals("link-1", received.getTransactionId());
	}

	@Test
	public void attachmentsTravelInAMultipartBody() throws Exception
	{
		HttpRequestAlt request = new HttpRequestAlt();
		SendSms2 sms = new SendSms2();
		sms.addresses = new String[] {"tel:8613800000001"};
		request.setPayload(sms);
		FilePart image = new FilePart();
		image.setContentType("image/gif");
		image.setContentId("<img1>");
		image.setTransferEncoding("base64");
		image.setContent(new byte[] {1, 2, 3, 4, 5});
		SoapMultipart attachments = new SoapMultipart();
		attachments.addPart(image);
		request.setMultipart(attachments);

		Packet packet = transfer(request);
		// The Content-Type value is the assertion message, so a failure shows what header was
		// written.
		assertTrue(packet.getHeader("Content-Type"), packet.getHeader("Content-Type").indexOf("boundary=") > 0);
		HttpRequestAlt received = new HttpRequestAlt(packet);
		received.onEncoded();
		assertEquals("sendSms", received.getOperation());
		assertEquals(1, received.getMultipart().getPartCount());
		FilePart read = received.getMultipart().getPart(0);
		assertEquals("<img1>", read.getContentId());
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, read.getContent());
	}
}
