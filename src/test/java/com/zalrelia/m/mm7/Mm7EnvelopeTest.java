/*
 * Checks MM7 SOAP envelopes by building them, writing them out and parsing them back. The first
 * test nests the envelope in a multipart/related message next to a multipart/mixed content part
 * holding text and a base64 binary part, then splits the written body and reads each piece back.
 * The others show that a request body without its fields is refused by fromBytes, that a Fault
 * with error details survives a round trip, and that attributes such as replyChargingSize,
 * displayOnly and allowAdaptations come back through toNode, the last even after Java
 * serialization.
 */
package com.zalrelia.m.mm7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.k.multipart.SoapMultipart;
import com.zalrelia.multipart.FilePart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class Mm7EnvelopeTest {

    /**
     * Default namespace of the hand-written SubmitReq and of the TransactionID header element in
     * the last test.
     */
    private static final String NS = "http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-0";

    /**
     * The bytes include zero, 0xFF, carriage return and line feed, so any change made on the way
     * through the base64 part shows up in the exact array comparison.
     */
    private static final byte[] IMAGE = {'G', 'I', 'F', '8', '9', 'a', 0, 1, (byte) 0xFF, 13, 10};

    @Test
    public void submitWithTwoPartContentIsWrittenAndParsedBack() throws IOException {
        SubmitRequest submit = new SubmitRequest();
        submit.setVersion(Mm7Version.DEFAULT);
        // The hint is read back through getVasId, not through a getter of the same name.
        submit.setSenderIdentificationHint("10655000");
        PeerAddress recipient = new PeerAddress();
        recipient.setAddress("13800000001");
        submit.addRecipient(recipient);
        submit.setServiceCode("MMS001");
        submit.setSubject("weekly news");
        submit.setPriority("High");
        submit.setChargedParty("Sender");
        submit.setDeliveryReport(true);
        // The envelope names the content as cid:content1 while the content part carries the id
        // <content1>; the test checks each string on its own side.
        submit.setContentId("cid:content1");

        Mm7Envelope envelope = new Mm7Envelope();
        envelope.setTransactionId("T0001");
        envelope.setBody(submit);

        // The SOAP part is added first, and the parse below reads part 0 as the envelope.
        FilePart soap = part("text/xml", "<soap1>", envelope.toBytes());
        FilePart content = new FilePart();
        content.setContentType("multipart/mixed");
        content.setBoundary("inner-boundary");
        content.setContentId("<content1>");
        content.addPart(part("text/plain", "<text1>", "hello".getBytes("us-ascii")));
        FilePart image = part("image/gif", "<image1>", IMAGE);
        // Only the binary part is base64 encoded; the reader returns the decoded bytes, compared
        // with IMAGE below.
        image.setTransferEncoding("base64");
        content.addPart(image);

        SoapMultipart message = new SoapMultipart();
        message.setContentType("multipart/related");
        message.setBoundary("outer-boundary");
        message.addPart(soap);
        message.addPart(content);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        message.writeBody(body);

        SoapMultipart read = new SoapMultipart();
        // readBody gets only the body bytes, so the reading side takes header and boundary from
        // the written message; without the boundary the parts could not be split.
        read.getHeader().copyFrom(message.getHeader());
        read.setBoundary(message.getBoundary());
        read.readBody(new ByteArrayInputStream(body.toByteArray()));
        // The nested multipart/mixed counts as one top-level part; its text and image appear as
        // parts of getPart(1).
        assertEquals(2, read.getPartCount());

        Mm7Envelope parsed = new Mm7Envelope();
        assertTrue(parsed.fromBytes(read.getPart(0).getContent()));
        assertEquals("T0001", parsed.getTransactionId());
        // The version set on the SubmitRequest is what the parsed envelope reports through
        // getBodyValue.
        assertEquals(Mm7Version.DEFAULT, parsed.getBodyValue());
        SubmitRequest back = (SubmitRequest) parsed.getBody();
        assertEquals("10655000", back.getVasId());
        assertEquals(1, back.getRecipientCount());
        assertEquals("13800000001", back.getRecipient(0).getAddress());
        assertEquals("MMS001", back.getServiceCode());
        assertEquals("weekly news", back.getSubject());
        assertEquals("High", back.getPriority());
        assertEquals("Sender", back.getChargedParty());
        assertTrue(back.isDeliveryReport());
        assertEquals("cid:content1", back.getContentId());

        FilePart contentBack = read.getPart(1);
        assertEquals("<content1>", contentBack.getContentId());
        assertEquals(2, contentBack.getPartCount());
        assertArrayEquals("hello".getBytes("us-ascii"), contentBack.getPart(0).getContent());
        assertEquals("image/gif", contentBack.getPart(1).getContentType());
        assertArrayEquals(IMAGE, contentBack.getPart(1).getContent());
    }

    @Test
    public void badRequestIsRejectedAndAnsweredWithAFault() {
        String bad = "<?xml version=\"1.0\" encoding=\"utf-8\"?><env:Envelope xmlns:env="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><env:Body><SubmitRequest/>"
                + "</env:Body></env:Envelope>";
        // The body holds an empty SubmitRequest element with no namespace, and fromBytes answers
        // false instead of throwing.
        assertFalse(new Mm7Envelope().fromBytes(bad.getBytes()));

        RsErrorResponse status = new RsErrorResponse();
        status.setVersion(Mm7Version.DEFAULT);
        status.setStatusText("2007");
        status.setMmStatus("Client Error");
        Fault fault = new Fault();
        fault.setDetail(status);
        Mm7Envelope answer = new Mm7Envelope();
        answer.setTransactionId("T0002");
        answer.setBody(fault);

        Mm7Envelope parsed = new Mm7Envelope();
        assertTrue(parsed.fromBytes(answer.toBytes()));
        assertEquals("T0002", parsed.getTransactionId());
        // getDetail is declared as ResponseStatus; parsing restores the RsErrorResponse subtype
        // that was set.
        ResponseStatus detail = ((Fault) parsed.getBody()).getDetail();
        assertTrue(detail instanceof RsErrorResponse);
        assertEquals("2007", detail.getStatusText());
        assertEquals("Client Error", detail.getMmStatus());
        // the schema's order within Status
        String xml = new String(answer.toBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(xml.indexOf("StatusCode>") < xml.indexOf("StatusText>"));
    }

    @Test
    public void replyChargingKeepsItsAttributesThroughToNode() {
        ConfigNode node = new ConfigNode("ReplyCharging");
        node.setAttribute("replyChargingSize", "500");
        node.setAttribute("replyDeadline", "2026-12-31T00:00:00");
        ReplyCharging charging = new ReplyCharging();
        assertTrue(charging.fromNode(node));

        ConfigNode back = charging.toNode();
        // The dot form names an attribute of the root node, the same names set with setAttribute
        // above.
        assertEquals("500", back.getString("\\.replyChargingSize", null));
        assertEquals("2026-12-31T00:00:00", back.getString("\\.replyDeadline", null));
    }

    @Test
    public void displayOnlyRecipientAndDisallowedAdaptationsAreKept() throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><env:Envelope xmlns:env="
                + "\"http://schemas.xmlsoap.org/soap/envelope/\"><env:Header><mm7:TransactionID xmlns:mm7="
                + "\"" + NS + "\">T0003</mm7:TransactionID></env:Header><env:Body><SubmitReq xmlns=\"" + NS
                + "\"><MM7Version>5.3.0</MM7Version><SenderIdentification><VASPID>901234</VASPID>"
                + "</SenderIdentification><Recipients><To><RFC2822Address displayOnly=\"true\">"
                + "user@mail.example</RFC2822Address></To></Recipients>"
                + "<Content href=\"cid:content1\" allowAdaptations=\"false\"/></SubmitReq></env:Body></env:Envelope>";
        Mm7Envelope parsed = new Mm7Envelope();
        assertTrue(parsed.fromBytes(xml.getBytes("UTF-8")));
        // as a queue keeps it on disk
        SubmitRequest back = (SubmitRequest) SerialUtil.deserialize(ObjectWriter.serialize(parsed.getBody()));

        ConfigNode node = back.toNode();
        // The path goes through Recipients and To to the address element and ends at its
        // attribute; a value lost on the way would come back as the null default.
        assertEquals("true", node.getString("\\Recipients\\To\\RFC2822Address\\.displayOnly", null));
        assertEquals("false", node.getString("\\Content\\.allowAdaptations", null));
    }

    private static FilePart part(String type, String id, byte[] bytes) {
        FilePart part = new FilePart();
        part.setContentType(type);
        part.setContentId(id);
        part.setContent(bytes);
        return part;
    }
}
