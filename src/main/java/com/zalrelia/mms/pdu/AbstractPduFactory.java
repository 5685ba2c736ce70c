/*
 * Reads and writes a multipart message as a header block, then a variable-length part count, then
 * that many parts. It also converts part trees between the generic FilePart type and MultipartPdu.
 * Subclasses override createHeader to return the header type for one kind of message. readFrom and
 * writeTo work on whatever getHeader returns and throw when it is null. convert and copyInto walk
 * the part tree recursively, so parts nested to any depth are carried over.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.multipart.FilePart;
import com.zalrelia.multipart.MultipartHeader;
import com.zalrelia.wsp.UintVar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AbstractPduFactory extends FilePart {

    /**
     * Returns a plain MmsPdu header; the message classes in this package override it with a header
     * for one message type.
     */
    protected MultipartHeader createHeader() {
        return new MmsPdu();
    }

    public final void readFrom(InputStream container)
            throws IOException {
        MultipartHeader mh;
        if ((mh = getHeader()) == null) {
            throw new IOException("fail to get multipart header");
        }
        mh.readHeaders(container);
        // A stream with nothing left after the headers is treated as a header-only message, and no
        // part count is read.
        if (container.available() <= 0) {
            return;
        }
        int i;
        // The part count is a variable-length unsigned integer; each part then reads itself from
        // the same stream, one after another.
        int j = UintVar.readUintVar(container);
        for (i = 0; i < j; i++) {
            // Running out of bytes before j parts are read means the count is larger than the
            // data, e.g. a count of 3 with two parts present fails on the third pass.
            if (container.available() <= 0) {
                throw new IOException("invalid part count(" + j + ")");
            }
            MultipartPdu mp = new MultipartPdu();
            mp.readFrom(container);
            addPart(mp);
        }

    }

    public final void writeTo(OutputStream out)
            throws IOException {
        MultipartHeader header;
        if ((header = getHeader()) == null) {
            throw new IOException("fail to get multipart header");
        }
        header.writeHeaders(out);
        int n = getPartCount();
        // With no parts no count is written, which matches readFrom stopping when nothing follows
        // the headers.
        if (n <= 0) return;
        UintVar.writeUintVar(out, n);
        for (int i = 0; i < n; i++) {
            FilePart part = getPart(i);
            part.writeTo(out);
        }
    }

    /**
     * Builds a MultipartPdu tree with the same charset, name, content type, content, preamble and
     * nested parts. Null children are skipped.
     */
    public static MultipartPdu convert(FilePart part) {
        MultipartPdu result = new MultipartPdu();
        MultipartHeader header = result.getHeader();
        header.setCharset(part.getCharset());
        header.setName(part.getName());
        header.setContentType(part.getContentType());
        for (int i = 0; i < part.getPartCount(); i++) {
            FilePart child;
            if ((child = part.getPart(i)) != null) {
                MultipartPdu converted;
                // Each child becomes a new MultipartPdu under result, so the copy keeps the same
                // nesting as the source.
                if ((converted = convert(child)) != null) {
                    result.addPart(converted);
                }
            }
        }
        result.setContent(part.getContent());
        result.setPreamble(part.getPreamble());
        return result;
    }

    /**
     * Copies the header, nested parts, content and preamble from pdu into part. Every child of pdu must be
     * a MultipartPdu, or the cast throws.
     */
    public static void copyInto(FilePart part, MultipartPdu pdu) {
        MultipartHeader header = part.getHeader();
        // Header fields are copied into the header part already has, rather than that header being
        // replaced.
        header.copyFrom(pdu.getHeader());
        for (int i = 0; i < pdu.getPartCount(); i++) {
            MultipartPdu child;
            if ((child = (MultipartPdu) pdu.getPart(i)) != null) {
                FilePart copy;
                // Each child gets a fresh FilePart that is filled recursively before it is
                // attached, so part ends up with the same nesting as pdu.
                copyInto(copy = new FilePart(), child);
                part.addPart(copy);
            }
        }
        part.setContent(pdu.getContent());
        part.setPreamble(pdu.getPreamble());
    }

}
