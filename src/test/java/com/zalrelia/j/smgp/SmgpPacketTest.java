/*
 * Round-trips SMGP 2 and SMGP 3 packets through the shared `PacketWire` helpers in the order the
 * codec session uses. A test writes a typed packet, reads its header back and passes a typed
 * packet built from that header to `finish`, which returns it decoded. Login, submit, delivery
 * report and the SMGP 3 submit and deliver with their extra parameters are compared field by
 * field, including defaults the sender supplies. A final test checks that a cut response throws
 * and a rewritten command byte fails `isValid`.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.packet.PacketWire;
import com.zalrelia.packet.ProtocolException;

import static org.junit.Assert.*;
import static com.zalrelia.packet.PacketWire.finish;
import org.junit.Test;

/**
 * SMGP 2 and 3 packets written and read back in the order the codec session uses.
 */
public class SmgpPacketTest
{
    /**
     * A fresh `SmgpPacket` serves as the scratch buffer for each write.
     */
    private static byte[] write(SmgpPacket packet) throws Exception
    {
        return PacketWire.write(packet, new SmgpPacket());
    }

    private static SmgpPacket readHeader(byte[] bytes) throws Exception
    {
        return PacketWire.readHeader(bytes, new SmgpPacket());
    }

    private static byte[] tenBytes(int first)
    {
        byte[] id = new byte[10];
        for (int i = 0; i < id.length; i++)
            id[i] = (byte) (first + i);
        return id;
    }

    @Test
    public void loginComesBack() throws Exception
    {
        SmgpLogin login = new SmgpLogin();
        login.sequence = 1;
        login.clientId = "sp0001";
        login.authenticatorClient = new byte[16];
        // A nonzero last byte shows the authenticator comes back in full, not trimmed or
        // zero-filled.
        login.authenticatorClient[15] = 9;
        login.loginMode = 2;
        login.timestamp = 1201080000;
        assertTrue(login.isValid());
        byte[] bytes = write(login);
        // The 12-byte header plus a 30-byte login body.
        assertEquals(12 + 30, bytes.length);

        SmgpPacket header = readHeader(bytes);
        assertEquals(1, header.command);
        assertEquals(1, header.sequence);
        SmgpLogin back = finish(new SmgpLogin(header));
        assertEquals("sp0001", back.clientId);
        assertArrayEquals(login.authenticatorClient, back.authenticatorClient);
        assertEquals(2, back.loginMode);
        assertEquals(1201080000, back.timestamp);
        // `version` is never set on the sent login but decodes as 0x13, the value the login
        // supplies when none is given.
        assertEquals(0x13, back.version);
    }

    @Test
    public void submitComesBack() throws Exception
    {
        SubmitRequest submit = new SubmitRequest(5);
        submit.msgType = 6;
        submit.needReport = 1;
        submit.priority = 2;
        submit.serviceId = "NEWS";
        submit.feeType = "02";
        submit.fixedFee = "500";
        submit.feeCode = "0";
        submit.msgFmt = 15;
        submit.validTime = "091231235900032+";
        submit.srcTermId = "118001";
        submit.chargeTermId = "13300000001";
        submit.destTermIdCount = 1;
        submit.destTermIds = new String[] { "13300000002" };
        submit.msgContent = "hello".getBytes();
        submit.msgLength = 5;
        assertTrue(submit.isValid());

        SmgpPacket header = readHeader(write(submit));
        assertEquals(2, header.command);
        SubmitRequest back = finish(new SubmitRequest(header));
        assertEquals(5, back.sequence);
        assertEquals(6, back.msgType);
        assertEquals(1, back.needReport);
        assertEquals(2, back.priority);
        assertEquals("NEWS", back.serviceId);
        assertEquals("02", back.feeType);
        assertEquals("500", back.fixedFee);
        assertEquals("0", back.feeCode);
        assertEquals(15, back.msgFmt);
        assertEquals("091231235900032+", back.validTime);
        // `atTime` is never set and comes back null, not as an empty string.
        assertNull(back.atTime);
        assertEquals("118001", back.srcTermId);
        assertEquals("13300000001", back.chargeTermId);
        assertArrayEquals(submit.destTermIds, back.destTermIds);
        assertArrayEquals("hello".getBytes(), back.msgContent);
        // `reserve` is never set on the sent submit, yet it decodes as "19751204", so that is the
        // value written when none is given.
        assertEquals("19751204", back.reserve);
    }

    @Test
    public void deliveredReportComesBack() throws Exception
    {
        SmgpDeliver report = new SmgpDeliver(6);
        report.msgId = tenBytes(1);
        // With `isReport` 1, the content is laid out as a status report; the "hello" set in
        // `msgContent` comes back in the report's `txt` field.
        report.isReport = 1;
        report.receiveTime = "20120108000000";
        report.srcTermId = "13300000002";
        report.destTermId = "118001";
        report.id = tenBytes(20);
        report.submitDate = "1201080000";
        report.doneDate = "1201080001";
        report.stat = "DELIVRD";
        report.msgContent = "hello".getBytes();

        SmgpPacket header = readHeader(write(report));
        assertEquals(3, header.command);
        SmgpDeliver back = finish(new SmgpDeliver(header));
        assertArrayEquals(tenBytes(1), back.msgId);
        assertEquals(1, back.isReport);
        // `msgFormat` was never set and reads back as 0.
        assertEquals(0, back.msgFormat);
        assertEquals("20120108000000", back.receiveTime);
        assertEquals("13300000002", back.srcTermId);
        assertEquals("118001", back.destTermId);
        assertArrayEquals(tenBytes(20), back.id);
        // `sub`, `dlvrd` and `err` are never set on the sent report but decode as "001", "001" and
        // "000", the values written when none are given.
        assertEquals("001", back.sub);
        assertEquals("001", back.dlvrd);
        assertEquals("1201080000", back.submitDate);
        assertEquals("1201080001", back.doneDate);
        assertEquals("DELIVRD", back.stat);
        assertEquals("000", back.err);
        assertArrayEquals("hello".getBytes(), back.txt);
    }

    @Test
    public void smgp3SubmitAndDeliverCarryTheirParameters() throws Exception
    {
        Submit submit = new Submit();
        submit.sequence = 7;
        submit.destTermIdCount = 1;
        submit.destTermIds = new String[] { "13300000002" };
        submit.msgContent = "hi".getBytes();
        submit.msgLength = 2;
        submit.linkId = "LINK-0001";
        submit.submitMsgType = 13;
        Submit sback = finish(new Submit(readHeader(write(submit))));
        assertEquals("LINK-0001", sback.linkId);
        assertEquals(13, sback.submitMsgType);
        assertArrayEquals("hi".getBytes(), sback.msgContent);

        Deliver deliver = new Deliver();
        deliver.sequence = 8;
        deliver.msgId = tenBytes(1);
        deliver.receiveTime = "20120108000000";
        deliver.srcTermId = "13300000002";
        deliver.destTermId = "118001";
        deliver.msgContent = "mo".getBytes();
        deliver.msgLength = 2;
        deliver.linkId = "LINK-0002";
        Deliver dback = finish(new Deliver(readHeader(write(deliver))));
        assertEquals("LINK-0002", dback.linkId);
        // `submitMsgType` is not set on the deliver and comes back as 0, while the `linkId` that
        // was set comes back intact.
        assertEquals(0, dback.submitMsgType);
        assertEquals("13300000002", dback.srcTermId);
        assertArrayEquals("mo".getBytes(), dback.msgContent);
    }

    @Test
    public void truncatedOrUnknownPacketIsRefused() throws Exception
    {
        SmgpDeliverResponse response = new SmgpDeliverResponse(3);
        response.msgId = tenBytes(1);
        byte[] bytes = write(response);
        // Cutting the last 4 bytes drops the response's status, and the lowest length byte is
        // rewritten to match, so only the body decode fails.
        byte[] cut = new byte[bytes.length - 4];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        cut[3] = (byte) cut.length;
        try
        {
            finish(new SmgpDeliverResponse(readHeader(cut)));
            fail("a response without its status was read");
        }
        catch (ProtocolException expected)
        {
        }

        ActiveTest test = new ActiveTest();
        test.sequence = 1;
        bytes = write(test);
        assertTrue(readHeader(bytes).isValid());
        // Byte 7 is the low byte of the command field, so writing 5 there turns the active test
        // into an undefined command that still reads back as a header but fails `isValid`.
        bytes[7] = 5;
        SmgpPacket unknown = readHeader(bytes);
        assertEquals(5, unknown.command);
        assertFalse(unknown.isValid());
    }
}
