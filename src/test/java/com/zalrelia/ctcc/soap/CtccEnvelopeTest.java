/*
 * Checks CtccEnvelope, which writes SOAP envelopes to bytes and reads them back. A sendSms body
 * with a request header is written and parsed, and the addresses, sender, text, receipt request
 * and header fields must all match. fromBytes must return false for an envelope that is cut short,
 * one that has no body, or one that names an unknown operation. A SOAP fault is parsed into an
 * EmptyBody that carries the fault string and the service exception's message id.
 */
package com.zalrelia.ctcc.soap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelia.sms.SendSms2;
import com.zalrelia.soap.common.EmptyBody;
import com.zalrelia.soap.common.ReceiptRequest;

import org.junit.Test;

public class CtccEnvelopeTest {

    /**
     * Declares the SOAP-ENV, comm3 and sms7 prefixes and opens the Envelope but not the Body, so
     * each case appends its own body and the closing tag.
     */
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:comm3=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\""
            + " xmlns:sms7=\"http://www.chinatelecom.com.cn/schema/ctcc/sms/notification/v2_1/local\">";

    /**
     * Fails the test when parsing fails, so a caller always gets a parsed envelope.
     */
    private static CtccEnvelope parse(String xml) throws Exception {
        CtccEnvelope envelope = new CtccEnvelope();
        assertTrue(envelope.fromBytes(xml.getBytes("UTF-8")));
        return envelope;
    }

    @Test
    public void sendSmsIsWrittenAndParsedBack() {
        SendSms2 sms = new SendSms2();
        sms.addresses = new String[] { "tel:8613800000001", "tel:8613800000002" };
        sms.senderName = "10661234";
        // The ampersand, angle brackets and non-ASCII characters must be escaped or encoded on
        // write and restored on read for the text to compare equal.
        sms.message = "hello & <you> \u4f60\u597d";
        sms.receiptRequest = new ReceiptRequest();
        sms.receiptRequest.endpoint = "http://127.0.0.1/notify";
        sms.receiptRequest.correlator = "c-1";
        RequestSoapHeader header = new RequestSoapHeader();
        header.spId = "900001";
        header.password = "pw";

        CtccEnvelope out = new CtccEnvelope();
        out.setHeader(header);
        out.setBody(sms);
        CtccEnvelope in = new CtccEnvelope();
        assertTrue(in.fromBytes(out.toBytes()));

        SendSms2 read = (SendSms2) in.getBody();
        assertArrayEquals(sms.addresses, read.addresses);
        assertEquals("10661234", read.senderName);
        assertEquals(sms.message, read.message);
        assertEquals("c-1", read.receiptRequest.correlator);
        assertEquals("http://127.0.0.1/notify", read.receiptRequest.endpoint);
        // The header read back comes from getRecordFields and must be a RequestSoapHeader.
        RequestSoapHeader readHeader = (RequestSoapHeader) in.getRecordFields();
        assertEquals("900001", readHeader.spId);
        assertEquals("pw", readHeader.password);
    }

    @Test
    public void malformedEnvelopesAreRefusedAndFaultsRead() throws Exception {
        // Envelope and Body are opened but never closed, and no prefix is declared, so the XML is
        // not well formed.
        assertFalse(new CtccEnvelope().fromBytes("<SOAP-ENV:Envelope><SOAP-ENV:Body>".getBytes("UTF-8")));
        // A well-formed envelope with no Body at all.
        assertFalse(new CtccEnvelope().fromBytes((HEAD + "</SOAP-ENV:Envelope>").getBytes("UTF-8")));
        // sendFax is not an operation the envelope knows, so no body can be built from it.
        assertFalse(new CtccEnvelope().fromBytes((HEAD + "<SOAP-ENV:Body><sms7:sendFax/></SOAP-ENV:Body>"
                + "</SOAP-ENV:Envelope>").getBytes("UTF-8")));

        CtccEnvelope fault = parse(HEAD + "<SOAP-ENV:Body><SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode>"
                + "<faultstring>Invalid input</faultstring><detail><ServiceException><messageId>SVC0002</messageId>"
                + "<text>Invalid input value</text></ServiceException></detail></SOAP-ENV:Fault></SOAP-ENV:Body>"
                + "</SOAP-ENV:Envelope>");
        // A Fault body becomes an EmptyBody that keeps the faultstring, and getServiceCode gives
        // the messageId inside detail.
        EmptyBody body = (EmptyBody) fault.getBody();
        assertEquals("Invalid input", body.faultString);
        assertEquals("SVC0002", body.getServiceCode().code);
    }
}
