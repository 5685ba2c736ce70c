/*
 * A short integer is one octet with the high bit set as a flag and the value in the low seven
 * bits, so it holds 0 to 127.
 */
package com.zalrelia.wsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Number-codec
 */
public final class NumberCodec {

    public static boolean isShortInteger(int b) {
        // At end of stream -1 also passes this test because all its bits are set; readShortInteger
        // then rejects it.
        return (b & 0x80) != 0;
    }

    public static int readShortInteger(InputStream inputStream) throws IOException {
        int b = inputStream.read();

        if (b < 0 || (b & 0x80) == 0)
            throw new IOException("value("+b+") is not a short integer");
        // For example, 0x85 reads as 5.
        return b & 0x7F;
    }

    public static void writeShortInteger(OutputStream outputStream, int value) throws IOException {
        // For example, 5 is written as 0x85.
        if (value >= 0 && value <= 127)
            outputStream.write(value | 0x80);
        else
            throw new IOException("value("+value+") is not s short integer");
    }
}
