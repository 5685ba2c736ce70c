/*
 * Token text is UTF-8 octets ending in a NUL, and each octet must be a token character.
 */
package com.zalrelia.wsp;

import com.zalrelia.http.util.TokenChars;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * token-text codec
 */
public final class RawStringCodec {

    public static String readRawString(InputStream inputStream) throws IOException {
        int value = -1;

        ByteArrayOutputStream nputStream = new ByteArrayOutputStream();
        // The NUL terminator is consumed but not kept.
        while ((value=inputStream.read()) != -1) {
            if (NulCheck.isNul(value))
                break;

            // Validation is per octet, and the first non-token octet aborts the read.
            if (!TokenChars.isTokenChar(value))
                throw new IOException("value("+value+") is not token");
            nputStream.write(value);
        }

        // End of stream before a NUL is an error even if octets were already collected.
        if (value == -1)
            throw new IOException("unexpected end of stream");

        nputStream.close();
        byte[] nput = nputStream.toByteArray();

        // toByteArray never returns null, so an immediate NUL yields the empty string rather than
        // null.
        if (nput != null)
            return new String(nput, "utf8");
        return null;
    }

    public static void writeRawString(OutputStream outputStream, String string) throws IOException {
        byte[] output = null;

        if (string != null)
            output = string.getBytes("utf8");

        // The writer does not check token characters; EncodedString checks them before choosing
        // this form. Null and empty strings both become a lone NUL.
        if (output != null && output.length > 0)
            outputStream.write(output);

        outputStream.write(0);  // NUL
    }
}
