/*
 * Exercises the SSMP side of the gateway in four tests. A submit becomes a message and then a
 * report. CMPP report options are carried into a submit's registers. A multipart deliver that
 * arrived without a destination gets one. The gateway makes a dealer session for a dealer name.
 * Each test builds its own objects, and only the dealer test needs outside setup, which it starts
 * and stops around the session.
 */
package com.zalrelia.ssmp;

import com.zalrelia.HexFormat;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.smil.LongMessageList;
import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.packet.ssmp.DataMessage;
import com.zalrelia.process.TaskManager;
import com.zalrelia.session.Session;
import com.zalrelia.session.ssmp.SsmpDealerSession;
import com.zalrelia.session.ssmp.SsmpSession;
import com.zalrelia.ssmp.codec.PacketRequestDecoder;

import static org.junit.Assert.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A submit taken in by the SSMP gateway and answered with its report, as the simulator does.
 */
public class SsmpGatewayTest
{
    @Test
    public void reportNamesTheIdItsSubmitWasAnsweredWith()
    {
        ControlMessage submit = new ControlMessage(2);
        submit.tid = "T1";
        submit.registers = 1;
        submit.sourcePeer = "10086";
        submit.destinationPeers = new String[] { "13900000001" };
        submit.content = "hello".getBytes();
        SsmpGateway gateway = new SsmpGateway("ssmp");
        SimpleMessage message = gateway.getMessage(submit);
        // Read straight after getMessage, so it is the id that call left in lastId, and formatted
        // as hex because the report's cid is compared as a string.
        String answered = HexFormat.format(gateway.lastId);

        message.setDeliveryReport(true);
        DataMessage report = (DataMessage) gateway.createRequest(message);
        assertEquals(8, report.command);
        assertEquals(answered, report.cid);
    }

    /** A CMPP submit that asks a report, with its options as CmppSubmitFiller sets them, going out on SSMP. */
    @Test
    public void cmppReportRequestGoesOutInTheRegisters()
    {
        SimpleMessage message = new SimpleMessage();
        SsmpMessageBody body = new SsmpMessageBody();
        SsmpOptionsHeader options = body.getOptionsHeader(true);
        options.setBoolean("CMPP", true);
        options.setCmppRegisteredDelivery((byte) 1);
        message.setServiceProvider(body);
        ControlMessage submit = new ControlMessage(2);
        assertTrue(PacketRequestDecoder.decodeRequest(message, submit));
        // The report request is expected in bits 16 to 19 of registers: shifting by 16 and masking
        // with 0x0F keeps those four bits, so a registers value of 0x10000 yields 1.
        assertEquals(1, (submit.registers >> 16) & 0x0F);
    }

    @Test
    public void multipartDeliverWithoutDestinationGetsTheServiceCode()
    {
        LongMessageList deliver = new LongMessageList();
        deliver.sourcePeer = "13900000001";
        deliver.destinationPeers = new String[0];   // count 0, as decoded from the wire
        // Given an empty destination list, the second argument is expected to become its only
        // entry.
        SsmpSession.decodeLongMessageList(null, "10655", null, deliver);
        assertArrayEquals(new String[] { "10655" }, deliver.destinationPeers);
    }

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards; the dealer session gets
     * one as its directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A dealer assistant's session: a dealer session that runs the transactor its config names. */
    @Test
    public void dealerTypeGetsDealerSessionRunningItsTransactor() throws Exception
    {
        // Only this id and name are checked here; the session type decides which start runs below.
        Session dealer = new SsmpGateway("ssmp").createSession(0x00020001, "session.dealer.server.transceiver");
        assertTrue(dealer instanceof SsmpDealerSession);
        dealer.setDirectory(folder.newFolder());
        ConfigNode config = new ConfigNode("session");
        ConfigNode transactor = new ConfigNode("transactor");
        transactor.setValue("type", "single");
        config.addChild(transactor);
        dealer.setConfig(config);
        // The task manager is set up before start and torn down in finally, so a failing start or
        // stop still leaves it uninitialized for other tests.
        assertTrue(TaskManager.initialize(1));
        try
        {
            assertTrue(dealer.start());
            dealer.stop();
        }
        finally
        {
            TaskManager.uninitialize();
        }
    }
}
