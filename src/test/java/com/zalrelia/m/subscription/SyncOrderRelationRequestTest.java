package com.zalrelia.m.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.mm7.provision.ResponseBodyImpl;
import com.zalrelia.mm7.provision.TextPacket;

import org.junit.Test;

public class SyncOrderRelationRequestTest {

    @Test
    public void syncOrderRelationRequestIsReadAndAnswered() throws Exception {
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
        TextPacket in = new TextPacket();
        assertTrue(in.fromBytes(xml.getBytes("UTF-8")));
        SyncOrderRelationRequest request = (SyncOrderRelationRequest) in.getBody();
        assertTrue(request.isMessageType("SyncOrderRelationReq"));
        assertEquals("L-1", request.getLinkId());
        assertEquals(1, request.getActionId());
        assertEquals(2, request.getActionReasonId());
        assertEquals("900001", request.getSpId());
        assertEquals("SVC01", request.getSpServiceId());
        assertEquals(400, request.getDestAddress().getType());
        assertEquals("900001", request.getDestAddress().getId());
        assertEquals("13800000001", request.getUserIdInfo().getMsisdn());

        ResponseBodyImpl answer = new ResponseBodyImpl();
        answer.resultCode = 0;
        TextPacket out = new TextPacket();
        out.transactionId = in.transactionId;
        out.setBody(answer);
        TextPacket back = new TextPacket();
        assertTrue(back.fromBytes(out.toBytes()));
        assertEquals("T-1", back.transactionId);
        SyncOrderRelationResponse read = (SyncOrderRelationResponse) back.getBody();
        assertEquals("SyncOrderRelationResp", read.getName());
        assertEquals(0, read.resultCode);
    }
}
