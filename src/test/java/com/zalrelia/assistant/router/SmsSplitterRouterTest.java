/*
 * Runs a center with four gateways. A splitter router moves a 300-byte message from "in" to "wire"
 * as concatenated frames, and a combinator router joins the frames arriving at "peer" back into
 * one message on "out". The test carries each frame from one router to the other by turning it
 * into a CMPP submit and back, so the join works only from what survives that conversion. A task
 * manager of two is started before each test, and after each test the center is stopped before the
 * task manager is uninitialized.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.center.MultiCenter;
import com.zalrelia.i.e.cmpp.CmppSubmitFiller;
import com.zalrelia.i.sms.CmppMessageConverter;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.j.cmpp.SubmitRequest;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.process.TaskManager;

import static org.junit.Assert.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A long message split by the splitter router into concatenated frames of at most 140 bytes, and
 * the frames, received over CMPP, joined again by the combinator router.
 */
public class SmsSplitterRouterTest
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
        // center stays null when startCenter fails its assertion, and this guard keeps a
        // NullPointerException from hiding that failure.
        if (center != null)
            center.stop();
        TaskManager.uninitialize();
    }

    /** The message as a CMPP gateway takes it from the submit it was sent in. */
    private static SimpleMessage overCmpp(SimpleMessage message)
    {
        // Parses the message into a CMPP submit, then fills a fresh message from that submit, so
        // the combinator sees only what the CMPP fields carry.
        SubmitRequest submit = new SubmitRequest();
        assertTrue(CmppMessageConverter.parseSubmitRequest(message, submit));
        SimpleMessage received = new SimpleMessage();
        // The fresh message gets an empty SsmpMessageBody before it is filled, which is the body
        // type the test later reads content from.
        received.setServiceProvider(new SsmpMessageBody());
        assertTrue(CmppSubmitFiller.populateCmppSubmit(received, submit));
        return received;
    }

    @Test
    public void longMessageIsSplitAndJoinedAgain() throws Exception
    {
        center = MappedRouterTest.startCenter(folder.getRoot(),
            MappedRouterTest.gateway("in") + MappedRouterTest.gateway("wire")
            + MappedRouterTest.gateway("peer") + MappedRouterTest.gateway("out"),
            "<assistant type=\"router.sms.splitter\" source=\"in\" destination=\"wire\"/>"
            + "<assistant type=\"router.sms.combinator\" source=\"peer\" destination=\"out\"/>");

        // Letters a to z repeat along the array, so a frame joined in the wrong place or a lost
        // byte changes the result that assertArrayEquals compares.
        byte[] text = new byte[300];
        for (int i = 0; i < text.length; i++)
            text[i] = (byte) ('a' + i % 26);
        SimpleMessage message = new SimpleMessage();
        message.setSourcePeerName("10086");
        message.addDestinationPeerName("13900000001");
        SsmpMessageBody body = new SsmpMessageBody();
        // The ascii charset keeps one byte per character, so the 300 bytes set here are the
        // content the split works on.
        body.setCharset("ascii");
        body.setContent(text);
        message.setServiceProvider(body);
        center.findGateway("in").enqueueReceive(message);

        // 300 bytes make three frames of 134, 134 and 32 bytes behind a 6-byte header
        SimpleMessage[] frames = new SimpleMessage[3];
        for (int i = 0; i < frames.length; i++)
        {
            frames[i] = MappedRouterTest.awaitTransmit(center.findGateway("wire"), 10000L);
            assertNotNull("frame " + (i + 1) + " missing", frames[i]);
            byte[] content = ((SsmpMessageBody) frames[i].getServiceProvider()).getContent();
            assertTrue(content.length <= 140);
            // Byte 4 of each frame's header must be the frame total, 3, and byte 5 this frame's
            // number from 1. Byte 3 must be the same in every frame so that the frames belong
            // together.
            assertEquals(3, content[4]);
            assertEquals(i + 1, content[5]);
            assertEquals(((SsmpMessageBody) frames[0].getServiceProvider()).getContent()[3], content[3]);
        }

        // the frames cross the wire as CMPP submits, in another order and one of them twice
        center.findGateway("peer").enqueueReceive(overCmpp(frames[2]));
        // The third frame is sent twice. The duplicate must not change the joined content, and the
        // final check below allows no second joined message.
        center.findGateway("peer").enqueueReceive(overCmpp(frames[2]));
        center.findGateway("peer").enqueueReceive(overCmpp(frames[0]));
        center.findGateway("peer").enqueueReceive(overCmpp(frames[1]));
        // The joined message is expected only once frames 1, 2 and 3 have all arrived, even though
        // they come last-first.
        SimpleMessage joined = MappedRouterTest.awaitTransmit(center.findGateway("out"), 10000L);
        assertNotNull("no joined message", joined);
        byte[] content = ((SsmpMessageBody) joined.getServiceProvider()).getContent();
        assertArrayEquals(text, content);
        // A short wait is enough here because the joined message has already arrived; a second one
        // could only come from the duplicated frame.
        assertNull(MappedRouterTest.awaitTransmit(center.findGateway("out"), 500L));
    }
}
