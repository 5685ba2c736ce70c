/*
 * Writes a string as a leading 3 byte, the text's UTF-8 bytes and a terminating 0 byte.
 */
package com.zalrelia.wire.encoding;

import java.io.IOException;
import java.io.OutputStream;

public final class StringWriter2 {

    // static methods

    public static void writeString(OutputStream outputStream, String text) throws IOException {
        //     3            End of Text Ascii
        outputStream.write(3);
        outputStream.write(text.getBytes("utf-8"));

        // 0 terminated
        outputStream.write(0);
    }
}
