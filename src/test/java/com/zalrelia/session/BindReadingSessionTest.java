package com.zalrelia.session;

import com.zalrelia.session.ssmp.SsmpSession;
import com.zalrelia.smias.session.SmiasSession;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * The accepter takes a session through Session.isCloseable, which SSMP and SMIAS sessions answer
 * by reading the peer's bind: with no link to read one from, neither is accepted.
 */
public class BindReadingSessionTest
{
    @Test
    public void acceptingReadsTheBind()
    {
        Session ssmp = new SsmpSession("session.server.transceiver", "ssmp.session[1]");
        Session smias = new SmiasSession("session.server.transceiver", "smias.session[1]");
        assertFalse(ssmp.isCloseable());
        assertFalse(smias.isCloseable());
    }
}
