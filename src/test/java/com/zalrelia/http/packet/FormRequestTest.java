/*
 * Writes FormRequest and FormResponse objects through a separate write buffer and reads them back
 * through a reset read buffer, as the HTTP session's packet channel does. It then checks that
 * command codes, URL, status and form fields survive the trip. Further tests check that a request
 * built on a read buffer keeps its headers after that buffer is finalized, and that an unknown
 * method or empty input fails with IOException.
 */
package com.zalrelia.http.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * HTTP CMPP forms written and read back the way the packet channel of an HTTP session does it.
 */
public class FormRequestTest
{
	private static byte[] write(Packet outgoing) throws Exception
	{
		Packet writeBuffer = new Packet();
		// onDecoded fills the outgoing packet before copyFrom, so the copy in the write buffer
		// carries the encoded form.
		outgoing.onDecoded();
		writeBuffer.copyFrom(outgoing);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writeBuffer.writeTo(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	private static Packet read(byte[] bytes) throws Exception
	{
		Packet readBuffer = new Packet();
		// The buffer is reset before readFrom, the sequence a read buffer goes through before each
		// packet.
		readBuffer.reset();
		readBuffer.readFrom(new DataInputStream(new ByteArrayInputStream(bytes)));
		return readBuffer;
	}

	private static FormRequest readRequest(byte[] bytes) throws Exception
	{
		FormRequest request = new FormRequest(read(bytes));
		request.onEncoded();
		return request;
	}

	private static FormResponse readResponse(byte[] bytes) throws Exception
	{
		FormResponse response = new FormResponse(read(bytes));
		response.onEncoded();
		return response;
	}

	@Test
	public void submitAndDeliverWithReport() throws Exception
	{
		// The constructor argument comes back as the command read, 3 for this submit.
		FormRequest submit = new FormRequest(3);
		submit.setUrl("/hcmpp");
		submit.setParameter("command_id", "CMPPSubmit");
		submit.setParameter("src_terminal_id", "1065800");
		submit.setParameter("dest_url_tl", "1");
		submit.setParameter("dest_terminal_id[0]", "13900000001");
		submit.setParameter("msg_fmt", "15");
		submit.setParameter("msg_content", "68656C6C6F");
		// The service_id value holds &, a space and =, which the form encoding must escape and the
		// reader must restore exactly.
		submit.setParameter("service_id", "a&b =c");
		FormRequest submit2 = readRequest(write(submit));
		assertEquals(3, submit2.command);
		assertEquals("/hcmpp", submit2.getUrl());
		assertEquals("CMPPSubmit", submit2.getParameter("command_id"));
		assertEquals("1065800", submit2.getParameter("src_terminal_id"));
		assertEquals("13900000001", submit2.getParameter("dest_terminal_id[0]"));
		assertEquals(15, submit2.getByteParameter("msg_fmt", (byte)0));
		assertEquals("68656C6C6F", submit2.getParameter("msg_content"));
		assertEquals("a&b =c", submit2.getParameter("service_id"));

		// A response built with 0 reads back with command 9 and status 200, so the command read
		// does not follow the constructor argument here.
		FormResponse submitted = new FormResponse(0);
		submitted.setParameter("command_id", "CMPPSubmitResponse");
		submitted.setParameter("result", "0");
		submitted.setParameter("msg_id", "0102030405060708");
		FormResponse submitted2 = readResponse(write(submitted));
		assertEquals(9, submitted2.command);
		assertEquals(200, submitted2.getStatus());
		assertEquals("CMPPSubmitResponse", submitted2.getParameter("command_id"));
		assertEquals(0, submitted2.getIntParameter("result", -1));
		assertEquals("0102030405060708", submitted2.getParameter("msg_id"));

		// No URL is set on the deliver, and it reads back as /.
		FormRequest deliver = new FormRequest(1);
		deliver.setParameter("command_id", "CMPPDeliver");
		deliver.setParameter("registered_delivery", "1");
		deliver.setParameter("msg_id", "10");
		deliver.setParameter("submit_id", "0102030405060708");
		deliver.setParameter("status", "DELIVRD");
		deliver.setParameter("done_time", "0712311201");
		FormRequest deliver2 = readRequest(write(deliver));
		assertEquals(1, deliver2.command);
		assertEquals("/", deliver2.getUrl());
		assertEquals(1, deliver2.getIntParameter("registered_delivery", 0));
		assertEquals(10L, deliver2.getLongParameter("msg_id", 0L));
		assertEquals("0102030405060708", deliver2.getParameter("submit_id"));
		assertEquals("DELIVRD", deliver2.getParameter("status"));
		assertEquals("0712311201", deliver2.getParameter("done_time"));
	}

	@Test
	public void requestKeepsItsHeadersWhenTheReadBufferIsFinalized() throws Exception
	{
		FormRequest submit = new FormRequest(3);
		submit.setParameter("command_id", "CMPPSubmit");
		Packet readBuffer = read(write(submit));
		FormRequest request = new FormRequest(readBuffer);
		// Finalizing the read buffer must not take away the headers the FormRequest already holds.
		readBuffer.finalize();
		assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
	}

	@Test
	public void unknownAndTruncatedPacketsAreRefused() throws Exception
	{
		try
		{
			// FETCH is not a method the reader accepts, and zero bytes are a truncated packet;
			// each must throw IOException.
			read("FETCH /hcmpp HTTP/1.0\r\n\r\n".getBytes());
			fail();
		}
		catch (IOException expected)
		{
		}
		try
		{
			read(new byte[0]);
			fail();
		}
		catch (IOException expected)
		{
		}
	}
}
