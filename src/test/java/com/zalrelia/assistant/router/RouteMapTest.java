/*
 * Checks the route table loaded from XML. The test expects routes to be tried in ascending
 * priority, with the first route whose source and destination patterns both match giving the
 * gateway name, and null when no route matches. A trailing star matches any continuation of its
 * prefix, and a route with no destination pattern matches only a missing peer.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.config.XmlParser;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * The route table of the mapped router and of the packet gateways: the first route in priority
 * order whose source and destination patterns match names the gateway.
 */
public class RouteMapTest
{
    /**
     * Fails the test as soon as the XML does not parse, so a bad literal is never taken for a
     * routing fault.
     */
    private static RouteMap load(String xml)
    {
        XmlParser parser = new XmlParser();
        assertTrue(parser.parse(xml.getBytes()));
        RouteMap routes = new RouteMap();
        routes.load(parser.getRoot());
        return routes;
    }

    @Test
    public void firstMatchingRouteInPriorityOrderWins()
    {
        RouteMap routes = load("<router>"
            + "<route priority=\"9\" source=\"*\" destination=\"*\">other</route>"
            + "<route priority=\"1\" source=\"10086\" destination=\"139*\">vip</route>"
            + "<route priority=\"5\" source=\"100*\" destination=\"13*\">mobile</route>"
            + "</router>");

        // 10086 to 13900000000 matches all three routes, and priority 1 wins, giving vip. On the
        // next line, 100861 fails the exact pattern 10086 but matches 100*, so the priority 5
        // route gives mobile.
        assertEquals("vip", routes.lookup("10086", "13900000000"));
        assertEquals("mobile", routes.lookup("100861", "13900000000"));
        assertEquals("mobile", routes.lookup("10086", "13800000000"));
        // 95555 matches neither 10086 nor 100*, so only the catch-all route at priority 9 is left.
        assertEquals("other", routes.lookup("95555", "15000000000"));
    }

    @Test
    public void emptyPatternOnlyMatchesNoPeer()
    {
        RouteMap routes = load("<router><route source=\"10086\">sms</route></router>");

        // The route has no destination, and that empty pattern is expected to match a null peer
        // but not a real number. Source 1008 fails because 10086 has no star and must match whole.
        assertEquals("sms", routes.lookup("10086", null));
        assertNull(routes.lookup("10086", "13900000000"));
        assertNull(routes.lookup("1008", null));
    }
}
