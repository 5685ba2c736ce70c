package com.zalrelia.assistant.router;

import com.zalrelia.center.MultiCenter;
import com.zalrelia.config.XmlParser;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.process.TaskManager;

import java.io.File;

import static org.junit.Assert.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A center with three gateways and a mapped router: a message taken from the source gateway is
 * written to the gateway that the route table names for it, or to the configured destination.
 */
public class MappedRouterTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MultiCenter center;

    /** Starts a center over the gateways "in", "out" and "vip" with the given assistants. */
    static MultiCenter startCenter(File directory, String gateways, String assistants)
    {
        XmlParser parser = new XmlParser();
        assertTrue(parser.parse(("<center>"
            + "<authenticate name=\"admin\" user=\"admin\" password=\"admin\"><url>http://127.0.0.1/</url></authenticate>"
            + gateways + assistants + "</center>").getBytes()));
        MultiCenter center = new MultiCenter();
        center.setConfig(parser.getRoot());
        center.setDirectory(directory);
        assertTrue("center did not start", center.start());
        return center;
    }

    static String gateway(String name)
    {
        return "<gateway enable=\"true\" name=\"" + name + "\" type=\"ssmp\"/>";
    }

    /** Waits up to timeout ms for a message in the transmit queue of the gateway. */
    static SimpleMessage awaitTransmit(QueuedGateway gateway, long timeout) throws InterruptedException
    {
        for (long deadline = System.currentTimeMillis() + timeout; System.currentTimeMillis() < deadline; Thread.sleep(50L))
        {
            SimpleMessage message = gateway.pollTransmit();
            if (message != null)
                return message;
        }
        return null;
    }

    @Before
    public void startTasks()
    {
        assertTrue(TaskManager.initialize(2));
    }

    @After
    public void stopAll()
    {
        if (center != null)
            center.stop();
        TaskManager.uninitialize();
    }

    private static SimpleMessage message(String destination)
    {
        SimpleMessage message = new SimpleMessage();
        message.setSourcePeerName("10086");
        message.addDestinationPeerName(destination);
        return message;
    }

    @Test
    public void messageGoesToTheGatewayItsRouteNames() throws Exception
    {
        center = startCenter(folder.getRoot(), gateway("in") + gateway("out") + gateway("vip"),
            "<assistant type=\"router.mapped\" source=\"in\" destination=\"out\">"
            + "<route source=\"*\" destination=\"139*\">vip</route></assistant>");

        center.findGateway("in").enqueueReceive(message("13900000001"));
        SimpleMessage routed = awaitTransmit(center.findGateway("vip"), 10000L);
        assertNotNull("nothing reached the routed gateway", routed);
        assertEquals("13900000001", routed.getFirstDestinationPeerName());

        center.findGateway("in").enqueueReceive(message("13800000001"));
        SimpleMessage unrouted = awaitTransmit(center.findGateway("out"), 10000L);
        assertNotNull("nothing reached the destination gateway", unrouted);
        assertEquals("13800000001", unrouted.getFirstDestinationPeerName());
        assertNull(center.findGateway("vip").pollTransmit());
    }

    /** A router that stops while it holds a message hands it to onUnhandled; a direct router gives it back. */
    @Test
    public void messageHeldAtStopAfterAHandledOneIsGivenBack() throws Exception
    {
        center = startCenter(folder.getRoot(), gateway("in") + gateway("out"), "");
        DirectRouter router = new DirectRouter("direct");
        router.owner = center;
        router.setAddress(0, "in");
        router.setAddress(1, "out");

        center.findGateway("in").enqueueReceive(new SimpleMessage());
        assertTrue(router.preprocess());
        assertTrue(router.process());
        assertTrue(router.postprocess());
        assertNotNull(center.findGateway("out").pollTransmit());

        // the next message is taken, and the router stops before it handles it
        SimpleMessage held = new SimpleMessage();
        center.findGateway("in").enqueueReceive(held);
        assertTrue(router.preprocess());
        router.stop();
        assertSame(held, center.findGateway("in").pollReceive());
    }
}
