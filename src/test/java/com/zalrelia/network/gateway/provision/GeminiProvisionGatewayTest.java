/*
 * Parses a raw HTTP POST carrying a SyncOrderRelationReq SOAP envelope into a Packet, wraps it as
 * a ContentMessage and hands it to the Gemini provision gateway. The first test checks the fields
 * the gateway copies into the SimpleMessage. It then serializes the gateway's answer and parses it
 * again, so the response is checked as a peer would read it. The second test checks which session
 * roles import the request and which roles may carry each operation.
 */
package com.zalrelia.network.gateway.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelia.content.ContentMessage;
import com.zalrelia.content.SizedContentMessage;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.m.subscription.SyncOrderRelationResponse;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.mm7.provision.TextPacket;
import com.zalrelia.session.soap.SoapSession;
import com.zalrelia.session.soap.SyncOrderSoapSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * A SyncOrderRelationReq read off the wire as SyncOrderSoapSession reads it, taken into the message
 * model and answered by the gateway.
 */
public class GeminiProvisionGatewayTest {

    /**
     * Reads an HTTP message from bytes. request() and the reply check both call onEncoded on the
     * wrapper after this, before asking for any SOAP field.
     */
    private static Packet read(byte[] bytes) throws Exception {
        Packet packet = new Packet();
        packet.readFrom(new DataInputStream(new ByteArrayInputStream(bytes)));
        return packet;
    }

    private static ContentMessage request() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Header><TransactionID>T-1</TransactionID></soapenv:Header><soapenv:Body>"
                + "<SyncOrderRelationReq><MsgType>SyncOrderRelationReq</MsgType><Version>1.0.0</Version>"
                + "<Send_Address><DeviceType>0</DeviceType><DeviceID>0001</DeviceID></Send_Address>"
                + "<Dest_Address><DeviceType>400</DeviceType><DeviceID>900001</DeviceID></Dest_Address>"
                + "<FeeUser_ID><UserIDType>1</UserIDType><MSISDN>13800000001</MSISDN></FeeUser_ID>"
                + "<LinkID>L-1</LinkID><ActionID>1</ActionID><ActionReasonID>2</ActionReasonID>"
                + "<SPID>900001</SPID><SPServiceID>SVC01</SPServiceID><AccessMode>3</AccessMode>"
                + "<FeatureStr>dGQ=</FeatureStr></SyncOrderRelationReq></soapenv:Body></soapenv:Envelope>";
        // Content-Length uses the string's char count, which equals its UTF-8 byte count only
        // because the XML is all ASCII.
        ContentMessage request = new ContentMessage(read(("POST /sync HTTP/1.1\r\nContent-Type: text/xml; charset=utf-8"
                + "\r\nContent-Length: " + xml.length() + "\r\n\r\n" + xml).getBytes("UTF-8")));
        request.onEncoded();
        return request;
    }

    @Test
    public void syncOrderRelationRequestIsReadAndAnswered() throws Exception {
        ContentMessage request = request();
        GeminiProvisionGateway gateway = new GeminiProvisionGateway("gemini");

        SimpleMessage message = gateway.getMessage(request);
        // LinkID becomes the routing value. The device ids of Send_Address and Dest_Address become
        // the source and destination peer names.
        assertEquals("L-1", message.getRoutingValue());
        assertEquals("900001", message.ensureReportInfo().getSpId());
        assertEquals("SVC01", message.ensureReportInfo().getServiceId());
        assertEquals("0001", message.getSourcePeerName());
        assertEquals("900001", message.getDestinationPeerNames());
        assertEquals("SyncOrderRelation:td", ((SsmpMessageBody) message.getServiceProvider()).getTextMessage());

        Packet answer = (Packet) gateway.getResponse(request);
        // The answer gets onDecoded before writeTo, the same call PacketWire makes before writing
        // a header.
        answer.onDecoded();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        answer.writeTo(new DataOutputStream(bytes));
        SizedContentMessage reply = new SizedContentMessage(read(bytes.toByteArray()));
        reply.onEncoded();
        assertEquals("SyncOrderRelationResp", reply.getOperation());
        assertEquals(0, ((SyncOrderRelationResponse) reply.getPayload()).resultCode);
        // The answer echoes the TransactionID from the request's SOAP header.
        assertEquals("T-1", ((TextPacket) reply.getEnvelope()).transactionId);
    }

    /** Over HTTP the accepted server receiver takes the request in and the connected client receiver posts it. */
    @Test
    public void syncOrderRelationRequestGoesFromClientReceiverToServerReceiver() throws Exception {
        // The server receiver role imports the request and the client receiver role refuses it,
        // even though the client receiver is the role allowed to send SyncOrderRelationReq.
        assertTrue(new SyncOrderSoapSession("session.server.receiver", "gemini.session[1]").isImportable(request()));
        assertFalse(new SyncOrderSoapSession("session.client.receiver", "gemini.session[2]").isImportable(request()));
        assertTrue(SoapSession.isSessionRoleAllowed("session.client.receiver", "SyncOrderRelationReq"));
        assertTrue(SoapSession.isSessionRoleAllowed("session.server.receiver", "SyncOrderRelationResp"));
    }
}
