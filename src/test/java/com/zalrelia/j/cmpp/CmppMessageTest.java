/*
 * Round-trips CMPP 2.0 and 3.0 packets through bytes and back, repeating the call order a CMPP
 * session uses so that each encoder is checked against its own decoder. A test fills a typed
 * packet and turns it into a byte array with `write`. `read` parses the fixed header back into a
 * plain `CmppMessage`, and `unwrap` runs the decode hooks on a typed packet built from that
 * header. Most tests compare fields after the round trip. Others pin exact byte counts and
 * offsets, or check that truncated streams and undefined commands are refused.
 */
package com.zalrelia.j.cmpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalrelia.codec.Base64;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cmpp.CmppDeliverResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Arrays;

import org.junit.Test;

/**
 * CMPP 2.0 and 3.0 packets written to bytes and read back the way a CMPP session does it.
 */
public class CmppMessageTest
{
	/**
	 * The steps of the session's writePacket, with plain CmppMessage codec buffers.
	 */
	private static byte[] write(CmppMessage outgoing) throws Exception
	{
		// Both buffers are new on every call, so nothing carries over from one packet to the next
		// within a test.
		CmppMessage encodeBuffer = new CmppMessage();
		SimplePacket writeBuffer = new SimplePacket();
		// The outgoing packet's own hooks run before the copy, so `encodeBuffer` starts from the
		// state they leave behind.
		outgoing.onEncode();
		outgoing.onDecoded();
		encodeBuffer.copyFrom(outgoing);
		encodeBuffer.onEncode();
		// The encode buffer is rewound to position 0 before its decoded hook and before it is
		// copied into the wire packet.
		encodeBuffer.rewind(true, 0);
		encodeBuffer.onDecoded();
		writeBuffer.copyFrom(encodeBuffer);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Only `writeBuffer` touches the stream, so the returned array holds exactly the bytes a
		// peer would receive.
		writeBuffer.writeTo(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	/**
	 * The steps of the session's readPacket up to the header; the caller unwraps the body.
	 */
	private static CmppMessage read(byte[] bytes) throws Exception
	{
		SimplePacket readBuffer = new SimplePacket();
		CmppMessage decodeBuffer = new CmppMessage();
		readBuffer.reset();
		// `readFrom` consumes one packet; if the stream ends before the length the header gives,
		// it throws `EOFException`, as the truncation test relies on.
		readBuffer.readFrom(new DataInputStream(new ByteArrayInputStream(bytes)));
		decodeBuffer.copyFrom(readBuffer);
		// Only the header is handled here; the body stays for the typed packet the caller builds
		// from this buffer.
		decodeBuffer.onEncoded();
		return decodeBuffer;
	}

	/**
	 * Runs the decode hooks on a typed packet that was constructed from a header buffer, and
	 * returns that same packet so a test can build and unwrap it in one expression.
	 */
	private static <T extends CmppMessage> T unwrap(T packet) throws Exception
	{
		packet.onEncoded();
		packet.onDecode();
		return packet;
	}

	@Test
	public void cmpp2LoginSubmitAndDeliverWithReport() throws Exception
	{
		ConnectRequest connect = new ConnectRequest();
		connect.sequence = 7;
		connect.sourceAddress = "901234";
		connect.authenticatorSource = "0123456789abcdef".getBytes();
		connect.timestamp = 1231235959;
		byte[] bytes = write(connect);
		// total, command 1, sequence 7, then 6 + 16 + 1 + 4 body bytes
		assertEquals(39, bytes.length);
		// Offsets 4 to 7 hold the big-endian command field, so byte 7 is its low byte: 1 here, the
		// connect command.
		assertEquals(1, bytes[7]);
		CmppMessage header = read(bytes);
		assertEquals(1, header.command);
		ConnectRequest connect2 = unwrap(new ConnectRequest(header));
		assertEquals(7, connect2.sequence);
		assertEquals("901234", connect2.sourceAddress);
		assertArrayEquals(connect.authenticatorSource, connect2.authenticatorSource);
		// `version` is never set on the sent request, yet it comes back as 0x12, so the request
		// supplies that value when none is given.
		assertEquals(0x12, connect2.version);
		assertEquals(1231235959, connect2.timestamp);

		CmppConnectResponse2 connected = new CmppConnectResponse2(7);
		connected.status = 3;
		connected.authenticatorIsmg = "fedcba9876543210".getBytes();
		CmppConnectResponse2 connected2 = unwrap(new CmppConnectResponse2(read(write(connected))));
		// -2147483647 is 0x80000001, the connect command 1 with the top bit set to mark a
		// response.
		assertEquals(-2147483647, connected2.command);
		assertEquals(3, connected2.status);
		assertArrayEquals(connected.authenticatorIsmg, connected2.authenticatorIsmg);

		SubmitRequest submit = new SubmitRequest(9);
		submit.msgId = 0x0102030405060708L;
		submit.pkTotal = 1;
		submit.pkNumber = 1;
		submit.registeredDelivery = 1;
		submit.serviceId = "HELP";
		submit.msgSrc = "901234";
		submit.feeType = "02";
		submit.feeCode = "10";
		submit.srcTerminalId = "1065800";
		submit.destUsrTl = 2;
		submit.destTerminalIds = new String[] {"13900000001", "13900000002"};
		submit.msgFmt = 15;
		submit.msgContent = "hello".getBytes();
		// `msgLength` is set together with the content so that the length field and the bytes
		// written agree.
		submit.msgLength = 5;
		CmppMessage header2 = read(write(submit));
		assertEquals(4, header2.command);
		SubmitRequest submit2 = unwrap(new SubmitRequest(header2));
		assertEquals(9, submit2.sequence);
		assertEquals(submit.msgId, submit2.msgId);
		assertEquals(1, submit2.registeredDelivery);
		assertEquals("HELP", submit2.serviceId);
		// A string field left unset comes back as null, not as an empty string.
		assertNull(submit2.feeTerminalId);
		assertEquals("901234", submit2.msgSrc);
		assertEquals("02", submit2.feeType);
		assertEquals("10", submit2.feeCode);
		assertEquals("1065800", submit2.srcTerminalId);
		assertEquals(Arrays.asList(submit.destTerminalIds), Arrays.asList(submit2.destTerminalIds));
		assertEquals(15, submit2.msgFmt);
		assertArrayEquals(submit.msgContent, submit2.msgContent);

		CmppSubmitResponse submitted = new CmppSubmitResponse(9);
		submitted.msgId = submit.msgId;
		submitted.result = 8;
		CmppSubmitResponse submitted2 = unwrap(new CmppSubmitResponse(read(write(submitted))));
		assertEquals(submit.msgId, submitted2.msgId);
		assertEquals(8, submitted2.result);

		CmppDeliver deliver = new CmppDeliver(11);
		deliver.msgId = 42L;
		deliver.destinationId = "1065800";
		deliver.serviceId = "HELP";
		deliver.msgFmt = 0;
		deliver.srcTerminalId = "13900000001";
		deliver.msgContent = "hi".getBytes();
		deliver.msgLength = 2;
		CmppDeliver deliver2 = unwrap(new CmppDeliver(read(write(deliver))));
		assertEquals("1065800", deliver2.destinationId);
		assertEquals("13900000001", deliver2.srcTerminalId);
		assertArrayEquals(deliver.msgContent, deliver2.msgContent);

		CmppDeliver report = new CmppDeliver(12);
		report.msgId = 43L;
		report.destinationId = "1065800";
		report.srcTerminalId = "13900000001";
		report.registeredDelivery = 1;
		// The report's `submitId` is the submit's `msgId`, which is how a report points back to
		// the message it reports on.
		report.submitId = submit.msgId;
		report.status = "DELIVRD";
		report.submitTime = "0712311200";
		report.doneTime = "0712311201";
		report.destTerminalId = "13900000001";
		report.smscSequence = 99;
		CmppDeliver report2 = unwrap(new CmppDeliver(read(write(report))));
		assertEquals(1, report2.registeredDelivery);
		assertEquals(submit.msgId, report2.submitId);
		assertEquals("DELIVRD", report2.status);
		assertEquals("0712311200", report2.submitTime);
		assertEquals("0712311201", report2.doneTime);
		assertEquals("13900000001", report2.destTerminalId);
		assertEquals(99, report2.smscSequence);
		// A report carries the report block in place of the content, so `msgContent` stays null
		// after decoding.
		assertNull(report2.msgContent);

		CmppDeliverResponse delivered = new CmppDeliverResponse(12);
		delivered.msgId = 43L;
		delivered.result = 0;
		CmppDeliverResponse delivered2 = unwrap(new CmppDeliverResponse(read(write(delivered))));
		// -2147483643 is 0x80000005, the deliver command 5 with the response bit set.
		assertEquals(-2147483643, delivered2.command);
		assertEquals(43L, delivered2.msgId);
	}

	@Test
	public void cmpp2ConnectStatusAndDeliverLengthAreOneOctet() throws Exception
	{
		CmppConnectResponse2 connected = new CmppConnectResponse2(7);
		connected.status = 3;
		connected.authenticatorIsmg = new byte[16];
		byte[] bytes = write(connected);
		// header, then status 1, authenticator 16, version 1
		assertEquals(30, bytes.length);
		// Byte 12 is the first body byte after the 12-byte header; status 3 sitting there alone
		// shows the CMPP 2 status is one octet wide.
		assertEquals(3, bytes[12]);

		CmppDeliver report = new CmppDeliver(12);
		report.registeredDelivery = 1;
		// With no content set, `msgLength` 60 still decides how many bytes of report block are
		// written.
		report.msgLength = 60;
		bytes = write(report);
		// header, 65 bytes up to Msg_Length, the 60-byte report block, 8 reserved
		assertEquals(145, bytes.length);
		// 12 + 64 is the 65th body byte, the Msg_Length octet, and it holds 60 exactly.
		assertEquals(60, bytes[12 + 64]);
	}

	@Test
	public void cmpp3LoginSubmitAndDeliverWithReport() throws Exception
	{
		ConnectRequest connect = new ConnectRequest();
		connect.sequence = 1;
		// Setting 0x30 explicitly makes the same `ConnectRequest` class announce CMPP 3.0, and the
		// decoded value must keep it.
		connect.version = 0x30;
		connect.sourceAddress = "901234";
		connect.authenticatorSource = new byte[16];
		assertEquals(0x30, unwrap(new ConnectRequest(read(write(connect)))).version);

		CmppConnectResponse connected = new CmppConnectResponse(1);
		connected.status = 4;
		connected.authenticatorIsmg = new byte[16];
		connected.version = 0x30;
		CmppConnectResponse connected2 = unwrap(new CmppConnectResponse(read(write(connected))));
		assertEquals(4, connected2.status);
		assertEquals(0x30, connected2.version);

		// The message passed in supplies the header: command 4, and the sequence 5 that is
		// asserted after decoding.
		CMPP3Submit submit = new CMPP3Submit(new CmppMessage(4, 5));
		submit.pkTotal = 1;
		submit.pkNumber = 1;
		submit.feeUserType = 3;
		submit.feeTerminalId = "13900000009";
		submit.feeType = "01";
		submit.destUsrTl = 2;
		submit.destTerminalIds = new String[] {"13900000001", "13900000002"};
		submit.msgContent = "hello".getBytes();
		submit.msgLength = 5;
		submit.linkId = "link-1";
		byte[] bytes = write(submit);
		CMPP3Submit submit2 = unwrap(new CMPP3Submit(read(bytes)));
		assertEquals(5, submit2.sequence);
		assertEquals("13900000009", submit2.feeTerminalId);
		assertEquals("01", submit2.feeType);
		assertEquals(Arrays.asList(submit.destTerminalIds), Arrays.asList(submit2.destTerminalIds));
		assertArrayEquals(submit.msgContent, submit2.msgContent);
		assertEquals("link-1", submit2.linkId);

		CMPP3SubmitResponse submitted = new CMPP3SubmitResponse(5);
		submitted.msgId = 77L;
		// A result of 300 does not fit in one octet, so it only round-trips because the CMPP 3
		// response writes this field wider than a byte; the deliver response's 500 checks the
		// same.
		submitted.result = 300;
		CMPP3SubmitResponse submitted2 = unwrap(new CMPP3SubmitResponse(read(write(submitted))));
		assertEquals(77L, submitted2.msgId);
		assertEquals(300, submitted2.result);

		CMPP3Deliver report = new CMPP3Deliver(new CmppMessage(5, 6));
		report.srcTerminalId = "13900000001";
		report.registeredDelivery = 1;
		report.submitId = 77L;
		report.status = "DELIVRD";
		report.destTerminalId = "13900000001";
		report.smscSequence = 5;
		report.linkId = "link-1";
		CMPP3Deliver report2 = unwrap(new CMPP3Deliver(read(write(report))));
		assertEquals("13900000001", report2.srcTerminalId);
		assertEquals(77L, report2.submitId);
		assertEquals("DELIVRD", report2.status);
		assertEquals("13900000001", report2.destTerminalId);
		assertEquals(5, report2.smscSequence);
		assertEquals("link-1", report2.linkId);

		CMPP3DeliverResponse delivered = new CMPP3DeliverResponse(6);
		delivered.msgId = 9L;
		delivered.result = 500;
		CMPP3DeliverResponse delivered2 = unwrap(new CMPP3DeliverResponse(read(write(delivered))));
		assertEquals(9L, delivered2.msgId);
		assertEquals(500, delivered2.result);
	}

	@Test
	public void cmpp3SubmitWithPseudoDestinationsIsValidAndComesBack() throws Exception
	{
		// 32 bytes with values 1 to 32, so every position differs and any reordering or loss would
		// alter the encoded string.
		byte[] raw = new byte[32];
		for (int i = 0; i < raw.length; i++) raw[i] = (byte) (i + 1);
		CMPP3Submit submit = new CMPP3Submit(new CmppMessage(4, 5));
		submit.pkTotal = 1;
		submit.pkNumber = 1;
		submit.feeType = "01";
		submit.destTerminalType = 1;
		submit.destUsrTl = 1;
		// With `destTerminalType` 1, the destination is a Base64 string rather than a phone
		// number, and `isValid` must accept it both before sending and after decoding.
		submit.destTerminalIds = new String[] {Base64.encode(raw)};
		submit.msgContent = "hello".getBytes();
		submit.msgLength = 5;
		assertTrue(submit.isValid());
		CMPP3Submit submit2 = unwrap(new CMPP3Submit(read(write(submit))));
		assertEquals(submit.destTerminalIds[0], submit2.destTerminalIds[0]);
		assertTrue(submit2.isValid());
	}

	@Test
	public void truncatedAndUnknownPacketsAreRefused() throws Exception
	{
		// a session takes neither as request nor as response what CMPP does not define
		assertFalse(CommandTypes.isRequest(0x10) || CommandTypes.isResponse(0x80000010));
		// Submit, command 4, is allowed from a transmitter and deliver, command 5, is not.
		assertTrue(CommandTypes.allowsTransmitter(4) && !CommandTypes.allowsTransmitter(5));

		SubmitRequest submit = new SubmitRequest(9);
		submit.destUsrTl = 1;
		submit.destTerminalIds = new String[] {"13900000001"};
		byte[] bytes = write(submit);

		// the stream ends before the length that the header gives
		try
		{
			// Dropping only the last byte leaves the header promising more than the stream holds,
			// so the read itself fails with `EOFException`.
			read(Arrays.copyOf(bytes, bytes.length - 1));
			fail();
		}
		catch (EOFException expected)
		{
		}

		// the header gives a length that cuts the body short
		byte[] cut = Arrays.copyOf(bytes, 40);
		// Overwriting the lowest length byte makes the header claim exactly the 40 bytes that were
		// kept, so the read succeeds and the `ProtocolException` can only come from decoding the
		// short body.
		cut[3] = 40;
		try
		{
			unwrap(new SubmitRequest(read(cut)));
			fail();
		}
		catch (ProtocolException expected)
		{
		}
	}
}
