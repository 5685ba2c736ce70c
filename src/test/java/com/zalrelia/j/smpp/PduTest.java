/*
 * Round-trips SMPP PDUs through PacketWire in two steps: readHeader decodes the fixed header into
 * a plain Pdu, then finish takes a typed PDU built from that header and returns it with its body
 * fields read. Each request is checked field by field, then its response, whose command is the
 * request's command with the high bit set. The last test feeds a submit_sm whose total length was
 * shortened but whose sm_length was not, and a command number that is neither request nor
 * response.
 */
package com.zalrelia.j.smpp;

import com.zalrelia.packet.PacketWire;
import com.zalrelia.packet.ProtocolException;

import static org.junit.Assert.*;
import static com.zalrelia.packet.PacketWire.finish;
import org.junit.Test;

/**
 * SMPP PDUs written and read back in the order the codec session uses.
 */
public class PduTest
{
    private static byte[] write(Pdu pdu) throws Exception
    {
        return PacketWire.write(pdu, new Pdu());
    }

    private static Pdu readHeader(byte[] bytes) throws Exception
    {
        return PacketWire.readHeader(bytes, new Pdu());
    }

    @Test
    public void bindAndItsResponseComeBack() throws Exception
    {
        BindTransmitter bind = new BindTransmitter();
        bind.sequence = 1;
        bind.systemId = "esme01";
        bind.password = "secret";
        bind.systemType = "VMS";
        bind.interfaceVersion = 0x34;
        bind.address.typeOfNumber = 1;
        bind.address.numberingPlanIndicator = 1;
        bind.address.address = "1065";
        byte[] bytes = write(bind);
        // header, then "esme01\0secret\0VMS\0", version, ton, npi, "1065\0"
        assertEquals(16 + 7 + 7 + 4 + 3 + 5, bytes.length);

        Pdu header = readHeader(bytes);
        assertEquals(2, header.command);
        assertEquals(1, header.sequence);
        // The typed PDU is built from the header decoded above, and finish returns it with the
        // body fields that the following asserts check.
        BindTransmitter back = finish(new BindTransmitter(header));
        assertEquals("esme01", back.systemId);
        assertEquals("secret", back.password);
        assertEquals("VMS", back.systemType);
        assertEquals(0x34, back.interfaceVersion);
        assertEquals(1, back.address.typeOfNumber);
        assertEquals(1, back.address.numberingPlanIndicator);
        assertEquals("1065", back.address.address);

        // The constructor takes 1, the same number as the bind's sequence; the error code set next
        // travels in the header, which is why it is checked on header.error and not on the
        // finished response.
        BindTransmitterResponse response = new BindTransmitterResponse(1);
        response.error = 14;
        response.systemId = "smsc";
        header = readHeader(write(response));
        // Response commands are the request command with the high bit added: 2 becomes 0x80000002,
        // as 4 and 5 become 0x80000004 and 0x80000005 below.
        assertEquals(0x80000002, header.command);
        assertEquals(14, header.error);
        BindTransmitterResponse answer = finish(new BindTransmitterResponse(header));
        assertEquals("smsc", answer.systemId);
    }

    @Test
    public void submitComesBackWithItsFields() throws Exception
    {
        SubmitSm submit = new SubmitSm();
        submit.sequence = 2;
        submit.serviceType = "CMT";
        submit.source.typeOfNumber = 5;
        submit.source.address = "NEWS";
        submit.destination.typeOfNumber = 1;
        submit.destination.numberingPlanIndicator = 1;
        submit.destination.address = "8613900000001";
        submit.esmClass = 0x40;
        submit.priorityFlag = 200;
        submit.validityPeriod = "240101120000000R";
        submit.registeredDelivery = 1;
        submit.dataCoding = 8;
        submit.shortMessage = new byte[] { 0, 72, 0, 105 };

        Pdu header = readHeader(write(submit));
        assertEquals(4, header.command);
        SubmitSm back = finish(new SubmitSm(header));
        assertEquals("CMT", back.serviceType);
        assertEquals(5, back.source.typeOfNumber);
        assertEquals("NEWS", back.source.address);
        assertEquals("8613900000001", back.destination.address);
        assertEquals(0x40, back.esmClass);
        assertEquals(200, back.priorityFlag);
        // scheduleDeliveryTime is never assigned, and it reads back as null rather than as an
        // empty string.
        assertNull(back.scheduleDeliveryTime);
        assertEquals("240101120000000R", back.validityPeriod);
        assertEquals(1, back.registeredDelivery);
        assertEquals(8, back.dataCoding);
        // smLength is never set on the submit; the 4 comes from the four bytes of shortMessage.
        assertEquals(4, back.smLength);
        assertArrayEquals(new byte[] { 0, 72, 0, 105 }, back.shortMessage);

        SubmitSmResponse response = new SubmitSmResponse(2);
        response.messageId = "0000A1";
        header = readHeader(write(response));
        assertEquals(0x80000004, header.command);
        assertEquals("0000A1", finish(new SubmitSmResponse(header)).messageId);
    }

    @Test
    public void deliverReceiptIsWrittenAsTextAndParsedBack() throws Exception
    {
        DeliverSm deliver = new DeliverSm();
        deliver.sequence = 3;
        deliver.esmClass = 4;
        deliver.registeredDelivery = 1;
        deliver.receiptId = "0000A1";
        deliver.submitDate = "2401011200";
        deliver.doneDate = "2401011201";
        deliver.status = "DELIVRD";
        deliver.dataCoding = 8;
        deliver.shortMessage = "hello world".getBytes();

        Pdu header = readHeader(write(deliver));
        assertEquals(5, header.command);
        DeliverSm back = finish(new DeliverSm(header));
        // Although dataCoding was 8 when written, the receipt comes back with data coding 0, and
        // the message bytes are replaced by receipt text built from receiptId, the dates and the
        // status.
        assertEquals(0, back.dataCoding);
        // Counts never set come back as 001 for sub and dlvrd and 000 for err, and txt keeps only
        // the first 10 of the 11 bytes of hello world, giving hello worl.
        assertEquals("id:0000A1 sub:001 dlvrd:001 submit_date:2401011200 done_date:2401011201 "
            + "stat:DELIVRD err:000 txt:hello worl", new String(back.shortMessage));
        assertEquals("0000A1", back.receiptId);
        assertEquals("001", back.subCount);
        assertEquals("001", back.deliveredCount);
        assertEquals("2401011200", back.submitDate);
        assertEquals("2401011201", back.doneDate);
        assertEquals("DELIVRD", back.status);
        assertEquals("000", back.error);

        DeliverSmResponse response = new DeliverSmResponse(3);
        header = readHeader(write(response));
        assertEquals(0x80000005, header.command);
        // A response with no message id set reads back with a null messageId.
        assertNull(finish(new DeliverSmResponse(header)).messageId);
    }

    @Test
    public void truncatedBodyAndUnknownCommandAreRefused() throws Exception
    {
        SubmitSm submit = new SubmitSm();
        submit.sequence = 1;
        submit.shortMessage = "hello".getBytes();
        byte[] bytes = write(submit);
        // sm_length still says 5 after the last bytes are cut
        byte[] cut = new byte[bytes.length - 3];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        // Only the low byte of the leading 4-byte command_length is rewritten, so the header
        // length matches the cut array; a PDU this short fits in that one byte.
        cut[3] = (byte) cut.length;
        try
        {
            finish(new SubmitSm(readHeader(cut)));
            fail("a truncated submit_sm must not decode");
        }
        catch (ProtocolException expected)
        {
        }

        // Command 0x0000000A still decodes as a header, but both checks reject it.
        int command = readHeader(write(new Pdu(0x0000000A, 1))).command;
        assertFalse(CommandChecks.isRequestCommand(command));
        assertFalse(CommandChecks.isResponseCommand(command));
    }
}
