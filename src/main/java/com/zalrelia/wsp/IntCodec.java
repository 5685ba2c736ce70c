/*
 * Encodes an int as a short-length octet (0 to 30) giving the octet count, followed by that many
 * octets in big-endian order.
 */
package com.zalrelia.wsp;

import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * length-prefixed integer codec (short-length followed by the octets)
 */
public final class IntCodec {

    public static boolean isShortLength(int value) {
        return value >= 0 && value <= 30;
    }

    public static int readInt(InputStream inputStream) throws IOException {
        int value = inputStream.read();

        // This also rejects -1, which read returns at end of stream.
        if (value < 0 || value > 30)
            throw new IOException("value("+value+") is not a short length");

        // A length of 0 reads no octets and yields 0.
        byte[] b = SerialUtil.readBytes(inputStream, value);

        int result = 0;
        // For example, octets 0x01 0x2C give (0x01 << 8) | 0x2C = 300.
        for (int i=0; b != null && i<b.length; i++) {
            result <<= 8;
            result = result | (b[i] & 0xFF);
        }
        return result;
    }

    public static void writeInt(OutputStream outputStream, int value) throws IOException {
        byte[] b = ValueWriter.toOctets(value);

        if (b != null && b.length > 30) {
            throw new IOException("too many octets of long integer");
        }

        // For example, 300 is written as 0x02 0x01 0x2C, and 0 as 0x01 0x00 because toOctets
        // returns one zero octet for 0.
        outputStream.write(b != null ? b.length: 0);
        if (b != null && b.length > 0) {
            outputStream.write(b);
        }
    }
}
