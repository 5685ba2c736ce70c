/*
 * Encodes an integer either as a one-octet short integer (0 to 127) or as a length-prefixed
 * integer, with the lead octet's high bit deciding which.
 */
package com.zalrelia.wsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * integer-value codec (short-integer or length-prefixed integer)
 */
public final class IntegerCodec {

    public static boolean isInteger(int b) {
        // True for a lead octet with the high bit set, or for a short length from 0 to 30.
        return NumberCodec.isShortInteger(b) || IntCodec.isShortLength(b);
    }

    public static int readInteger(InputStream inputStream) throws IOException {
        // Peeks at the lead octet and resets, so each codec reads its own lead octet again. Octets
        // from 31 to 127 reach IntCodec and are rejected there.
        inputStream.mark(1);
        int b = inputStream.read();
        inputStream.reset();

        if (NumberCodec.isShortInteger(b))
            return NumberCodec.readShortInteger(inputStream);
        else
            return IntCodec.readInt(inputStream);
    }

    public static void writeInteger(OutputStream outputStream, int uint) throws IOException {

        // write short-integer
        if (uint >= 0 && uint <= 127) {
            NumberCodec.writeShortInteger(outputStream, uint);
            return;
        }

        // write length-prefixed integer
        IntCodec.writeInt(outputStream, uint);
    }
}
