/*
 * Builds an order-relation message and sends it through both VAC gateways. Each request must carry
 * an OrderRelationUpdateNotifyRequest, and its envelope must parse namespace-aware. The message
 * carries only the keyword text and a service id, in the form the console writes.
 */
package com.zalrelia.parlay;

import static org.junit.Assert.assertTrue;

import com.zalrelia.gateway2.SmHttpGateway;
import com.zalrelia.http.soap.SoapPacket;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.index.gateway.parlay.ParlayVacGateway;
import com.zalrelia.m.j.orderrelation.OrderRelationUpdateNotifyRequest;
import com.zalrelia.message.SimpleMessage;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * An order relation message as the console and the VAC handlers write it (the keyword as its
 * text) goes out from a VAC gateway as a namespace-well-formed orderRelationUpdateNotify.
 */
public class ParlayOrderRelationNotifyTest {

    @Test
    public void orderRelationTextGoesOutAsWellFormedNotify() throws Exception {
        // Namespace awareness makes the parse below fail on any prefix the envelope uses without
        // declaring it.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // The private exportMask of SmHttpGateway is set by reflection to 2 on each gateway before
        // it builds the request.
        Field mask = SmHttpGateway.class.getDeclaredField("exportMask");
        mask.setAccessible(true);
        ParlayGateway[] gateways = { new ParlayVacGateway("vac"), new ParlayVac2Gateway("vac2") };
        for (int i = 0; i < gateways.length; i++) {
            mask.setInt(gateways[i], 2);
            SimpleMessage message = new SimpleMessage();
            SsmpMessageBody body = new SsmpMessageBody();
            body.setCharset("us-ascii");
            // The keyword is the whole message text, stored as us-ascii bytes.
            body.setContent("OrderRelationUpdateNotify".getBytes());
            message.setBody(body);
            message.ensureReportInfo().setServiceId("PROD01");

            // The cast to SoapPacket gives access to the payload and the envelope.
            SoapPacket request = (SoapPacket) gateways[i].createRequest(message);
            assertTrue(request.getPayload() instanceof OrderRelationUpdateNotifyRequest);
            // The parse result is unused; the check is that no exception is thrown, since one
            // would fail the test.
            factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.getEnvelope().toBytes()));
        }
    }
}
