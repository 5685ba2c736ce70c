/*
 * Tests how SsmpOptionsHeader parses semicolon-separated key=value text, and how it drops
 * protocol-scoped values such as CMPP.pk_total and SGIP.node_id by protocol.
 */
package com.zalrelia.i.ssmp;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * The options part: per-protocol values and the "key=value;" text the SSMP packets carry.
 */
public class SsmpOptionsHeaderTest
{
    @Test
    public void optionTextGoesInAndComesBackOut()
    {
        SsmpOptionsHeader options = new SsmpOptionsHeader();
        // The empty entry and the entry with an empty key do not make parsing fail.
        assertTrue(options.parseOptionString("lang=en;;SMPP.esm_class=4;=x;"));
        assertEquals("en", options.getOption("lang"));
        assertEquals(4, options.getInt("SMPP.esm_class", 0));
        // only the free options go back into the text
        assertEquals("lang=en;", options.buildOptionString());
    }

    @Test
    public void protocolValuesAreDroppedByProtocol()
    {
        SsmpOptionsHeader options = new SsmpOptionsHeader();
        options.setFlag("CMPP", true);
        options.setCmppPkTotal((byte) 3);
        options.setFlag("CMPPX", true);
        options.setFlag("SGIP", true);
        options.setSgipNodeId(7);
        options.setPidType(1);

        // Removing CMPP drops its flag and pk_total, but leaves CMPPX, whose name only starts with
        // CMPP, and the SGIP values.
        options.remove("CMPP");
        assertFalse(options.hasProtocol("CMPP", false));
        assertEquals(0, options.getByteOption("CMPP.pk_total", (byte) 0));
        assertTrue(options.hasProtocol("CMPPX", false));
        assertEquals(7, options.getIntOption("SGIP.node_id", 0));

        // Keeping only SGIP also clears the PROVISION pid_type set through setPidType.
        options.clearOtherProtocols("SGIP");
        assertTrue(options.hasProtocol("SGIP", false));
        assertEquals(7, options.getInt("SGIP.node_id", 0));
        assertEquals(0, options.getInt("PROVISION.pid_type", 0));
    }
}
