package com.zalrelia.assistant.router;

import com.zalrelia.center.MultiCenter;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.process.TaskManager;

import static org.junit.Assert.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A router that stops while it holds a message hands that message to onUnhandled; a direct
 * router gives it back to its source gateway.
 */
public class RouterAssistantTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MultiCenter center;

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

    @Test
    public void messageHeldAtStopAfterAHandledOneIsGivenBack() throws Exception
    {
        center = MappedRouterTest.startCenter(folder.getRoot(),
            MappedRouterTest.gateway("in") + MappedRouterTest.gateway("out"), "");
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
