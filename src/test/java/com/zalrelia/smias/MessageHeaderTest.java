/*
 * Writes SMIAS packets with PacketWire and reads them back: readHeader gives a MessageHeader, a
 * typed packet is built from it, and onEncoded decodes the body. Bind, submit and deliver keep
 * their fields, and responses carry the request command with the top bit set. A submit missing its
 * last byte fails in onEncoded, and a header with an unknown command reads back as not valid.
 */
package com.zalrelia.smias;

import com.zalrelia.packet.PacketWire;
import com.zalrelia.packet.ProtocolException;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * SMIAS packets written and read back in the order the codec session uses.
 */
public class MessageHeaderTest
{
    /**
     * Each write gets a new MessageHeader as PacketWire's second argument.
     */
    private static byte[] write(MessageHeader packet) throws Exception
    {
        return PacketWire.write(packet, new MessageHeader());
    }

    /**
     * Reads the header only; body fields stay empty until a typed packet built from it has run
     * onEncoded.
     */
    private static MessageHeader readHeader(byte[] bytes) throws Exception
    {
        return PacketWire.readHeader(bytes, new MessageHeader());
    }

    @Test
    public void bindAndItsResponseComeBack() throws Exception
    {
        BindRequest bind = new BindRequest();
        bind.sequence = 9;
        bind.spId = "901234";
        bind.password = "secret";
        bind.passwordKey = 994573501;
        bind.bindType = 2;
        bind.version = 18;

        MessageHeader header = readHeader(write(bind));
        // The bind is command 1, and the sequence 9 set on the bind comes back in the header.
        assertEquals(1, header.command);
        assertEquals(9, header.sequence);
        BindRequest back = new BindRequest(header);
        // Decodes the body into back's fields; without this call they remain unset.
        back.onEncoded();
        assertEquals("901234", back.spId);
        assertEquals("secret", back.password);
        assertEquals(994573501, back.passwordKey);
        assertEquals(2, back.bindType);
        assertEquals(18, back.version);

        // Built from sequence 9 to answer the bind; the error 17 set on it must come back in the
        // header.
        CreateRequest response = new CreateRequest(9);
        response.error = 17;
        header = readHeader(write(response));
        // The response command is the bind's command 1 with the top bit set.
        assertEquals(0x80000001, header.command);
        assertEquals(17, header.error);
        assertEquals(9, header.sequence);
    }

    @Test
    public void submitAndDeliverComeBackWithTheirFields() throws Exception
    {
        SmiasSubmit submit = new SmiasSubmit();
        submit.sequence = 4;
        submit.priority = 3;
        submit.spId = "901234";
        submit.serviceType = "NEWS";
        submit.infoFee = 50;
        submit.sourceAddress = "10655";
        submit.destinationCount = 2;
        // destinationCount must match the two entries in destinationAddresses.
        submit.destinationAddresses = new String[] { "13900000001", "13900000002" };
        submit.dataCoding = 15;
        submit.shortMessage = "hello".getBytes();
        submit.smLength = 5;
        // Checked before writing so that the round trip starts from a submit the packet itself
        // accepts.
        assertTrue(submit.isValid());

        MessageHeader header = readHeader(write(submit));
        assertEquals(4, header.command);
        SmiasSubmit back = new SmiasSubmit(header);
        back.onEncoded();
        assertEquals(3, back.priority);
        assertEquals("901234", back.spId);
        assertEquals("NEWS", back.serviceType);
        assertEquals(50, back.infoFee);
        assertEquals("10655", back.sourceAddress);
        assertEquals(2, back.destinationCount);
        // the addresses travel from the last to the first
        assertEquals("13900000002", back.destinationAddresses[0]);
        assertEquals("13900000001", back.destinationAddresses[1]);
        assertArrayEquals("hello".getBytes(), back.shortMessage);

        SubmitResponse response = new SubmitResponse(4);
        response.spId = "0000A1B2";
        header = readHeader(write(response));
        // The submit response is command 4 with the top bit set.
        assertEquals(0x80000004, header.command);
        SubmitResponse answer = new SubmitResponse(header);
        answer.onEncoded();
        assertEquals("0000A1B2", answer.spId);

        DeliverRequest deliver = new DeliverRequest();
        deliver.sequence = 5;
        deliver.timingLabel = "0000A1B2";
        deliver.peerName = "13900000001";
        deliver.peerId = "10655";
        deliver.flags = 1;
        deliver.dataCoding = 8;
        deliver.sourceAddress = "DELIVRD";
        deliver.deliveryTime = "20240101120100";
        // dataCoding 8 with a two-byte body, so smLength is 2.
        deliver.shortMessage = new byte[] { 0, 65 };
        deliver.smLength = 2;
        header = readHeader(write(deliver));
        assertEquals(5, header.command);
        DeliverRequest got = new DeliverRequest(header);
        got.onEncoded();
        assertEquals("0000A1B2", got.timingLabel);
        assertEquals("13900000001", got.peerName);
        assertEquals("10655", got.peerId);
        assertEquals(1, got.flags);
        assertEquals(8, got.dataCoding);
        assertEquals("DELIVRD", got.sourceAddress);
        // scheduleTime was never set on deliver and decodes as null, not as an empty string.
        assertNull(got.scheduleTime);
        assertEquals("20240101120100", got.deliveryTime);
        assertArrayEquals(new byte[] { 0, 65 }, got.shortMessage);
    }

    @Test
    public void truncatedSubmitAndUnknownCommandAreRefused() throws Exception
    {
        SmiasSubmit submit = new SmiasSubmit();
        submit.sequence = 1;
        submit.destinationCount = 1;
        submit.destinationAddresses = new String[] { "13900000001" };
        submit.shortMessage = "hi".getBytes();
        submit.smLength = 2;
        byte[] bytes = write(submit);
        // drop the end byte after the message
        byte[] cut = new byte[bytes.length - 1];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        cut[3] = (byte) cut.length;
        SmiasSubmit back = new SmiasSubmit(readHeader(cut));
        try
        {
            // The ProtocolException comes from decoding the body, not from reading the header.
            back.onEncoded();
            fail("a submit without its end byte must not decode");
        }
        catch (ProtocolException expected)
        {
        }

        // A header built from 3 and 1 with no body survives the round trip but reports not valid.
        assertFalse(readHeader(write(new MessageHeader(3, 1))).isValid());
    }
}
