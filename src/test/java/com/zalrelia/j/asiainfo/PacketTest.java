/*
 * Round-trips text packets the way the buffered session does: outgoing packets go through
 * copy-and-write, incoming text through reset-and-read, and the read Packet is decoded into a
 * typed packet with onEncoded. The tests cover login, refused login, submit, submit response,
 * deliver and status report. They also cover escaping of markup and non-ASCII content, plain text
 * versus base64, and a multipart submit. The last test checks that unknown or unterminated packets
 * are refused. The raw Packet is checked for its command code, and the typed fields are compared
 * after decoding.
 */
package com.zalrelia.j.asiainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalrelia.http.packet.Multipart;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.packet.ProtocolException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/**
 * AsiaInfo text packets written and read back the way the buffered session does it.
 */
public class PacketTest
{
	private static byte[] write(Packet outgoing) throws Exception
	{
		Packet outputPacket = new Packet();
		// onDecoded renders the outgoing packet before copyFrom, so the copy written out holds its
		// text.
		outgoing.onDecoded();
		outputPacket.copyFrom(outgoing);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		outputPacket.writeTo(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	private static Packet read(String text) throws Exception
	{
		Packet inputPacket = new Packet();
		inputPacket.reset();
		inputPacket.readFrom(new DataInputStream(new ByteArrayInputStream(text.getBytes("utf-8"))));
		return inputPacket;
	}

	private static Packet read(byte[] bytes) throws Exception
	{
		// Written bytes are decoded as UTF-8 and handed to the text reader, so non-ASCII content
		// must still be valid UTF-8 after writing.
		return read(new String(bytes, "utf-8"));
	}

	@Test
	public void loginSubmitAndDeliverWithReport() throws Exception
	{
		LoginPacket login = new LoginPacket();
		login.type = "SENDER";
		login.account = "sp01";
		login.password = "secret";
		Packet packet = read(write(login));
		// The read packet carries command 1 for a login; a LoginPacket is then built from it and
		// decoded separately.
		assertEquals(1, packet.command);
		LoginPacket login2 = new LoginPacket(packet);
		login2.onEncoded();
		assertEquals("SENDER", login2.type);
		assertEquals("sp01", login2.account);
		assertEquals("secret", login2.password);

		LoginResponse refused = new LoginResponse();
		refused.status = 101;
		packet = read(write(refused));
		assertEquals(128, packet.command);
		// A LoginResponse is read back as a GenericResponse with command 128, and its status 101
		// survives.
		GenericResponse refused2 = new GenericResponse(packet);
		refused2.onEncoded();
		assertEquals(101, refused2.status);

		Submit submit = new Submit();
		submit.msgSrc = "901234";
		submit.serviceId = "HELP";
		submit.srcId = "1065800";
		submit.destTerminalIds = new String[] {"13900000001", "13900000002"};
		// The content holds <, & and two Chinese characters, so escaping and UTF-8 must both hold
		// across the trip. msgLength is the char count: 11 here.
		submit.msgContent = "a < b & \u4e2d\u6587!";
		submit.msgLength = submit.msgContent.length();
		submit.feeType = 2;
		submit.feeCode = 10;
		submit.registeredDelivery = true;
		packet = read(write(submit));
		assertEquals(2, packet.command);
		Submit submit2 = new Submit(packet);
		submit2.onEncoded();
		assertEquals("901234", submit2.msgSrc);
		assertEquals("HELP", submit2.serviceId);
		assertEquals("1065800", submit2.srcId);
		assertEquals(Arrays.asList(submit.destTerminalIds), Arrays.asList(submit2.destTerminalIds));
		assertEquals(submit.msgContent, submit2.msgContent);
		assertEquals(submit.msgLength, submit2.msgLength);
		assertEquals(2, submit2.feeType);
		assertEquals(10, submit2.feeCode);
		assertTrue(submit2.registeredDelivery);

		AsiainfoSubmitResponse submitted = new AsiainfoSubmitResponse();
		submitted.msgId = "0001";
		packet = read(write(submitted));
		AsiainfoSubmitResponse submitted2 = new AsiainfoSubmitResponse(packet);
		submitted2.onEncoded();
		// No status was set on the submit response; it reads back as 0, along with the id.
		assertEquals(0, submitted2.status);
		assertEquals("0001", submitted2.msgId);

		DeliverPacket deliver = new DeliverPacket();
		deliver.srcTerminalId = "13900000001";
		deliver.destTerminalIds = new String[] {"1065800"};
		deliver.msgId = "0002";
		deliver.msgContent = "hi there!";
		deliver.msgLength = 9;
		packet = read(write(deliver));
		assertEquals(3, packet.command);
		DeliverPacket deliver2 = new DeliverPacket(packet);
		deliver2.onEncoded();
		assertEquals("13900000001", deliver2.srcTerminalId);
		assertEquals(Arrays.asList("1065800"), Arrays.asList(deliver2.destTerminalIds));
		assertEquals("0002", deliver2.msgId);
		assertEquals("hi there!", deliver2.msgContent);
		// registeredDelivery was never set on this deliver, so it comes back false.
		assertFalse(deliver2.registeredDelivery);

		StatusReport report = new StatusReport();
		report.msgId = "0001";
		report.stat = "DELIVRD";
		packet = read(write(report));
		// A status report reads back with command 4, after login 1, submit 2 and deliver 3.
		assertEquals(4, packet.command);
		StatusReport report2 = new StatusReport(packet);
		report2.onEncoded();
		assertEquals("0001", report2.msgId);
		assertEquals("DELIVRD", report2.stat);
	}

	@Test
	public void deliverContentWithMarkupComesBack() throws Exception
	{
		DeliverPacket deliver = new DeliverPacket();
		deliver.srcTerminalId = "13900000001";
		deliver.destTerminalIds = new String[] {"1065800"};
		deliver.msgContent = "a < b & c";
		deliver.msgLength = deliver.msgContent.length();
		DeliverPacket deliver2 = new DeliverPacket(read(write(deliver)));
		deliver2.onEncoded();
		// Markup in deliver content must come back unescaped.
		assertEquals("a < b & c", deliver2.msgContent);
	}

	@Test
	public void plainTextOfLettersAndDigitsStaysPlainText() throws Exception
	{
		Submit submit = new Submit();
		submit.msgContent = "Hello";
		Submit submit2 = new Submit(read(write(submit)));
		submit2.onEncoded();
		// Content of only letters and digits is read back as not base64-coded.
		assertFalse(submit2.base64Coded);
		assertEquals("Hello", submit2.msgContent);

		DeliverPacket deliver = new DeliverPacket();
		deliver.msgContent = "Test1234";
		DeliverPacket deliver2 = new DeliverPacket(read(write(deliver)));
		deliver2.onEncoded();
		assertFalse(deliver2.base64Coded);
		assertEquals("Test1234", deliver2.msgContent);
	}

	@Test
	public void submitResponseWithoutMessageIdIsReadBack() throws Exception
	{
		// status 0 and no id go out as a bare "-OK"
		AsiainfoSubmitResponse submitted = new AsiainfoSubmitResponse(read(write(new AsiainfoSubmitResponse())));
		submitted.onEncoded();
		assertEquals(0, submitted.status);
		// With no id written, msgId reads back as null.
		assertNull(submitted.msgId);
	}

	@Test
	public void multipartSubmitTravelsAsBase64() throws Exception
	{
		Multipart multipart = new Multipart();
		multipart.setContentType("multipart/related");
		multipart.setContentReference("<ref-1>");
		FilePart text = new FilePart();
		text.setContentType("text/plain");
		text.setContentId("<t1>");
		text.setContent("hello mms".getBytes("utf-8"));
		multipart.addPart(text);
		Submit submit = new Submit();
		submit.destTerminalIds = new String[] {"13900000001"};
		// The multipart's content reference matches the submit's contentRef. After the trip, that
		// reference is read back as the multipart's content id.
		submit.contentRef = "<ref-1>";
		submit.multipart = multipart;

		Submit submit2 = new Submit(read(write(submit)));
		submit2.onEncoded();
		// A multipart submit reads back as base64-coded, and its single text part returns with its
		// id and UTF-8 bytes.
		assertTrue(submit2.base64Coded);
		assertEquals("<ref-1>", submit2.contentRef);
		assertEquals("<ref-1>", submit2.multipart.getContentId());
		assertEquals(1, submit2.multipart.getPartCount());
		assertEquals("<t1>", submit2.multipart.getPart(0).getContentId());
		assertEquals("hello mms", new String(submit2.multipart.getPart(0).getContent(), "utf-8"));
	}

	@Test
	public void unknownAndTruncatedPacketsAreRefused() throws Exception
	{
		try
		{
			// An element the reader does not know makes readFrom fail with IOException.
			read("<Query>\r\n</Query>\r\n\r\n");
			fail();
		}
		catch (IOException expected)
		{
		}

		// the packet ends before its closing element
		Packet packet = read("<StatusReport>\r\n<StatMsgId>0001</StatMsgId>\r\n\r\n");
		// The truncated report passes readFrom and fails only when decoded, with
		// ProtocolException.
		try
		{
			new StatusReport(packet).onEncoded();
			fail();
		}
		catch (ProtocolException expected)
		{
		}
	}
}
