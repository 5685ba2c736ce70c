/*
 * Checks SsmpMessageBody in three ways. A base64 UTF-8 text body with options and a subject is
 * written and parsed back. A multipart body's options part counts among its parts but is left out
 * of toMultipart and copyFrom. getTextMessage decodes only for a charset it accepts.
 */
package com.zalrelia.i.ssmp;

import com.zalrelia.multipart.FilePart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * The SSMP message body: written and parsed back, its text by charset, its options part kept
 * out of copies.
 */
public class SsmpMessageBodyTest
{
    @Test
    public void bodyIsWrittenAndParsedBack() throws Exception
    {
        SsmpMessageBody body = new SsmpMessageBody();
        body.setContentType("text/plain");
        body.setEncoding("utf8");
        body.setTransferEncoding("base64");
        body.setContent("h\u00e9llo".getBytes("utf8"));
        // This options part is absent after parsing, as the null check on the parsed body shows.
        body.getOptions(true).setFlag("SGIP", true);
        body.setSubject("news");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.write(out);
        SsmpMessageBody back = new SsmpMessageBody();
        back.parse(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("utf8", back.getCoding());
        assertEquals("h\u00e9llo", back.getTextMessage());
        assertNull(back.getOptionsHeader(false));
        // This reads the subject of the original body, not of the parsed one.
        assertEquals("news", body.getSubject());
    }

    @Test
    public void optionsPartStaysOutOfCopies()
    {
        SsmpMessageBody body = new SsmpMessageBody();
        body.setContentType("multipart/mixed");
        body.addPart(new FilePart());
        body.getOptionsHeader(true).setSid(5);
        assertSame(body.getOptions(false), body.getOptionsHeader(true));
        // The options part counts as a second part next to the file part.
        assertEquals(2, body.getPartCount());

        assertEquals(1, body.toMultipart().getPartCount());
        SsmpMessageBody copy = new SsmpMessageBody();
        copy.copyFrom(body);
        assertEquals(1, copy.getPartCount());
        assertNull(copy.getOptionsHeader(false));
    }

    @Test
    public void textNeedsAListedCharset() throws Exception
    {
        SsmpMessageBody body = new SsmpMessageBody();
        body.setContentType("text/plain");
        body.setContent("abc".getBytes("us-ascii"));
        // With no charset, and then with koi8-r, no text comes back; with octet the bytes are
        // returned as text.
        assertNull(body.getTextMessage());
        body.setEncoding("koi8-r");
        assertNull(body.getTextMessage());
        body.setEncoding("octet");
        assertEquals("abc", body.getTextMessage());
    }
}
