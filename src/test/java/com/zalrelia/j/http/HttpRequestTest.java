/*
 * Round-trips WPP commands carried in HTTP messages through bytes and back. `transfer` writes a
 * request or response through a fresh `Packet` and reads it back into another one. The caller
 * wraps the result in `HttpRequest` or `HttpResponse`, and `onEncoded` then parses the envelope.
 * Separate tests check that undefined commands and unusable bodies raise `ProtocolException`.
 */
package com.zalrelia.j.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalrelia.http.packet.Packet;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.wpp.envelope.WppPsCommand;
import com.zalrelia.wpp.envelope.WppPsResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * WPP commands carried over HTTP, written and read back the way the packet channel does it.
 */
public class HttpRequestTest
{
	private static Packet transfer(Packet outgoing) throws Exception
	{
		// The decoded hook must run before the copy so that the payload is already in the packet's
		// body when `writeBuffer` copies it.
		outgoing.onDecoded();
		Packet writeBuffer = new Packet();
		writeBuffer.copyFrom(outgoing);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writeBuffer.writeTo(new DataOutputStream(bytes));
		// The returned buffer holds only raw HTTP; nothing is parsed until the caller calls
		// `onEncoded` on a wrapper.
		Packet readBuffer = new Packet();
		readBuffer.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return readBuffer;
	}

	@Test
	public void pushRequestAndItsResponseAreReadBack() throws Exception
	{
		WppPsCommand push = new WppPsCommand();
		push.setSpId("901234");
		push.setMessageId("m-1");
		// The ampersand has to be escaped inside an XML envelope, so reading it back unchanged
		// shows escaping and unescaping match.
		push.setContent("news & more");
		HttpRequest request = new HttpRequest();
		request.setUrl("/wpp");
		request.setPayload(push);

		HttpRequest received = new HttpRequest(transfer(request));
		received.onEncoded();
		assertEquals("/wpp", received.getUrl());
		assertEquals("WPP_PS", received.getEnvelopeText());
		assertEquals("WPP_PS", received.getOperation());
		WppPsCommand read = (WppPsCommand) received.getEnvelopeContent();
		assertEquals("901234", read.getSpId());
		assertEquals("m-1", read.getMessageId());
		assertEquals("news & more", read.getContent());

		WppPsResponseCommand status = new WppPsResponseCommand();
		status.setCode(0);
		status.setDesc("Success");
		HttpResponse response = new HttpResponse(7);
		response.setStatus(202);
		response.setPayload(status);

		HttpResponse answer = new HttpResponse(transfer(response));
		answer.onEncoded();
		assertEquals(202, answer.getStatus());
		assertEquals("WPP_PS_RESPONSE", answer.getEnvelopeText());
		assertEquals("Success", ((WppPsResponseCommand) answer.getEnvelopeContent()).getDesc());
	}

	@Test
	public void unknownCommandsAndNonTextBodiesAreRefused() throws Exception
	{
		// Each body names the command WPP_X; the plain-text case and the octet-stream case must
		// both be refused.
		String xml = "<?xml version=\"1.0\"?><misc_command><command_name>WPP_X</command_name></misc_command>";
		String[] types = {"text/plain; charset=utf-8", "application/octet-stream"};
		for (int i = 0; i < types.length; i++)
		{
			// `xml.length()` equals its byte count only because the XML is all ASCII, which keeps
			// Content-Length exact in UTF-8.
			String text = "POST /wpp HTTP/1.0\r\nContent-Type: " + types[i] + "\r\nContent-Length: " + xml.length()
				+ "\r\n\r\n" + xml;
			Packet packet = new Packet();
			packet.readFrom(new DataInputStream(new ByteArrayInputStream(text.getBytes("utf-8"))));
			try
			{
				// Reading the raw packet succeeds; the refusal has to come from `onEncoded` when
				// it parses the envelope.
				new HttpRequest(packet).onEncoded();
				fail(types[i]);
			}
			catch (ProtocolException expected)
			{
			}
		}
	}
}
