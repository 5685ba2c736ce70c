/*
 * Builds multipart parts in memory, writes them to a byte stream and reads the bytes back into a
 * fresh part to compare type, Content-ID and contents. The second test copies a multipart header
 * into a child part and checks that the child, once written, carries a boundary of its own instead
 * of the parent's.
 */
package com.zalrelia.multipart;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * A multipart part written out and read back: its parts, their headers and their contents, each
 * ended at the boundary.
 */
public class FilePartTest
{
  /**
   * Sets the three fields each leaf part in these tests needs, and passes the encoding name
   * through as given.
   */
  private static FilePart part(String type, String encoding, byte[] content)
  {
    FilePart part = new FilePart();
    part.setContentType(type);
    part.setTransferEncoding(encoding);
    part.setContent(content);
    return part;
  }

  @Test
  public void multipartReadsBackWhatWasWritten() throws Exception
  {
    // Holds a line break followed by two dashes, so reading back must end the part only at the
    // full boundary line and not at the first dash pair.
    byte[] binary = { 0, '\r', '\n', '-', '-', 1, (byte)0xff };
    FilePart multipart = new FilePart();
    multipart.setContentType("multipart/related");
    multipart.addPart(part("text/plain", "base64", "hello, world".getBytes()));
    multipart.addPart(part("image/gif", "binary", binary));
    multipart.getPart(0).setContentId("<text>");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    multipart.write(out);

    FilePart read = new FilePart();
    read.read(new ByteArrayInputStream(out.toByteArray()));
    assertEquals("multipart/related", read.getContentType());
    assertEquals(2, read.getPartCount());
    assertEquals("<text>", read.getPart(0).getContentId());
    assertEquals("hello, world", new String(read.getPart(0).getContent()));
    assertEquals("image/gif", read.getPart(1).getContentType());
    assertArrayEquals(binary, read.getPart(1).getContent());
  }

  @Test
  public void partNestedUnderACopiedHeaderDrawsItsOwnBoundary() throws Exception
  {
    FilePart multipart = new FilePart();
    multipart.setContentType("multipart/related");
    String outer = multipart.getBoundary();
    FilePart nested = new FilePart();
    nested.getHeader().copyFrom(multipart.getHeader());
    nested.addPart(part("text/plain", "8bit", "one".getBytes()));
    multipart.addPart(nested);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    multipart.write(out);

    assertEquals("multipart/related", nested.getContentType());
    assertFalse(outer.equals(nested.getBoundary()));
    assertTrue(out.toString("ISO-8859-1").contains("--" + nested.getBoundary() + "--"));
  }
}
