package com.zalrelia.j.asiainfo;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.http.packet.Multipart;
import com.zalrelia.header.HeaderField;
import com.zalrelia.multipart.MultipartHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * the <code>MultipartCodec</code> class is the multipart codec for the ASIAINFO protocol
*/

public final class MultipartCodec {

  /**
   * static method to encode multipart to asiainfo message content
   * @param multipart multipart object
   * @return multipart encoded
   * @throws IOException fail to encode
   */
  public static byte[] encodeMultipart(Multipart multipart) throws IOException {
    // The layout is header lines, an empty line, then the body from writeTo. decodeMultipart reads
    // back this same layout.
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    //headers; a multipart gets its boundary now, so that Content-Type carries it
    multipart.getBoundary();
    MultipartHeader mainHeader = multipart.getHeader();
    String[] names = {
            "Content-ID",
            "Content-Type",
            "Content-Transfer-Encoding"};
    // count-- drops the last name, so Content-Transfer-Encoding must stay last in the array.
    int count = names.length;
    //a multipart content has no Content-Transfer-Encoding header
    if (ContentTypes.isMultipart(multipart.getContentType())) {
      count--;
    }
    for (int ii = 0; ii < count; ii++) {
      HeaderField field = mainHeader.buildHeader(names[ii]);
      // An invalid header aborts the encode. An empty one is skipped and does not stop the loop.
      if (!field.isValid()) {
        throw new IOException(new StringBuffer().append("fail to build header(").append(names[ii]).append(")").toString());
      }
      if (!field.isEmpty()) {
        ObjectWriter.writeLine(out, field.toHeaderString());
      }
    }
    ObjectWriter.writeLine(out, "");

    //writing data
    multipart.writeTo(out);

    //finished
    out.close();
    return out.toByteArray();
  }

  /**
   * static method to decode asiainfo message content to multipart
   * @param buffer buffer containing multipart message
   * @return multipart object
   * @throws IOException fail to decode
   */
  public static Multipart decodeMultipart(byte[] buffer) throws IOException {
    // Reads trimmed header lines until the first empty line or end of data, then the body. The
    // content type must be multipart, or an IOException is thrown.
    Multipart multipart = new Multipart();
    MultipartHeader mainHeader = multipart.getHeader();

    //header lines
    ByteArrayInputStream dataIn = new ByteArrayInputStream(buffer);
    String line = null;
    while( true ) {
      line = SerialUtil.readLine(dataIn);
      // A line of only spaces trims to empty and also ends the headers.
      if( line != null && line.length() > 0 ) {
        line = line.trim();
      }
      if( line == null || line.length() <= 0 ) {
        break;
      }

      //parse header
      mainHeader.parseHeader(line);
    }

    //checking
    if (!ContentTypes.isMultipart(multipart.getContentType())) {
      throw new IOException(new StringBuffer().append("invalid content type(").append(multipart.getContentType()).append(")").toString());
    }

    //data
    multipart.readFrom(dataIn);

    //finished
    dataIn.close();
    return multipart;
  }
}
