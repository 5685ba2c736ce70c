package com.zalrelia.network.session.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelia.config.XmlParser;
import com.zalrelia.message2.ReplyMessage;
import com.zalrelia.params.SafeParamHolder;

import org.junit.Test;

/**
 * A connecter logs its sessions in through login(); an HTTP client session such as the share
 * retriever counts as authenticated from then on, so its polls are not taken for a dead link.
 */
public class ShareSessionTest {

    @Test
    public void connectedRetrieverCountsAsLoggedIn() {
        ShareSession session = new ShareSession("session.client.retriever", "share.session[1]");
        assertFalse(session.isAuthenticated());
        assertTrue(session.login());
        assertTrue(session.isAuthenticated());
    }

    @Test
    public void outgoingHashCodeIsTheMd5HexOfCodeTimestampAndSecret() throws Exception {
        XmlParser parser = new XmlParser();
        assertTrue(parser.parse(("<session><authenticate><password>secret</password>"
                + "<enterprise_code>900001</enterprise_code></authenticate></session>").getBytes("US-ASCII")));
        ShareSession session = new ShareSession("session.server.transceiver", "share.session[1]");
        session.setConfig(parser.getRoot());
        assertTrue(session.isPrepared());

        SafeParamHolder packet = new SafeParamHolder();
        packet.setPayload(new ReplyMessage());
        packet.setSecondary("20240101120000000");
        session.preprocessPacket(packet);
        // MD5 of "900001" + "20240101120000000" + "secret"
        assertEquals("13012e8c580af4864083c3213e86111d", packet.getTertiary());
    }
}
