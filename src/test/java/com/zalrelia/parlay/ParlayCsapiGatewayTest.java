/*
 * Configures a CSAPI Parlay gateway from inline XML and opens a CSAPI session on it, then builds a
 * ModifyUserNumber request from a SimpleMessage. The session is opened on the gateway before
 * setUser selects the authenticate node named sp, and isPrepared is checked only after both calls.
 */
package com.zalrelia.parlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.config.XmlParser;
import com.zalrelia.gateway2.SmHttpGateway;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.m.g.subscription.SubscriptionDetail;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.session.api.CSAPISession;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * A CSAPI session takes its CSAPI credential from the gateway's authenticate node, and the gateway
 * tells the SP of a changed user number.
 */
public class ParlayCsapiGatewayTest {

    @Test
    public void sessionIsPreparedWithTheGatewaysCredential() throws Exception {
        XmlParser parser = new XmlParser();
        assertTrue(parser.parse(("<gateway><authenticate name=\"sp\"><account>901234</account>"
                + "<password>123456</password><src_device_id>dev1</src_device_id></authenticate></gateway>")
                .getBytes("US-ASCII")));
        ParlayCsapiGateway gateway = new ParlayCsapiGateway("csapi");
        gateway.setConfig(parser.getRoot());

        CSAPISession session = new CSAPISession("session.server.transmitter", "csapi.session[00010001]");
        session.open(gateway);
        session.setUser("sp");
        assertTrue(session.isPrepared());
    }

    @Test
    public void modifyUserNumberGoesOutWithRouteTypeOne() throws Exception {
        // exportMask is private to SmHttpGateway, so reflection sets it to 2 on this gateway
        // before createRequest runs.
        Field mask = SmHttpGateway.class.getDeclaredField("exportMask");
        mask.setAccessible(true);
        ParlayCsapiGateway gateway = new ParlayCsapiGateway("csapi");
        mask.setInt(gateway, 2);
        // as the console's ModifyUserNumber form makes it
        SimpleMessage message = new SimpleMessage();
        SsmpMessageBody body = new SsmpMessageBody();
        // The content bytes are the operation name in US-ASCII, as the body's charset says.
        body.setCharset("us-ascii");
        body.setContent("ModifyUserNumber".getBytes());
        message.setBody(body);
        message.setSourcePeerName("13900000001");
        message.setRoutingValue("13900000009");
        message.ensureReportInfo().setServiceId("P1");

        // The source peer name becomes userId and the routing value becomes newUserId. userIdType
        // comes back as 1, the route type the test name refers to.
        SubscriptionDetail request = (SubscriptionDetail) ((HttpRequest) gateway.createRequest(message)).getPayload();
        assertEquals("13900000001", request.userId);
        assertEquals("13900000009", request.newUserId);
        assertEquals(1, request.userIdType);
    }
}
