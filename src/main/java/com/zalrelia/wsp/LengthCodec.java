/*
 * Encodes a length as one octet when it is 0 to 30. Any other value is written as the marker octet
 * 31 followed by a uintvar.
 */
package com.zalrelia.wsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * length-codec (e.g. short-length/long-length-marker)
 */
public final class LengthCodec {

    public static boolean isLength(int b) {
        // Accepts any octet that can start a length, including the marker 31.
        return (b >= 0 && b <= 30) || LongLengthMarker.isLongLengthMarker(b);
    }

    public static int readLength(InputStream inputStream) throws IOException {
        // When the octet is the marker, it stays consumed and the uintvar follows it. Otherwise
        // reset puts the octet back so it can be read again as the length itself.
        inputStream.mark(1);
        int b = inputStream.read();
        if (LongLengthMarker.isLongLengthMarker(b))
            return UintVar.readUintVar(inputStream);
        inputStream.reset();

        // short-length: the octet itself is the length
        int length = inputStream.read();
        // This rejects -1 at end of stream and every octet from 32 upward.
        if (length >= 0 && length <= 30)
            return length;
        throw new IOException("value("+length+") is not a short length");
    }

    public static void writeLength(OutputStream outputStream, int length) throws IOException {
        if (length >= 0 && length <= 30) {
            if (length >= 0 && length <= 30) {
                outputStream.write(length);
                return;
            }
            throw new IOException("value("+length+") is not a short length");
        }
        else {
            // For example, 200 is written as 31, 0x81, 0x48.
            outputStream.write(31);
            UintVar.writeUintVar(outputStream, length);
        }
    }
}
