/*
 * Round-trips MPCP packets through the shared `PacketWire` helpers, in the order the codec session
 * uses. A test fills a typed packet and writes it using a fresh `MpcpPacket` as scratch buffer. It
 * reads the header back, wraps it in the matching typed class and calls `onEncoded` to decode the
 * body. Login, submit and deliver are compared field by field, and further cases check that a cut
 * body throws and an undefined command fails `isValid`.
 */
package com.zalrelia.j.mpcp;

import com.zalrelia.packet.PacketWire;
import com.zalrelia.packet.ProtocolException;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * MPCP packets written and read back in the order the codec session uses.
 */
public class MpcpPacketTest
{
    private static byte[] write(MpcpPacket packet) throws Exception
    {
        // The new `MpcpPacket` is the scratch buffer for the copy, so the packet under test is not
        // reused as the wire buffer.
        return PacketWire.write(packet, new MpcpPacket());
    }

    private static MpcpPacket readHeader(byte[] bytes) throws Exception
    {
        return PacketWire.readHeader(bytes, new MpcpPacket());
    }

    private static byte[] authenticator()
    {
        byte[] bytes = new byte[16];
        // Multiplying each index by 17 gives 16 different byte values, from 0 to 255, so a shifted
        // or reversed authenticator would not compare equal.
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (i * 17);
        return bytes;
    }

    @Test
    public void loginAndItsResponseComeBack() throws Exception
    {
        MpcpLogin login = new MpcpLogin();
        login.sequence = 7;
        login.spId = "901234";
        login.authenticatorSource = authenticator();
        login.loginType = 2;
        byte[] bytes = write(login);
        // length, command, status, sequence, then "901234\0", 16 bytes, type and version
        assertEquals(16 + 7 + 16 + 2, bytes.length);

        MpcpPacket header = readHeader(bytes);
        assertEquals(1, header.command);
        assertEquals(7, header.sequence);
        MpcpLogin back = new MpcpLogin(header);
        back.onEncoded();
        assertEquals("901234", back.spId);
        assertArrayEquals(authenticator(), back.authenticatorSource);
        assertEquals(2, back.loginType);
        // `version` is never set on the sent login, yet it decodes as 18, so the login fills that
        // value when none is given.
        assertEquals(18, back.version);
        assertTrue(back.isValid());

        MpcpLoginResponse response = new MpcpLoginResponse(7);
        response.error = 17;
        response.authenticatorSp = authenticator();
        header = readHeader(write(response));
        // 0x80000001 is the login command 1 with the top bit set, and the `error` 17 travels in
        // the header's status field.
        assertEquals(0x80000001, header.command);
        assertEquals(17, header.error);
        MpcpLoginResponse answer = new MpcpLoginResponse(header);
        answer.onEncoded();
        assertArrayEquals(authenticator(), answer.authenticatorSp);
        assertEquals(18, answer.version);
    }

    @Test
    public void submitAndDeliverComeBackWithTheirFields() throws Exception
    {
        MpcpSubmit submit = new MpcpSubmit();
        submit.sequence = 3;
        submit.priority = 5;
        submit.spId = "901234";
        submit.serviceType = "NEWS";
        submit.info_fee = 100;
        submit.messageMode = 1;
        submit.validityPeriod = "2024010112000000";
        submit.sourceAddress = "10655";
        submit.destinationAddress = "13900000000";
        submit.dataCoding = 15;
        submit.shortMessage = "hello".getBytes();
        submit.smLength = 5;

        MpcpPacket header = readHeader(write(submit));
        assertEquals(3, header.command);
        MpcpSubmit back = new MpcpSubmit(header);
        back.onEncoded();
        assertEquals(5, back.priority);
        assertEquals("901234", back.spId);
        assertEquals("NEWS", back.serviceType);
        // `feeType` is never set on the submit but decodes as 1, so 1 is the value the sender
        // writes when none is given.
        assertEquals(1, back.feeType);
        assertEquals(100, back.info_fee);
        assertEquals(1, back.messageMode);
        assertEquals("2024010112000000", back.validityPeriod);
        assertEquals("10655", back.sourceAddress);
        assertEquals("13900000000", back.destinationAddress);
        assertEquals(15, back.dataCoding);
        assertArrayEquals("hello".getBytes(), back.shortMessage);
        assertTrue(back.isValid());

        MpcpSubmitResponse response = new MpcpSubmitResponse(3);
        response.messageId = "0A0B0C";
        header = readHeader(write(response));
        assertEquals(0x80000003, header.command);
        MpcpSubmitResponse answer = new MpcpSubmitResponse(header);
        answer.onEncoded();
        assertEquals("0A0B0C", answer.messageId);

        // a status report carries the report fields in place of the short message
        MpcpDeliver report = new MpcpDeliver();
        report.sequence = 4;
        report.messageId = "0A0B0D";
        report.sourceAddress = "13900000000";
        report.destinationAddress = "10655";
        report.messageMode = 1;
        report.submitId = "0A0B0C";
        report.status = "DELIVRD";
        report.submitTime = "2401011200";
        report.doneTime = "2401011201";
        header = readHeader(write(report));
        assertEquals(4, header.command);
        MpcpDeliver deliver = new MpcpDeliver(header);
        deliver.onEncoded();
        assertEquals("0A0B0D", deliver.messageId);
        assertEquals("13900000000", deliver.sourceAddress);
        assertEquals("10655", deliver.destinationAddress);
        assertEquals("0A0B0C", deliver.submitId);
        assertEquals("DELIVRD", deliver.status);
        assertEquals("2401011200", deliver.submitTime);
        assertEquals("2401011201", deliver.doneTime);
        // A report carries the report fields in place of the short message, so `shortMessage`
        // stays null.
        assertNull(deliver.shortMessage);
    }

    @Test
    public void truncatedBodyAndUnknownCommandAreRefused() throws Exception
    {
        MpcpLogin login = new MpcpLogin();
        login.sequence = 1;
        login.spId = "901234";
        login.authenticatorSource = authenticator();
        byte[] bytes = write(login);
        // cut the body inside the authenticator and keep the length field in step
        byte[] cut = new byte[bytes.length - 10];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        // The new length of 31 fits in the lowest length byte, so the header matches the shortened
        // array and only the body decode can fail.
        cut[3] = (byte) cut.length;
        MpcpLogin back = new MpcpLogin(readHeader(cut));
        try
        {
            back.onEncoded();
            fail("a truncated login must not decode");
        }
        catch (ProtocolException expected)
        {
        }

        // Command 5 is still written and read back as a header, but `isValid` rejects it.
        MpcpPacket unknown = new MpcpPacket(5, 1);
        MpcpPacket header = readHeader(write(unknown));
        assertEquals(5, header.command);
        assertFalse(header.isValid());
    }
}
