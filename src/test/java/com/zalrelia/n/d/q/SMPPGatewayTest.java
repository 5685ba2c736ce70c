/*
 * Drives the SMPP gateway's conversions in both directions: submit_sm and deliver_sm packets
 * become SimpleMessage objects, and SmppSubmitDecoder fills SimpleMessage objects into submit_sm
 * or deliver_sm. Packets that must look as they would after transport first pass through
 * PacketWire with Pdu as the header class, so the header is parsed and the body is decoded from
 * real bytes.
 */
package com.zalrelia.n.d.q;

import com.zalrelia.i.smpp.codec.SmppSubmitDecoder;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.j.smpp.DeliverSm;
import com.zalrelia.j.smpp.Pdu;
import com.zalrelia.j.smpp.SubmitSm;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.PacketWire;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * submit_sm and deliver_sm taken into messages by the SMPP gateway, and a message made into a
 * submit_sm.
 */
public class SMPPGatewayTest
{
    /**
     * Builds a submit_sm from the fixed source 10086. registeredDelivery is cast to one byte, and
     * the tests pass 1 to ask for a report and 0 to ask for none.
     */
    private static SubmitSm submit(String destination, int registeredDelivery)
    {
        SubmitSm submit = new SubmitSm();
        submit.source.address = "10086";
        submit.destination.address = destination;
        submit.registeredDelivery = (byte) registeredDelivery;
        submit.shortMessage = "hello".getBytes();
        return submit;
    }

    @Test
    public void submitIsTakenIn()
    {
        SimpleMessage message = new SMPPGateway("smpp").getMessage(submit("13800000001", 1));
        assertNotNull(message);
        assertEquals("10086", message.getSourcePeerId());
        assertEquals("13800000001", message.getFirstDestinationPeerName());
        // The registeredDelivery of 1 set by the helper is what turns on the report flag here.
        assertTrue(message.isReportNeeded());
    }

    @Test
    public void submitsGetDistinctIds()
    {
        SMPPGateway gateway = new SMPPGateway("smpp");
        Set<String> ids = new HashSet<String>();
        // Sends eight submits from one gateway, each to a different number. The set keeps only
        // distinct ids, so a size of 8 shows that no id was handed out twice.
        for (int i = 0; i < 8; i++)
            ids.add(gateway.getMessage(submit("1380000000" + i, 0)).ensureTiming().getMessageId());
        assertEquals(8, ids.size());
    }

    @Test
    public void standardReceiptIsMatchedAndSubmitGoesFromTheServiceNumber() throws Exception
    {
        DeliverSm receipt = new DeliverSm();
        receipt.source.address = "13800000001";
        receipt.destination.address = "10086";
        // An esm_class of 4 is what the gateway reads as a delivery receipt. The report's source
        // and destination come back swapped from the receipt's, as the asserts below show.
        receipt.esmClass = 4;
        receipt.receiptId = "M0001";
        // Writes the receipt, reads its header into a fresh Pdu and decodes the body into a new
        // DeliverSm, so receiptId is checked after a real round trip.
        DeliverSm back = PacketWire.finish(new DeliverSm(PacketWire.readHeader(PacketWire.write(receipt, new Pdu()), new Pdu())));
        SimpleMessage report = new SMPPGateway("smpp").getMessage(back);
        assertTrue(report.isDeliveryReport());
        assertEquals("M0001", report.ensureScheduleInfo().getMessageId());
        assertEquals("10086", report.getSourcePeerId());
        assertEquals("13800000001", report.getFirstDestinationPeerName());

        SimpleMessage message = new SimpleMessage();
        message.setServiceProvider(new SsmpMessageBody());
        message.setSourcePeerName("10086");
        message.addDestinationPeerName("13500000001");
        SubmitSm out = new SubmitSm();
        // decodeSubmit fills the packet passed in and returns whether it could. The service number
        // given as the source peer name becomes the submit's source address.
        assertTrue(SmppSubmitDecoder.decodeSubmit(message, out));
        assertEquals("10086", out.source.address);
        assertEquals("13500000001", out.destination.address);
    }

    @Test
    public void reportGoesOutAsReceiptAndMessageAskingOneKeepsItsText() throws Exception
    {
        // the SmsReport and SmsSubmit forms' messages, made into deliver_sm as the gateway sends them
        SimpleMessage report = new SimpleMessage();
        report.setServiceProvider(new SsmpMessageBody());
        report.setSourcePeerName("13800000101");
        report.addDestinationPeerName("10086");
        report.setDeliveryReport(true);
        report.setTimingLabel("0A1B2C3D");
        report.ensureDelivery().setStatus("UNDELIV");
        DeliverSm receipt = new DeliverSm();
        assertTrue(SmppSubmitDecoder.decodeSubmit(report, receipt));
        receipt = PacketWire.finish(new DeliverSm(PacketWire.readHeader(PacketWire.write(receipt, new Pdu()), new Pdu())));
        assertEquals(4, receipt.esmClass);
        assertEquals("0A1B2C3D", receipt.receiptId);
        assertEquals("UNDELIV", receipt.status);

        SimpleMessage message = new SimpleMessage();
        SsmpMessageBody body = new SsmpMessageBody();
        body.setContent("hello".getBytes());
        message.setServiceProvider(body);
        message.setReportNeeded(true);
        DeliverSm deliver = new DeliverSm();
        assertTrue(SmppSubmitDecoder.decodeSubmit(message, deliver));
        deliver = PacketWire.finish(new DeliverSm(PacketWire.readHeader(PacketWire.write(deliver, new Pdu()), new Pdu())));
        assertEquals(1, deliver.registeredDelivery);
        assertEquals(0, deliver.esmClass);
        assertEquals("hello", new String(deliver.shortMessage));
    }
}
