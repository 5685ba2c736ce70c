/*
 * Writes MMS PDUs with GenericPduFactory and reads them back with a second factory. The first test
 * sets an m-send-req header and one text part, checks the leading encoded bytes, then compares
 * each header field and the part after decoding; the second checks that a version given as a
 * header line comes back as the same text; the third expects a stream that ends inside a header to
 * raise IOException.
 */
package com.zalrelia.mms.pdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.address.TypedAddress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class GenericPduFactoryTest {

    @Test
    public void sendRequestIsEncodedAndDecodedWithItsHeaders() throws IOException {
        GenericPduFactory out = new GenericPduFactory();
        // Fields set on the header object returned here are what writeTo encodes, as the decoding
        // checks below confirm.
        GenericPdu req = (GenericPdu) out.getHeader();
        req.setTransactionId("T0001");
        req.from = address("+8613800000001/TYPE=PLMN");
        req.to = new TypedAddress[] {address("+8613800000002/TYPE=PLMN")};
        req.subject = "\u4f60\u597d MMS";
        req.priority = Priority.parsePriority("High");
        req.deliveryReport = true;
        // Expiry is given in milliseconds; the decoded value is compared in seconds, 1700000000000
        // / 1000 = 1700000000.
        req.expiry = 1700000000000L;
        req.setContentType("application/vnd.wap.multipart.mixed");

        MultipartPdu part = new MultipartPdu();
        part.setContentType("text/plain");
        part.setCharset("utf8");
        part.setContentId("<text1>");
        part.setContent("hello".getBytes("utf8"));
        // The single part carries type, charset and content id, each checked by value after
        // decoding.
        out.addPart(part);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out.writeTo(bytes);
        byte[] pdu = bytes.toByteArray();
        // X-Mms-Message-Type: m-send-req, then X-Mms-Transaction-Id
        assertEquals(0x8C, pdu[0] & 0xFF);
        assertEquals(0x80, pdu[1] & 0xFF);
        assertEquals(0x98, pdu[2] & 0xFF);

        GenericPduFactory in = new GenericPduFactory();
        in.readFrom(new ByteArrayInputStream(pdu));
        GenericPdu read = (GenericPdu) in.getHeader();
        assertEquals("m-send-req", read.getMessageType());
        assertEquals("T0001", read.getTransactionId());
        assertEquals("+8613800000001/TYPE=PLMN", read.from.toAddressString());
        assertEquals(1, read.to.length);
        assertEquals("+8613800000002/TYPE=PLMN", read.to[0].toAddressString());
        assertEquals("\u4f60\u597d MMS", read.subject);
        assertEquals(Priority.parsePriority("High"), read.priority);
        assertTrue(read.deliveryReport);
        assertEquals(1700000000L, read.expiry / 1000);
        assertEquals("application/vnd.wap.multipart.mixed", read.getContentType());

        assertEquals(1, in.getPartCount());
        MultipartPdu text = (MultipartPdu) in.getPart(0);
        assertEquals("text/plain", text.getContentType());
        assertEquals("utf8", text.getCharset());
        assertEquals("<text1>", text.getContentId());
        assertArrayEquals("hello".getBytes("utf8"), text.getContent());
    }

    @Test
    public void version12IsWrittenAs12() throws IOException {
        GenericPduFactory out = new GenericPduFactory();
        GenericPdu req = (GenericPdu) out.getHeader();
        req.setTransactionId("T0002");
        // The version is set by parsing a header line, and read back by building the MMS-Version
        // header from the decoded PDU.
        req.parseHeader("MMS-Version: 1.2");
        req.setContentType("application/vnd.wap.multipart.mixed");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out.writeTo(bytes);

        GenericPduFactory in = new GenericPduFactory();
        in.readFrom(new ByteArrayInputStream(bytes.toByteArray()));
        // Reading gives the text 1.2, the same as was parsed.
        assertEquals("1.2", in.getHeader().buildHeader("MMS-Version").getValue());
    }

    @Test(expected = IOException.class)
    public void headerCutOffBeforeItsValueIsRefused() throws IOException {
        // m-send-req, transaction id T1, then the MMS-Version field with the stream at its end
        byte[] pdu = {(byte) 0x8C, (byte) 0x80, (byte) 0x98, 'T', '1', 0, (byte) 0x8D};
        // The factory must throw when the value is missing rather than return a partly read
        // header.
        new GenericPduFactory().readFrom(new ByteArrayInputStream(pdu));
    }

    /**
     * Parses the address text, type suffix included, which toAddressString gives back unchanged in
     * the checks above.
     */
    private static TypedAddress address(String text) {
        TypedAddress address = new TypedAddress();
        address.setAddressString(text);
        return address;
    }
}
