/*
 * Reads and writes the body of a part whose header type is MultipartHeaders. A non-multipart body
 * is one piece of content, decoded or written raw when the transfer encoding is binary and through
 * the text codec otherwise. A multipart body is a run of nested FileParts, each introduced by a
 * boundary line and ended by the closing boundary line. readBody and writeBody follow the same
 * branching so that what one writes the other can read.
 */
package com.zalrelia.k.multipart;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.codec.TransferEncoding;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.multipart.MultipartHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public final class SoapMultipart extends FilePart {

    /**
     * Makes MultipartHeaders the header type for this part.
     */
    protected final MultipartHeader createHeader() {
        return new MultipartHeaders();
    }

    public final void readBody(InputStream inputStream) throws IOException {
        MultipartHeader header = null;
        // The header is checked before the content type, so a missing header fails even on the
        // multipart path, which never uses it.
        if ((header=getHeader()) == null) {
            throw new IOException("fail to get multipart header");
        }

        // content-type(none/multipart)
        // encoding(binary/non-binary)
        if (!ContentTypes.isMultipart(getContentType())) {
            // The transfer encoding selects the decoder, and the decoded result replaces this
            // part's content.
            setContent(
                    TransferEncoding.isBinaryTransfer(getTransferEncoding())?
                            decodeBinaryBody(inputStream, header):
                                decodeTextBody(inputStream, header));
            return;
        }

        String boundary = getBoundary();
        // The multipart path cannot tell where a part starts without a boundary, so a null or
        // empty one is an error.
        if (boundary == null || boundary.length() <= 0) {
            throw new IOException("multipart boundary is null");
        }

        String line = null;
        // Lines that are neither boundary line are skipped, such as text before the first
        // boundary. End of stream also ends the loop quietly.
        while ((line=SerialUtil.readLine(inputStream)) != null) {
            if (line.equals(getClosingBoundaryLine())) {
                break;
            }

            if (line.equals(getBoundaryLine())) {
                // Each nested part is a plain FilePart that shares this boundary and reads from
                // the same stream, so the loop continues from wherever that part stopped reading.
                FilePart part = new FilePart();
                part.setBoundary(getBoundary());
                part.readBody(inputStream);

                addPart(part);
            }
        }
    }

    public final void writeBody(OutputStream outputStream) throws IOException {
        MultipartHeader header = null;
        if ((header=getHeader()) == null) {
            throw new IOException("fail to get multipart header");
        }

        // content-type(none/multipart)
        // encoding(binary/non-binary)
        if (!ContentTypes.isMultipart(getContentType())) {
            // The same binary/non-binary choice as in readBody; only the text path needs the
            // header.
            if (TransferEncoding.isBinaryTransfer(getTransferEncoding()))
                writeRawBody(outputStream, getContent());
            else
                writeEncodedBody(outputStream, header, getContent());
        }
        else {
            String boundary = getBoundary();
            if (boundary == null || boundary.length() <= 0) {
                throw new IOException("multipart boundary is null");
            }

            // Every slot gets a boundary line, including a null part, which then has no body.
            for (int i=0; i<getPartCount(); i++) {
                ObjectWriter.writeLine(outputStream, getBoundaryLine());

                FilePart part = getPart(i);
                if (part != null) {
                    part.writeBody(outputStream);
                }
            }

            // The closing boundary is written even when there are zero parts.
            ObjectWriter.writeLine(outputStream, getClosingBoundaryLine());
        }
    }

    public final void dump(PrintWriter writer) {
        // The label "SOAPMultipart" identifies this part type in the dump output.
        super.dump("SOAPMultipart", writer);
    }
}
