/*
 * Parses a raw HTTP POST carrying a SubscribeServiceReq SOAP envelope into a ContentWrapper and
 * runs it through the plain provision gateway. A valid request is turned into a SimpleMessage, and
 * its answer is serialized and parsed again. A request without a Service_ID element is answered
 * with a Fault that a server transmitter session may export.
 */
package com.zalrelia.network.gateway.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.content.BaseContentWrapper;
import com.zalrelia.content.ContentWrapper;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.m.subscription.ContentPacket;
import com.zalrelia.m.subscription.SubscribeServiceResponse;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.soap.SoapSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * A SubscribeServiceReq read off the wire as SoapSession's dispatcher reads it, taken into the
 * message model and answered by the plain provision gateway.
 */
public class ProvisionGatewayTest {

    private static Packet read(byte[] bytes) throws Exception {
        Packet packet = new Packet();
        packet.readFrom(new DataInputStream(new ByteArrayInputStream(bytes)));
        return packet;
    }

    /**
     * Places the given text inside SubscribeServiceReq after FeeUser_ID, so an empty string yields
     * a request with no Service_ID. Content-Length is the char count, which matches the UTF-8
     * bytes only because the XML is ASCII.
     */
    private static ContentWrapper subscribe(String serviceId) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<SOAP-ENV:Header><TransactionID>T-7</TransactionID></SOAP-ENV:Header><SOAP-ENV:Body>"
                + "<SubscribeServiceReq><MsgType>SubscribeServiceReq</MsgType><Version>1.5.0</Version>"
                + "<Send_Address><DeviceType>400</DeviceType><DeviceID>900001</DeviceID></Send_Address>"
                + "<Dest_Address><DeviceType>0</DeviceType><DeviceID>0001</DeviceID></Dest_Address>"
                + "<FeeUser_ID><UserIDType>1</UserIDType><MSISDN>13800000001</MSISDN></FeeUser_ID>"
                + serviceId + "</SubscribeServiceReq></SOAP-ENV:Body></SOAP-ENV:Envelope>";
        ContentWrapper request = new ContentWrapper(read(("POST /provision HTTP/1.1\r\nContent-Type: text/xml; charset=utf-8"
                + "\r\nContent-Length: " + xml.length() + "\r\n\r\n" + xml).getBytes("UTF-8")));
        request.onEncoded();
        return request;
    }

    @Test
    public void subscribeServiceRequestIsReadAndAnswered() throws Exception {
        ContentWrapper request = subscribe("<Service_ID><ServiceIDType>1</ServiceIDType><SPID>900001</SPID>"
                + "<SPServiceID>SVC01</SPServiceID><FeatureStr>dGQ=</FeatureStr></Service_ID>");
        ProvisionGateway gateway = new ProvisionGateway("plain");

        SimpleMessage message = gateway.getMessage(request);
        // The TransactionID is kept as the timing body. The peer names follow Send_Address and
        // Dest_Address as in the Gemini test, here with the SP device 900001 as the sender.
        assertEquals("T-7", message.ensureTiming().getBody());
        assertEquals("900001", message.ensureReportInfo().getSpId());
        assertEquals("SVC01", message.ensureReportInfo().getServiceId());
        assertEquals("900001", message.getSourcePeerName());
        assertEquals("0001", message.getDestinationPeerNames());
        assertEquals("SubscribeService:td", ((SsmpMessageBody) message.getServiceProvider()).getTextMessage());

        Packet answer = (Packet) gateway.getResponse(request);
        answer.onDecoded();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        answer.writeTo(new DataOutputStream(bytes));
        // The serialized answer is read back as a BaseContentWrapper, so operation, payload and
        // envelope are checked from bytes and not from the gateway's own objects.
        BaseContentWrapper reply = new BaseContentWrapper(read(bytes.toByteArray()));
        reply.onEncoded();
        assertEquals("SubscribeServiceResp", reply.getOperation());
        assertEquals(0, ((SubscribeServiceResponse) reply.getPayload()).resultCode);
        // The transaction id T-7 from the request header returns in the answer's envelope.
        assertEquals("T-7", ((ContentPacket) reply.getEnvelope()).transactionId);
    }

    /** A request that fails the checks is answered with a Fault, which the server session sends. */
    @Test
    public void subscribeServiceRequestWithoutServiceIdGetsAFault() throws Exception {
        // getResponse returns an answer even for a request that fails the checks, so the caller
        // gets a Fault packet here.
        SimplePacket answer = new ProvisionGateway("plain").getResponse(subscribe(""));
        assertEquals("Fault", ((BaseContentWrapper) answer).getOperation());
        assertTrue(new SoapSession("session.server.transmitter", "plain.session[1]").isExportable(answer));
    }
}
