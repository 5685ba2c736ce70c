/*
 * Converts an int into its minimal big-endian octets, as used for the octets of a length-prefixed
 * integer.
 */
package com.zalrelia.wsp;

public final class ValueWriter {

    /**
     * Every zero input returns this same one-element array, so callers must not change it.
     */
    private static final byte[] ZERO_OCTET = new byte[1];

    // big-endian octets without leading zero octets; a single zero octet for 0
    public static byte[] toOctets(int nzvalue) {
        int largestOctetPosition = 0;
        for ( ; largestOctetPosition < 4; largestOctetPosition++) {
            // Scans from the most significant octet for the first nonzero one. For example, 300 =
            // 0x0000012C stops at position 2.
            if (((nzvalue >> ((4 - largestOctetPosition - 1) * 8)) & 0xFF) != 0)
                break;
        }

        if (largestOctetPosition >= 4)
            return ZERO_OCTET;

        // 300 gives 4 - 2 = 2 octets, 0x01 0x2C. Negative values have a nonzero top octet and
        // always give four.
        byte[] octets = new byte[4 - largestOctetPosition];
        for (int i=largestOctetPosition; i<4; i++) {
            octets[i - largestOctetPosition] = (byte)(nzvalue >> ((4 - i - 1) * 8));
        }
        return octets;
    }
}
