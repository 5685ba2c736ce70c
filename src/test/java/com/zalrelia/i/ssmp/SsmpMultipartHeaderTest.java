/*
 * Reads an SSMP header block from CRLF-ended lines, then writes it out and reads it again.
 * Content-ID, the charset taken from Content-Type and the transfer encoding survive, while Subject
 * and Message-Class do not. A line with an empty name is rejected with IOException.
 */
package com.zalrelia.i.ssmp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * The header block of an SSMP body: read from lines, written back with the content fields only.
 */
public class SsmpMultipartHeaderTest
{
    @Test
    public void contentFieldsComeBackAndTheRestStaysHere() throws Exception
    {
        SsmpMultipartHeader header = new SsmpMultipartHeader();
        header.readHeaders(new ByteArrayInputStream(("Content-ID: <a1>\r\n"
                + "Content-Type: text/plain; charset=utf8\r\n"
                + "Content-Transfer-Encoding: 8bit\r\n"
                + "Subject: hello\r\n"
                + "Message-Class: Personal\r\n\r\n").getBytes()));
        header.setContentLocation("http://localhost/m1");
        assertEquals("Personal", header.getMessageClass());
        // The subject is compared after trim, so blanks kept from the parsed line do not count.
        assertEquals("hello", header.getSubject().trim());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        header.writeHeaders(out);
        SsmpMultipartHeader back = new SsmpMultipartHeader();
        back.readHeaders(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("<a1>", back.getContentId());
        assertEquals("utf8", back.getCharset());
        assertEquals("8bit", back.getTransferEncoding());
        assertNull(back.getMessageClass());
        assertNull(back.getSubject());
    }

    @Test(expected = IOException.class)
    public void aLineWithoutNameIsRefused() throws Exception
    {
        // The line begins with the colon, so the header name is empty.
        new SsmpMultipartHeader().readHeaders(new ByteArrayInputStream(": x\r\n\r\n".getBytes()));
    }
}
