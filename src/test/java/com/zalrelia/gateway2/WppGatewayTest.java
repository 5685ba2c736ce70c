/*
 * Drives WPP push handling both ways. An incoming WPP_PS command, read from a raw HTTP POST,
 * becomes a SimpleMessage through WppGateway. DeliverHandler then turns that message, once marked
 * as a delivery report, into a ResultNotificationCommand. In the other direction, SubmitHandler
 * fills a WppPsCommand from a message whose SSMP options carry the WPP flag and href, and
 * WppGateway.setResponse takes a 202 answer for it.
 */
package com.zalrelia.gateway2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.http.packet.Packet;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.j.http.HttpRequest;
import com.zalrelia.j.http.HttpResponse;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.message.convert.wpp.DeliverHandler;
import com.zalrelia.message.convert.wpp.SubmitHandler;
import com.zalrelia.session2.WppSession;
import com.zalrelia.wpp.envelope.ResultNotificationCommand;
import com.zalrelia.wpp.envelope.WppPsCommand;
import com.zalrelia.wpp.envelope.WppPsResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/**
 * A push that names where its result goes is taken in as needing a report, and the result
 * notification built from that report names the push, carries its status and goes out on the
 * client receiver. A push from the console carries its href and, answered, waits for its result
 * under its message id.
 */
public class WppGatewayTest {

    @Test
    public void pushAskingForItsResultGetsANotificationNamingIt() throws Exception {
        String xml = "<?xml version=\"1.0\"?><misc_command><command_name>WPP_PS</command_name><command_data_block>"
                + "<misc_data><sp_id>901234</sp_id><sender_id>10651</sender_id></misc_data>"
                + "<pap_data><message_id>push-1@sp.example</message_id><notify_request_to>http://127.0.0.1/notify</notify_request_to>"
                + "<receiver_id>13800000001</receiver_id></pap_data><content_data><content>news</content></content_data>"
                + "</command_data_block></misc_command>";
        Packet wire = new Packet();
        // Content-Length is xml.length(), a char count, which matches the UTF-8 byte count only
        // because the XML is all ASCII.
        wire.readFrom(new DataInputStream(new ByteArrayInputStream(("POST /wpp HTTP/1.1\r\nContent-Type: text/xml"
                + "\r\nContent-Length: " + xml.length() + "\r\n\r\n" + xml).getBytes("UTF-8"))));
        HttpRequest push = new HttpRequest(wire);
        push.onEncoded();

        // The push names a notify_request_to address in its pap_data, and the resulting message
        // must say it needs a report.
        SimpleMessage message = new WppGateway("wpp").getMessage(push);
        assertTrue(message.isReportNeeded());

        // Marking the same message as a report lets DeliverHandler fill the notification: the
        // message id comes from the push and the description from the delivery note.
        message.setDeliveryReport(true);
        message.setDeliveryNote("Retrieved");
        HttpRequest notification = new HttpRequest();
        notification.setPayload(new ResultNotificationCommand());
        assertTrue(DeliverHandler.handle(message, notification));
        assertEquals("push-1@sp.example", ((ResultNotificationCommand) notification.getEnvelopeContent()).getMessageId());
        assertEquals("Retrieved", ((ResultNotificationCommand) notification.getEnvelopeContent()).getDesc());
        // Result_Notification must be an allowed command for the client receiver session type, or
        // the notification could not go out there.
        assertTrue(WppSession.checkSessionType("session.client.receiver", "Result_Notification"));
    }

    @Test
    public void consolePushCarriesItsHrefAndWaitsForItsResult() throws Exception {
        SimpleMessage message = new SimpleMessage();
        SsmpMessageBody body = new SsmpMessageBody();
        message.setBody(body);
        message.setMessageId("2026121700000001");
        message.setReportNeeded(true);
        // Passing true yields an options part to hold the WPP flag and href, which SubmitHandler
        // reads into the push.
        SsmpOptionsHeader options = body.getOptionsHeader(true);
        options.setFlag("WPP", true);
        options.setWppHref("http://wap.example/news");

        HttpRequest push = new HttpRequest();
        push.setPayload(new WppPsCommand());
        assertTrue(SubmitHandler.handle(message, push));
        assertEquals("http://wap.example/news", ((WppPsCommand) push.getEnvelopeContent()).getHref());
        assertTrue(((WppPsCommand) push.getEnvelopeContent()).isReportNeeded());

        HttpResponse answer = new HttpResponse(202);
        answer.setPayload(new WppPsResponseCommand());
        // A 202 answer leaves the message's schedule label set to its message id, the key under
        // which the result is awaited.
        assertTrue(new WppGateway("wpp").setResponse(message, answer));
        assertEquals("2026121700000001", message.getScheduleLabel());
    }
}
