/*
 * Writes SGIP packets with PacketWire and reads them back in three steps: readHeader gives a bare
 * Packet, a typed request is built from that header, and finish decodes the body into its fields.
 * Bind, submit, deliver, report and a submit response make the round trip. A bind cut short after
 * its header must end in ProtocolException.
 */
package com.zalrelia.sgip;

import com.zalrelia.packet.PacketWire;
import com.zalrelia.packet.ProtocolException;

import static org.junit.Assert.*;
import static com.zalrelia.packet.PacketWire.finish;
import org.junit.Test;

/**
 * SGIP packets written and read back in the order the codec session uses.
 */
public class PacketTest
{
    /**
     * Each write gets a new Packet as PacketWire's second argument, so no state carries over
     * between packets.
     */
    private static byte[] write(Packet packet) throws Exception
    {
        return PacketWire.write(packet, new Packet());
    }

    /**
     * Returns only the header; the caller must pass it to a typed constructor and then to finish
     * before any body field can be read.
     */
    private static Packet readHeader(byte[] bytes) throws Exception
    {
        return PacketWire.readHeader(bytes, new Packet());
    }

    @Test
    public void bindComesBackWithItsHeaderAndLogin() throws Exception
    {
        SgipBindRequest bind = new SgipBindRequest();
        // The node id is above Integer.MAX_VALUE, so the cast wraps to -1294954951; the test
        // checks that this int comes back unchanged.
        bind.nodeId = (int) 3000012345L;
        bind.timestamp = 1231235959;
        bind.sequence = 7;
        bind.loginType = 1;
        bind.loginName = "sp01";
        bind.password = "secret";
        byte[] bytes = write(bind);
        // 20 header bytes plus 41 body bytes for the bind.
        assertEquals(20 + 41, bytes.length);

        Packet header = readHeader(bytes);
        assertEquals(SgipCommandType.BIND, header.command);
        SgipBindRequest back = finish(new SgipBindRequest(header));
        assertEquals(bind.nodeId, back.nodeId);
        assertEquals(1231235959, back.timestamp);
        assertEquals(7, back.sequence);
        assertEquals(1, back.loginType);
        assertEquals("sp01", back.loginName);
        assertEquals("secret", back.password);
    }

    @Test
    public void submitComesBackWithEveryField() throws Exception
    {
        SubmitRequest submit = new SubmitRequest();
        submit.sequence = 2;
        submit.spNumber = "10655";
        submit.sourceAddress = "8613000000000";
        // destinationCount must match the two numbers in userNumbers.
        submit.destinationCount = 2;
        submit.userNumbers = new String[] { "8613100000001", "8613100000002" };
        submit.enterpriseCode = "12345";
        submit.serviceCode = "NEWS";
        submit.chargingType = 2;
        submit.serviceCount = "100";
        submit.givenValue = "0";
        submit.agentFlag = 1;
        submit.moRelatedToMtFlag = 2;
        submit.priority = 3;
        submit.expirationTime = "0912312359000032";
        submit.scheduleTime = "0912010800000032";
        submit.sendMode = 1;
        submit.protocolId = 0;
        submit.classFlag = 1;
        submit.dataCoding = 15;
        submit.messageContent = "hello".getBytes();
        // messageLength equals the 5 bytes of "hello".
        submit.messageLength = 5;
        submit.reference = "LINK0001";

        SubmitRequest back = finish(new SubmitRequest(readHeader(write(submit))));
        assertEquals("10655", back.spNumber);
        assertEquals("8613000000000", back.sourceAddress);
        assertArrayEquals(submit.userNumbers, back.userNumbers);
        assertEquals("12345", back.enterpriseCode);
        assertEquals("NEWS", back.serviceCode);
        assertEquals(2, back.chargingType);
        assertEquals("100", back.serviceCount);
        assertEquals("0", back.givenValue);
        assertEquals(1, back.agentFlag);
        assertEquals(2, back.moRelatedToMtFlag);
        assertEquals(3, back.priority);
        assertEquals(submit.expirationTime, back.expirationTime);
        assertEquals(submit.scheduleTime, back.scheduleTime);
        assertEquals(1, back.sendMode);
        assertEquals(1, back.classFlag);
        assertEquals(15, back.dataCoding);
        assertEquals(5, back.messageLength);
        assertArrayEquals("hello".getBytes(), back.messageContent);
        assertEquals("LINK0001", back.reference);
    }

    @Test
    public void deliverAndItsReportComeBack() throws Exception
    {
        DeliverRequest deliver = new DeliverRequest();
        deliver.sequence = 3;
        deliver.userNumber = "8613100000001";
        deliver.destinationPeer = "10655";
        deliver.dataCoding = 8;
        // With dataCoding 8 the content is two bytes per character, here 4 bytes for 2 characters.
        deliver.messageContent = new byte[] { 0, 'h', 0, 'i' };
        deliver.messageLength = 4;
        deliver.reference = "LINK0002";
        DeliverRequest dback = finish(new DeliverRequest(readHeader(write(deliver))));
        assertEquals("8613100000001", dback.userNumber);
        assertEquals("10655", dback.destinationPeer);
        assertEquals(8, dback.dataCoding);
        assertEquals(4, dback.messageLength);
        assertArrayEquals(deliver.messageContent, dback.messageContent);
        assertEquals("LINK0002", dback.reference);

        ReportRequest report = new ReportRequest();
        report.sequence = 4;
        report.sourceNodeId = (int) 3000012345L;
        report.timeHigh = 1201080000;
        report.timeLow = 2;
        report.userNumber = "8613100000001";
        report.statusCode = 2;
        report.errorCode = 29;
        Packet header = readHeader(write(report));
        assertEquals(SgipCommandType.REPORT, header.command);
        ReportRequest rback = finish(new ReportRequest(header));
        assertEquals(report.sourceNodeId, rback.sourceNodeId);
        assertEquals(1201080000, rback.timeHigh);
        assertEquals(2, rback.timeLow);
        assertEquals("8613100000001", rback.userNumber);
        assertEquals(2, rback.statusCode);
        assertEquals(29, rback.errorCode);
    }

    @Test
    public void responseEchoesTheSequenceOfItsRequest() throws Exception
    {
        // The response is built from the request's sequence 9 and must read back with that same
        // sequence.
        SubmitResponse response = new SubmitResponse(9);
        response.nodeId = 42;
        response.timestamp = 1201080000;
        response.result = 1;
        SubmitResponse back = new SubmitResponse(readHeader(write(response)));
        // Called for its side effect; back is already the decoded object.
        finish(back);
        assertEquals(SgipCommandType.SUBMIT_RESP, back.command);
        assertEquals(42, back.nodeId);
        assertEquals(1201080000, back.timestamp);
        assertEquals(9, back.sequence);
        assertEquals(1, back.result);
    }

    @Test(expected = ProtocolException.class)
    public void truncatedBindIsRefused() throws Exception
    {
        SgipBindRequest bind = new SgipBindRequest();
        bind.sequence = 1;
        bind.loginName = "sp01";
        byte[] bytes = write(bind);
        // keep the header and the first 20 body bytes, with a length that says so
        byte[] cut = new byte[40];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        // Sets the stated length to 40 so that readHeader accepts the array and the decode inside
        // finish runs out of bytes.
        cut[3] = (byte) cut.length;
        finish(new SgipBindRequest(readHeader(cut)));
    }
}
