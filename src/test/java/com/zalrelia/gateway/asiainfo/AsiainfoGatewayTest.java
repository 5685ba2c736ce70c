/*
 * Tests the AsiaInfo MMS gateway the way the simulator runs it, with one mute assistant allowed
 * one session of the given type. As a server receiver, an answered submit must come back as a
 * report naming the answered id, and a submit must echo back as a deliver with its content. As a
 * client transmitter, a message becomes a Submit. Its OK response id then matches a later
 * StatusReport to that message.
 */
package com.zalrelia.gateway.asiainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.config.XmlParser;
import com.zalrelia.http.packet.Multipart;
import com.zalrelia.j.asiainfo.AsiainfoSubmitResponse;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.j.asiainfo.DeliverPacket;
import com.zalrelia.j.asiainfo.GenericResponse;
import com.zalrelia.j.asiainfo.StatusReport;
import com.zalrelia.j.asiainfo.Submit;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.process.TaskManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The AsiaInfo MMS gateway as the simulator runs it: a submit taken in and answered, and what the
 * center sends back for it.
 */
public class AsiainfoGatewayTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AsiainfoGateway gateway;

    /**
     * The configuration allows one session of the given type; the TaskManager is initialized
     * before the gateway starts.
     */
    private AsiainfoGateway start(String sessionType) throws Exception {
        XmlParser parser = new XmlParser();
        assertTrue(parser.parse(("<gateway><assistant type=\"mute\"><session type=\"" + sessionType
                + "\" count=\"1\"/></assistant></gateway>").getBytes("US-ASCII")));
        gateway = new AsiainfoGateway("mms");
        gateway.setConfig(parser.getRoot());
        gateway.setDirectory(folder.getRoot());
        assertTrue(TaskManager.initialize(1));
        assertTrue(gateway.start());
        return gateway;
    }

    /**
     * The gateway field is set only by start, so every test must call start before anything else.
     */
    @After
    public void stop() {
        gateway.stop();
        TaskManager.uninitialize();
    }

    @Test
    public void reportNamesTheIdItsSubmitWasAnsweredWith() throws Exception {
        start("server.receiver");
        Submit submit = new Submit();
        submit.destTerminalIds = new String[] {"13900000081"};
        submit.registeredDelivery = true;
        // The response carries the id the submit was answered with.
        String answered = ((AsiainfoSubmitResponse) gateway.getResponse(submit)).msgId;
        SimpleMessage message = gateway.getReceiver().takeMessage(0);

        // the center answers it with its report
        message.setDeliveryReport(true);
        assertEquals(answered, ((StatusReport) gateway.createRequest(message)).msgId);
    }

    @Test
    public void echoCarriesTheContentOfItsSubmit() throws Exception {
        start("server.receiver");
        Submit mms = new Submit();
        // A base64-coded submit with a multipart echoes with message class 2, while a plain text
        // submit echoes with class 1.
        mms.base64Coded = true;
        mms.multipart = new Multipart();
        mms.multipart.setContentType("multipart/mixed");
        FilePart text = new FilePart();
        text.setContentType("text/plain");
        text.setContent("hello mms".getBytes("utf-8"));
        mms.multipart.addPart(text);
        DeliverPacket echo = (DeliverPacket) gateway.createRequest(gateway.getMessage(mms));
        assertEquals(2, echo.msgClass);
        assertEquals("hello mms", new String(echo.multipart.getPart(0).getContent(), "utf-8"));

        Submit sms = new Submit();
        sms.msgContent = "\u4e2d\u6587";
        echo = (DeliverPacket) gateway.createRequest(gateway.getMessage(sms));
        assertEquals(1, echo.msgClass);
        assertEquals("\u4e2d\u6587", echo.msgContent);
    }

    @Test
    public void clientTakesTheStatusReportAsTheReportOfItsSubmit() throws Exception {
        start("client.transmitter");
        SimpleMessage message = new SimpleMessage();
        message.setBody(new SsmpMessageBody());
        message.setReportNeeded(true);
        assertTrue(gateway.createRequest(message) instanceof Submit);
        GenericResponse ok = new GenericResponse();
        // The second argument is the id the center assigned; setResponse ties it to the message.
        ok.arguments = new String[] {"-OK", "C89E1E8091AB0001"};
        assertTrue(gateway.setResponse(message, ok));

        StatusReport status = new StatusReport();
        status.msgId = "C89E1E8091AB0001";
        SimpleMessage report = gateway.getMessage(status);
        assertTrue(report.isDeliveryReport());
        // The report is matched to its submit through that id and takes the submit's schedule
        // label.
        assertEquals(message.getScheduleLabel(), report.getScheduleLabel());
    }
}
