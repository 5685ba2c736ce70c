/*
 * Reads and writes the header block at the start of a multipart part. readHeaders consumes folded
 * lines up to the blank separator line and hands each one to the inherited parseHeader.
 * writeHeaders asks the inherited buildHeader for Content-ID, Content-Type and, for non-multipart
 * content, Content-Transfer-Encoding, then writes them followed by a blank line. Folding is turned
 * off when the object is constructed.
 */
package com.zalrelia.k.multipart;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.header.HeaderField;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.multipart.MultipartHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MultipartHeaders extends MultipartHeader {

    public MultipartHeaders() {
        // Set in the constructor so it already applies when readHeaders or writeHeaders first
        // runs.
        setFolding(false);
    }

    public final void readHeaders(InputStream inputStream) throws IOException {

        String line = null;
        // A null line means end of stream, which ends the read without error even if no blank
        // separator line was seen.
        while ((line=SerialUtil.readFoldedLine(inputStream)) != null) {

            // empty line means end of headers
            if (line.length() <= 0) {
                return;
            }

            HeaderField header = null;
            // One unparsable or invalid line aborts the whole read, and the message quotes that
            // line.
            if ((header=parseHeader(line)) == null || !header.isValid()) {
                throw new IOException("fail to parse header("+line+")");
            }
        }
    }

    public final void writeHeaders(OutputStream outputStream) throws IOException {
        String[] id = new String[] {
                "Content-ID",
                "Content-Type",
                "Content-Transfer-Encoding"
        };

        // multipart content is written without Content-Transfer-Encoding
        int l = id.length;
        // This works only because Content-Transfer-Encoding is the last entry: shortening the loop
        // bound by one skips it for multipart content.
        if (ContentTypes.isMultipart(getContentType()))
            --l;

        for (int i=0; i<l; i++) {
            HeaderField header = buildHeader(id[i]);
            if (header == null || !header.isValid())
                throw new IOException("fail to build header("+id[i]+")");

            // A null or invalid header is an error, but an empty one is simply left out of the
            // output.
            if (header.isEmpty())
                continue;

            ObjectWriter.writeLine(outputStream, header.toHeaderString());
        }

        // This blank line ends the block and is the same condition that stops readHeaders.
        ObjectWriter.writeLine(outputStream, "");
    }
}
