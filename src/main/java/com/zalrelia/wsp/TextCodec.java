/*
 * Text is UTF-8 octets ending in a NUL, with each octet checked by TextOctetChars instead of the
 * token test.
 */
package com.zalrelia.wsp;

import com.zalrelia.http.util.TextOctetChars;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text-codec
 */
public final class TextCodec {

    public static String readText(InputStream inputStream) throws IOException {
        int value = -1;

        ByteArrayOutputStream nputStream = new ByteArrayOutputStream();
        // Reads until the first NUL, which is consumed and not stored.
        while ((value=inputStream.read()) != -1) {
            if (NulCheck.isNul(value))
                break;

            // The first octet that is not a text octet aborts the read.
            if (!TextOctetChars.isTextOctet(value))
                throw new IOException("value("+value+") is not text");

            nputStream.write(value);
        }

        // End of stream before a NUL is an error.
        if (value == -1)
            throw new IOException("unexpected end of stream");

        nputStream.close();
        byte[] nput = nputStream.toByteArray();

        // The array is never null, so an immediate NUL gives "".
        if (nput != null)
            return new String(nput, "utf8");
        return null;
    }

    public static void writeText(OutputStream outputStream, String string) throws IOException {
        byte[] output = null;

        if (string != null)
            output = string.getBytes("utf8");

        // Nothing is validated here, and null or empty input writes only the NUL.
        if (output != null && output.length > 0)
            outputStream.write(output);

        outputStream.write(0);  // NUL
    }
}
