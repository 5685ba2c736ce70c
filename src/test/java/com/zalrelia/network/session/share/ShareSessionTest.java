package com.zalrelia.network.session.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
}
