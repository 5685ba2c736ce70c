/*
 * Byte strings are NUL-terminated text octets. When the first octet has its high bit set, a 127
 * octet is written in front of it, and the reader drops a leading 127. readValue and writeValue
 * carry strings through these as UTF-8.
 */
package com.zalrelia.wsp;

import com.zalrelia.http.util.TextOctetChars;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ValueStreamCodec {

    public static byte[] readByteString(InputStream inputStream) throws IOException {
        // Only the first octet is checked for 127, and that octet is discarded before the string
        // starts.
        int value = inputStream.read();
        // 127 quotes a string whose first octet has the high bit set
        if (value == 127)
            value = inputStream.read();

        ByteArrayOutputStream nputStream = new ByteArrayOutputStream();
        // A NUL as the first octet gives an empty array. Each other octet must be a text octet,
        // and -1 at end of stream fails.
        while (!NulCheck.isNul(value)) {
            if (value == -1)
                throw new IOException("unexpected end of stream");
            else if (!TextOctetChars.isTextOctet(value))
                throw new IOException("value("+value+") is not a text");

            nputStream.write(value);
            value = inputStream.read();
        }

        nputStream.close();
        return nputStream.toByteArray();
    }

    public static void writeByteString(OutputStream outputStream, byte[] bytes) throws IOException {
        if (bytes != null && bytes.length > 0) {
            // The test looks at the first byte only; later bytes are written as they are.
            if ((bytes[0] & 0x80) != 0)
                outputStream.write(127);
            outputStream.write(bytes);
        }
        // Null and empty input both become a lone 0, which reads back as an empty array.
        outputStream.write(0);
    }

    public static String readValue(InputStream inputStream) throws IOException {
        byte[] bytes = readByteString(inputStream);
        // readByteString never returns null, so an empty value reads as "" rather than null.
        if (bytes != null)
            return new String(bytes, "utf8");
        return null;
    }

    public static void writeValue(OutputStream outputStream, String string) throws IOException {
        byte[] bytes = null;
        // A null string is written the same as an empty one.
        if (string != null)
            bytes = string.getBytes("utf8");
        writeByteString(outputStream, bytes);
    }
}
