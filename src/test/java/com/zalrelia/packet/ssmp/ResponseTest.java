/*
 * Round-trips SSMP packets through PacketWire with Response as the header class. Each packet is
 * written, its header is parsed into a fresh Response, and a typed packet built from that header
 * decodes the body with onEncoded. The tests cover bind and connect response, submit, submit
 * response, and a report sent as a deliver. They then cover a deliver cut short and a command
 * number the header rejects.
 */
package com.zalrelia.packet.ssmp;

import com.zalrelia.packet.PacketWire;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.smil.LongMessageList;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * SSMP packets written and read back in the order the codec session uses.
 */
public class ResponseTest
{
    private static byte[] write(Response packet) throws Exception
    {
        return PacketWire.write(packet, new Response());
    }

    private static Response readHeader(byte[] bytes) throws Exception
    {
        return PacketWire.readHeader(bytes, new Response());
    }

    /**
     * Sixteen bytes running down from 255 to 240, so a digest whose bytes all differ is checked
     * after the round trip.
     */
    private static byte[] digest()
    {
        byte[] bytes = new byte[16];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) (255 - i);
        return bytes;
    }

    @Test
    public void connectAndItsResponseComeBack() throws Exception
    {
        BindRequest bind = new BindRequest();
        bind.sequence = 1;
        bind.bindType = 3;
        bind.enterpriseCode = "901234";
        bind.timestamp = "0101120000";
        bind.digest = digest();
        assertTrue(bind.isValid());

        Response header = readHeader(write(bind));
        // The bind travels as command 1. Only the parsed header is available at this point, so the
        // typed BindRequest is built from it and decodes its own body.
        assertEquals(1, header.command);
        BindRequest back = new BindRequest(header);
        back.onEncoded();
        assertEquals(3, back.bindType);
        assertEquals("901234", back.enterpriseCode);
        assertEquals("0101120000", back.timestamp);
        assertArrayEquals(digest(), back.digest);

        ConnectResponse response = new ConnectResponse(1);
        response.error = 3;
        header = readHeader(write(response));
        // A response's command is the request's with the top bit set: 1 becomes 0x80000001 here,
        // and 3 becomes 0x80000003 for the submit response. The sequence 1 passed to the
        // constructor is kept.
        assertEquals(0x80000001, header.command);
        assertEquals(3, header.error);
        assertEquals(1, header.sequence);
    }

    @Test
    public void submitAndDeliverComeBackWithTheirFields() throws Exception
    {
        ControlMessage submit = new ControlMessage();
        submit.sequence = 2;
        submit.tid = "0A";
        submit.cid = "0B";
        submit.lid = "0C";
        submit.registers = 0x51;
        submit.serviceId = "NEWS";
        submit.otherPeer = "13900000009";
        submit.actType = 2;
        submit.actCode = 100;
        submit.sourcePeer = "10655";
        submit.destinationPeers = new String[] { "13900000001", "13900000002" };
        submit.coding = 0x0F;
        submit.content = "hello".getBytes();
        submit.options = "provider=SP;";
        submit.recordId = 42;

        Response header = readHeader(write(submit));
        assertEquals(3, header.command);
        ControlMessage back = new ControlMessage(header);
        back.onEncoded();
        assertEquals("0A", back.tid);
        assertEquals("0B", back.cid);
        assertEquals("0C", back.lid);
        assertEquals(0x51, back.registers);
        assertEquals("NEWS", back.serviceId);
        assertEquals("13900000009", back.otherPeer);
        assertEquals(2, back.actType);
        assertEquals(100, back.actCode);
        assertEquals("10655", back.sourcePeer);
        assertArrayEquals(new String[] { "13900000001", "13900000002" }, back.destinationPeers);
        assertEquals(0x0F, back.coding);
        assertArrayEquals("hello".getBytes(), back.content);
        // status is never set on the submit, so it reads back as null, not as an empty string.
        assertNull(back.status);
        assertEquals("provider=SP;", back.options);
        assertEquals(42, back.recordId);

        SubmitResponse response = new SubmitResponse(2);
        response.messageId = "00000000000A";
        header = readHeader(write(response));
        assertEquals(0x80000003, header.command);
        SubmitResponse answer = new SubmitResponse(header);
        answer.onEncoded();
        assertEquals("00000000000A", answer.messageId);

        // a report goes as deliver under command 8 and reads as the multipart deliver body
        DataMessage report = new DataMessage();
        // The DataMessage is switched to command 8 by hand, and its bytes are decoded as a
        // LongMessageList. A report with no destinations reads back with an empty array and no
        // subject.
        report.command = 8;
        report.sequence = 3;
        report.registers = 1;
        report.tid = "0D";
        report.cid = "0A";
        report.status = "DELIVRD";
        report.sourcePeer = "13900000001";
        header = readHeader(write(report));
        assertEquals(8, header.command);
        LongMessageList deliver = new LongMessageList(header);
        deliver.onEncoded();
        assertEquals(1, deliver.registers);
        assertEquals("0D", deliver.tid);
        assertEquals("0A", deliver.cid);
        assertEquals("DELIVRD", deliver.status);
        assertEquals("13900000001", deliver.sourcePeer);
        assertEquals(0, deliver.destinationPeers.length);
        assertNull(deliver.subject);
    }

    @Test
    public void truncatedBodyAndUnknownCommandAreRefused() throws Exception
    {
        DataMessage deliver = new DataMessage();
        deliver.sequence = 1;
        deliver.content = "hello".getBytes();
        byte[] bytes = write(deliver);
        // cut inside the content, which its length says is longer
        byte[] cut = new byte[bytes.length - 14];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        // Only byte 3 is rewritten with the new size so the header read accepts the shorter array.
        // This relies on the cut packet being under 256 bytes.
        cut[3] = (byte) cut.length;
        DataMessage back = new DataMessage(readHeader(cut));
        try
        {
            // Decoding the body must throw ProtocolException. If it returns normally, the test
            // reaches fail.
            back.onEncoded();
            fail("a truncated deliver must not decode");
        }
        catch (ProtocolException expected)
        {
        }

        // isValid on the parsed header accepts a plain Envelope and rejects a Response carrying
        // command 9, an unknown command.
        assertTrue(readHeader(write(new Envelope(1))).isValid());
        assertFalse(readHeader(write(new Response(9, 1))).isValid());
    }
}
