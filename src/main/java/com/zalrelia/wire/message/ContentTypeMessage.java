/*
 * Writes a content-type message: BaseMessage's flag and type bytes, with type 6 from these
 * constructors, followed by a length-prefixed encoding of the Content-Type header.
 * setDefaultContentType looks the type text up from a numeric code through WspContentTypes.
 * writeTo encodes the header into a temporary buffer with ValueDecoder.writeValue, writes the
 * buffer length as a UintVar and then the bytes themselves, and throws IOException when no content
 * type has been set.
 */
package com.zalrelia.wire.message;

import com.zalrelia.header.HeaderMap;
import com.zalrelia.wsp.UintVar;
import com.zalrelia.wsp.WspContentTypes;
import com.zalrelia.wire.decode.ValueDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ContentTypeMessage extends BaseMessage {

    // Members

    private String contentType;

    // Construction and finalization

    public ContentTypeMessage() {
        // The flag code stays at its default of 0.
        super(0x06);
    }

    public ContentTypeMessage(int flagCode) {
        super(0x06, flagCode);
    }

    public void finalize() {
        this.contentType = null;
    }

    // Operations

    public void setDefaultContentType(int code) {
        // A lookup that yields null or an empty string makes a later writeTo throw.
        this.contentType = WspContentTypes.getContentType(code);
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(outputStream);

        if((contentType != null) && (contentType.length() > 0)) {
            // Encoded into a buffer first because the UintVar length must be written before the
            // token bytes.
            ByteArrayOutputStream tmpStream = new ByteArrayOutputStream();
            ValueDecoder.writeValue(tmpStream, new HeaderMap("Content-Type", contentType));
            tmpStream.close();

            byte[] token = tmpStream.toByteArray();
            UintVar.writeUintVar(outputStream, token.length);

            outputStream.write(token);
        } else {
            // Thrown after the flag and type bytes have already reached the stream.
            throw new IOException("invalid content type");
        }
    }
}
