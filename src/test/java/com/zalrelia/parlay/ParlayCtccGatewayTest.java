/*
 * Drives the CTCC Parlay gateway both ways. Inbound, hand-built HTTP posts are read the way the
 * session reads them and turned into SimpleMessage objects. Outbound, messages are turned into
 * SOAP requests. The tests then check which session types accept each request's operation. For
 * ctcc, they also check that the envelope parses with every namespace prefix declared. The sbell
 * gateway runs through the same outbound loop so the two can be compared.
 */
package com.zalrelia.parlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelia.ctcc.soap.CtccEnvelope;
import com.zalrelia.gateway2.SmHttpGateway;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.http.HttpRequestAlt;
import com.zalrelia.http.soap.SoapPacket;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.session.api.ParlaySessionAlt;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.soap.common.sms.SoapNotifySmsDeliveryReceipt;
import com.zalrelia.session.api.SPAPISession;
import com.zalrelia.subscription.ServiceConsumeNotifyRequest;
import com.zalrelia.subscription.SpWithdrawSubscriptionRequest;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Parlay X notifications posted to the CTCC gateway, read off the wire as its session does and
 * taken into the message model by the gateway.
 */
public class ParlayCtccGatewayTest {

    /**
     * Envelope opening shared by the inbound posts; it declares the SOAP-ENV, comm3 and sms7
     * prefixes that the bodies below use, and each caller appends the header or body and the
     * closing tag.
     */
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:comm3=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\""
            + " xmlns:sms7=\"http://www.chinatelecom.com.cn/schema/ctcc/sms/notification/v2_1/local\">";

    /** The steps of ParlaySessionAlt's readPacket: the HTTP packet, then AltMediaRouter's decode. */
    private static HttpRequestAlt post(String xml) throws Exception {
        byte[] body = xml.getBytes("UTF-8");
        // The header uses ISO-8859-1 since it is plain ASCII; the blank line (\r\n\r\n) ends the
        // headers, so the body starts exactly at head.length.
        byte[] head = ("POST /notify HTTP/1.1\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\n\r\n").getBytes("ISO-8859-1");
        // Header and body are joined into one buffer so that Packet.readFrom sees a single wire
        // stream, as a socket would give it.
        byte[] bytes = new byte[head.length + body.length];
        System.arraycopy(head, 0, bytes, 0, head.length);
        System.arraycopy(body, 0, bytes, head.length, body.length);
        Packet packet = new Packet();
        packet.readFrom(new DataInputStream(new ByteArrayInputStream(bytes)));
        // onEncoded is called after the packet is wrapped, so the returned request has already
        // been decoded the way the session's read path leaves it.
        HttpRequestAlt request = new HttpRequestAlt(packet);
        request.onEncoded();
        return request;
    }

    @Test
    public void deliveryReceiptAndReceptionBecomeMessages() throws Exception {
        ParlayCtccGateway gateway = new ParlayCtccGateway("ctcc");

        // Delivery receipt: the correlator is expected as the schedule label and the address
        // without its "tel:" scheme as the destination. The deliveryStatus value shows up as both
        // the result status and the status of the delivery info.
        SimpleMessage report = gateway.getMessage(post(HEAD
                + "<SOAP-ENV:Header><comm3:NotifySOAPHeader><comm3:spRevId>900001</comm3:spRevId>"
                + "</comm3:NotifySOAPHeader></SOAP-ENV:Header><SOAP-ENV:Body><sms7:notifySmsDeliveryReceipt>"
                + "<sms7:correlator>c-1</sms7:correlator><sms7:deliveryStatus><address>tel:8613800000001</address>"
                + "<deliveryStatus>DeliveredToTerminal</deliveryStatus></sms7:deliveryStatus>"
                + "</sms7:notifySmsDeliveryReceipt></SOAP-ENV:Body></SOAP-ENV:Envelope>"));
        assertTrue(report.isDeliveryReport());
        assertEquals("c-1", report.getScheduleLabel());
        assertEquals("8613800000001", report.getDestinationPeerNames());
        assertEquals("DeliveredToTerminal", report.ensureDelivery().getResultStatus());
        assertEquals("DeliveredToTerminal", report.ensureDelivery().getStatus());

        // Mobile-originated reception: the sender address becomes the source peer, and the
        // smsServiceActivationNumber, again without "tel:", becomes the destination. The text must
        // come through intact, including the non-ASCII chars.
        SimpleMessage mo = gateway.getMessage(post(HEAD + "<SOAP-ENV:Body><sms7:notifySmsReception>"
                + "<sms7:registrationIdentifier>10661234</sms7:registrationIdentifier><sms7:message>"
                + "<message>TD 1 \u4f60\u597d</message><senderAddress>tel:8613800000001</senderAddress>"
                + "<smsServiceActivationNumber>tel:1066123401</smsServiceActivationNumber></sms7:message>"
                + "</sms7:notifySmsReception></SOAP-ENV:Body></SOAP-ENV:Envelope>"));
        assertFalse(mo.isDeliveryReport());
        assertEquals("8613800000001", mo.getSourcePeerName());
        assertEquals("1066123401", mo.getDestinationPeerNames());
        assertEquals("TD 1 \u4f60\u597d", ((SsmpMessageBody) mo.getServiceProvider()).getTextMessage());
        // The source gateway name is the name the gateway was constructed with.
        assertEquals("ctcc", mo.getSourceGatewayName());
    }

    @Test
    public void deliveryReceiptCarriesTheStatusTheCenterSet() {
        // Outbound receipt built from a report message; the delivery note set here is what the
        // SOAP deliveryStatus must carry.
        SimpleMessage report = new SimpleMessage();
        report.addDestinationPeerName("8613800000001");
        report.setTimingLabel("c-1");
        report.setDeliveryReport(true);
        report.setDeliveryNote("Retrieved");
        HttpRequest request = new ParlayCtccGateway("ctcc").getNotifySmsDeliveryReceiptRequest(report);
        assertEquals("Retrieved", ((SoapNotifySmsDeliveryReceipt) request.getPayload()).deliveryInformation.deliveryStatus);
    }

    @Test
    public void clientReceiverSendsTheOrderRelationAndSmsNotifications() {
        // Only the receiver session type is checked: it must accept the two inbound notification
        // operations and refuse sendSms.
        String receiver = "session.client.receiver";
        assertTrue(ParlaySessionAlt.isSessionAllowed(receiver, "orderRelationUpdateNotifyReq"));
        assertTrue(ParlaySessionAlt.isSessionAllowed(receiver, "notifySmsReception"));
        assertFalse(ParlaySessionAlt.isSessionAllowed(receiver, "sendSms"));
    }

    /** A message as the console's ctcc and sbell forms write it: the user sends the keyword text. */
    private static SimpleMessage formMessage(String text, String user) {
        // The text is stored as bytes with a us-ascii charset. getBytes() uses the platform
        // charset, which is only correct because every caller passes ASCII text.
        SimpleMessage message = new SimpleMessage();
        SsmpMessageBody body = new SsmpMessageBody();
        body.setCharset("us-ascii");
        body.setContent(text.getBytes());
        message.setBody(body);
        message.setSourcePeerName(user);
        // Service id and service name are both "P1"; the withdraw request takes serviceId and the
        // consume request takes productId from this report info.
        message.ensureReportInfo().setServiceId("P1");
        message.ensureReportInfo().setServiceName("P1");
        return message;
    }

    /** The CTCC envelope declares every prefix that the body writes, the operation in the ISMP namespace. */
    private static void assertNamespaceWellFormed(BaseSoapMessage body) throws Exception {
        // Wraps the body in a CTCC envelope and parses it namespace-aware. The parse throws on any
        // undeclared prefix. The first element found under Body in document order, which is the
        // operation element, must be in the ISMP namespace.
        CtccEnvelope envelope = new CtccEnvelope();
        envelope.setBody(body);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element soapBody = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(envelope.toBytes()))
                .getElementsByTagNameNS("*", "Body").item(0);
        assertEquals("http://sp.ismp.chinatelecom.com", soapBody.getElementsByTagNameNS("*", "*").item(0).getNamespaceURI());
    }

    /** Whether the session of the ctcc (0) or sbell (1) gateway takes the operation. */
    private static boolean isSessionAllowed(int gateway, String type, String operation) {
        // Index 0 checks the ctcc session rules in ParlaySessionAlt; any other index checks the
        // sbell rules in SPAPISession. The index matches the order of the gateways array in the
        // test.
        return gateway == 0 ? ParlaySessionAlt.isSessionAllowed(type, operation)
                : SPAPISession.isSessionAllowed(type, operation);
    }

    @Test
    public void withdrawAndServiceConsumeGoOutOnTheirSessions() throws Exception {
        // exportMask is a private field of SmHttpGateway, so it is set by reflection. The test
        // sets 1 before building the withdraw and 2 before building the service-consume notify.
        Field mask = SmHttpGateway.class.getDeclaredField("exportMask");
        mask.setAccessible(true);
        ParlayGateway[] gateways = { new ParlayCtccGateway("ctcc"), new ParlaySbellGateway("sbell") };
        for (int i = 0; i < gateways.length; i++) {
            mask.setInt(gateways[i], 1);
            SimpleMessage withdraw = formMessage("WithdrawSubscription", "13900000001");
            // The routing type and fee terminal id are set here; the fee terminal id is expected
            // back as spId in the request.
            withdraw.ensureRouting().setType("THIRD_PARTY");
            withdraw.ensureRouting().setFeeTerminalId("SP1");
            // the withdraw form's product type "Package"
            SsmpOptionsHeader options = ((SsmpMessageBody) withdraw.getServiceProvider()).getOptionsHeader(true);
            // PROVISION flag and pid type 1 on the options header; the pid type must come back as
            // idType 1.
            options.setFlag("PROVISION", true);
            options.setPidType(1);
            // createRequest returns a packet, and the cast to SoapPacket is what gives access to
            // the payload and the operation name.
            SoapPacket request = (SoapPacket) gateways[i].createRequest(withdraw);
            SpWithdrawSubscriptionRequest body = (SpWithdrawSubscriptionRequest) request.getPayload();
            assertEquals("13900000001", body.userId);
            assertEquals("P1", body.serviceId);
            assertEquals("SP1", body.spId);
            assertEquals(1, body.idType);
            // The namespace check runs only for ctcc (i == 0); for sbell only the fields and the
            // session rule are checked.
            if (i == 0)
                assertNamespaceWellFormed(body);
            // The withdraw operation must be accepted by the transmitter session type of the
            // matching gateway.
            assertTrue(isSessionAllowed(i, "session.client.transmitter", request.getOperation()));

            mask.setInt(gateways[i], 2);
            // The same gateway now builds the service-consume notify; its keyword text differs
            // from the withdraw text.
            request = (SoapPacket) gateways[i].createRequest(formMessage("ServiceConsumeNotify:TD", "13900000002"));
            ServiceConsumeNotifyRequest consume = (ServiceConsumeNotifyRequest) request.getPayload();
            assertEquals("13900000002", consume.userId);
            assertEquals("P1", consume.productId);
            if (i == 0)
                assertNamespaceWellFormed(consume);
            // Unlike the withdraw, the consume notify's operation must be accepted by the receiver
            // session type.
            assertTrue(isSessionAllowed(i, "session.client.receiver", request.getOperation()));
        }
    }
}
