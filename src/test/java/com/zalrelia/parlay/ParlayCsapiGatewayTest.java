package com.zalrelia.parlay;

import static org.junit.Assert.assertTrue;

import com.zalrelia.config.XmlParser;
import com.zalrelia.session.api.CSAPISession;

import org.junit.Test;

/**
 * A CSAPI session takes its CSAPI credential from the gateway's authenticate node.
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
}
