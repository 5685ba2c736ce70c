/*
 * Round-trips CNGP packets through PacketWire. write encodes a packet, readHeader decodes only the
 * header into a fresh CngpPacket, and the typed packet is then built from that header and finished
 * by reading its body. Login, login response, submit and a delivered status report are each
 * checked field by field, and a submit cut short must raise ProtocolException.
 */
package com.zalrelia.cngp;

import com.zalrelia.packet.PacketWire;
import com.zalrelia.packet.ProtocolException;

import static org.junit.Assert.*;
import static com.zalrelia.packet.PacketWire.finish;
import org.junit.Test;

/**
 * CNGP packets written and read back in the order the codec session uses.
 */
public class CngpPacketTest
{
    private static byte[] write(CngpPacket packet) throws Exception
    {
        return PacketWire.write(packet, new CngpPacket());
    }

    private static CngpPacket readHeader(byte[] bytes) throws Exception
    {
        return PacketWire.readHeader(bytes, new CngpPacket());
    }

    /**
     * Gives bytes first, first+1 and so on up to first+9, so tenBytes(1) is 1 to 10 and
     * tenBytes(20) is 20 to 29, and ids made from different starts differ.
     */
    private static byte[] tenBytes(int first)
    {
        byte[] id = new byte[10];
        for (int i = 0; i < id.length; i++)
            id[i] = (byte) (first + i);
        return id;
    }

    @Test
    public void loginAndItsResponseComeBack() throws Exception
    {
        CNGPLogin login = new CNGPLogin();
        login.sequence = 1;
        login.clientId = "sp0001";
        login.authenticatorClient = new byte[16];
        login.authenticatorClient[0] = 7;
        login.loginMode = 1;
        login.timestamp = 1201080000;
        byte[] bytes = write(login);
        // A 16-byte header plus a 32-byte body: 10 bytes of client id, 16 of authenticator, 1
        // login mode, 4 of timestamp and 1 version byte.
        assertEquals(16 + 32, bytes.length);

        CngpPacket header = readHeader(bytes);
        // Command id 1 is read from the header alone, before any body bytes are decoded.
        assertEquals(1, header.command);
        CNGPLogin back = finish(new CNGPLogin(header));
        assertEquals("sp0001", back.clientId);
        assertArrayEquals(login.authenticatorClient, back.authenticatorClient);
        assertEquals(1, back.loginMode);
        assertEquals(1201080000, back.timestamp);
        // version was never set, yet the test expects 0x10 back, so writing supplies it.
        assertEquals(0x10, back.version);

        // The constructor argument becomes the sequence that is read back below.
        CNGPLoginResponse response = new CNGPLoginResponse(1);
        response.error = 21;
        response.authenticatorServer = new byte[16];
        CNGPLoginResponse rback = finish(new CNGPLoginResponse(readHeader(write(response))));
        // -2147483647 is 0x80000001, the login command id 1 with the high response bit set.
        assertEquals(-2147483647, rback.command);
        assertEquals(21, rback.error);
        assertEquals(1, rback.sequence);
    }

    @Test
    public void submitComesBack() throws Exception
    {
        CNGPSubmit submit = new CNGPSubmit();
        submit.sequence = 2;
        submit.spId = "12345";
        submit.subType = 2;
        submit.needReport = 1;
        submit.priority = 3;
        submit.serviceId = "NEWS";
        submit.feeUserType = 1;
        submit.feeCode = "100";
        submit.msgFmt = 15;
        submit.atTime = "091201080000032+";
        submit.srcTermId = "10620001";
        submit.chargeTermId = "13300000001";
        submit.destTermIdCount = 1;
        submit.destTermIds = new String[] { "13300000002" };
        submit.msgContent = "hello".getBytes();
        submit.msgLength = 5;
        // isValid must accept the submit before it is written, so the round trip covers a complete
        // packet.
        assertTrue(submit.isValid());

        CNGPSubmit back = finish(new CNGPSubmit(readHeader(write(submit))));
        assertEquals(2, back.sequence);
        assertEquals("12345", back.spId);
        assertEquals(2, back.subType);
        assertEquals(1, back.needReport);
        assertEquals(3, back.priority);
        assertEquals("NEWS", back.serviceId);
        // feeType was never set, and the test expects "01" to be read back.
        assertEquals("01", back.feeType);
        assertEquals(1, back.feeUserType);
        assertEquals("100", back.feeCode);
        assertEquals(15, back.msgFmt);
        // validTime was never set and must come back null.
        assertNull(back.validTime);
        assertEquals("091201080000032+", back.atTime);
        assertEquals("10620001", back.srcTermId);
        assertEquals("13300000001", back.chargeTermId);
        assertArrayEquals(submit.destTermIds, back.destTermIds);
        assertEquals(5, back.msgLength);
        assertArrayEquals("hello".getBytes(), back.msgContent);
    }

    @Test
    public void deliveredReportComesBack() throws Exception
    {
        // With isReport set, the report fields must return as separate fields. msgContent comes
        // back as txt, and sub, never set, is expected as "001".
        CngpDeliver report = new CngpDeliver();
        report.sequence = 3;
        report.msgId = tenBytes(1);
        report.isReport = 1;
        report.receiveTime = "20120108000000";
        report.srcTermId = "13300000002";
        report.destTermId = "10620001";
        report.id = tenBytes(20);
        report.submitDate = "1201080000";
        report.doneDate = "1201080001";
        report.stat = "DELIVRD";
        report.err = "001";
        report.msgContent = "hello".getBytes();

        CngpDeliver back = finish(new CngpDeliver(readHeader(write(report))));
        assertArrayEquals(tenBytes(1), back.msgId);
        assertEquals(1, back.isReport);
        assertEquals("20120108000000", back.receiveTime);
        assertEquals("13300000002", back.srcTermId);
        assertEquals("10620001", back.destTermId);
        assertArrayEquals(tenBytes(20), back.id);
        assertEquals("001", back.sub);
        assertEquals("1201080000", back.submitDate);
        assertEquals("1201080001", back.doneDate);
        assertEquals("DELIVRD", back.stat);
        assertEquals("001", back.err);
        assertArrayEquals("hello".getBytes(), back.txt);
    }

    @Test(expected = ProtocolException.class)
    public void truncatedSubmitIsRefused() throws Exception
    {
        CNGPSubmit submit = new CNGPSubmit();
        submit.sequence = 2;
        submit.destTermIdCount = 1;
        submit.destTermIds = new String[] { "13300000002" };
        submit.msgContent = "hello".getBytes();
        submit.msgLength = 5;
        byte[] bytes = write(submit);
        // Drops the last three bytes and rewrites byte 3, the lowest byte of the leading length
        // word, so the header agrees with the shorter array; the body then ends early and
        // finishing must throw.
        byte[] cut = new byte[bytes.length - 3];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        cut[3] = (byte) cut.length;
        finish(new CNGPSubmit(readHeader(cut)));
    }
}
