/*
 * A uintvar stores an unsigned value in groups of seven bits, most significant group first. Each
 * octet except the last has its high bit set to show that another follows.
 */
package com.zalrelia.wsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * uintvar integer codec
 */
public final class UintVar {

    public static int readUintVar(InputStream inputStream) throws IOException {
        int value = 0;
        // Starting b at -1 makes the high-bit test pass on the first pass, so at least one octet
        // is always read.
        int b = -1;
        int count = 0;
        do {
            // Stops after an octet whose high bit is clear. For example, 0x81 then 0x48 gives 1,
            // then (1 << 7) | 72 = 200.
            if ((b & 0x80) == 0)
                break;

            // each octet carries 7 bits; a set high bit means another octet follows
            b = inputStream.read();
            if (b == -1)
                throw new IOException("unexpected end of stream");

            value = value << 7;              //*2^7
            value = value | (b & 0x7F);     //+7bit
        }
        while (++count <= 5);

        // Five octets are accepted. If the fifth still has its high bit set, a sixth is read and
        // count reaches 6.
        if (count > 5)
            throw new IOException("uintvar is too long");
        return value;
    }

    public static void writeUintVar(OutputStream outputStream, int data) throws IOException {
        // No leading zeros are kept, so 0 gives "0" and is written as one 0x00 octet; a negative
        // value gives 32 bits, padded to 35, which is five octets.
        String bits = Integer.toBinaryString(data);

        // bits should be multiple of 7
        for ( ; (bits.length() % 7) != 0; ) {
            bits = "0"+bits;
        }

        int octets = bits.length() / 7;
        for (int i=0; i<octets; i++) {
            int b = 0;
            for (int j=0; j<7; j++) {
                b <<= 1;

                if (bits.charAt((i * 7) + j) == '1')
                    b |= 1;     // last bit
            }

            // For example, 200 pads to "0000001" "1001000" and is written as 0x81 0x48.
            if (i < (octets - 1)) {
                b |= (1 << 7);        // first bit
            }

            outputStream.write(b);
        }
    }
}
