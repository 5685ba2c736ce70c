/*
 * Converts between bytes and text in the alphabet A-Z, a-z, 0-9, '+', '/' by cutting the data into
 * 6-bit groups, with '=' padding to a multiple of four characters. Both encode and decode locate
 * each group by bit offset and join the bits taken from two neighbouring units through the shared
 * bitMasks table.
 */
package com.zalrelia.codec;

public final class Base64 {

    /**
     * bitMasks[n] keeps the low n bits for n from 0 to 8; it is used to cut 6-bit and 8-bit groups
     * apart.
     */
    private static final int[] bitMasks = {0x00, 0x01, 0x03, 0x07, 0x0f, 0x1f, 0x3f, 0x7f, 0xff};

    /**
     * Checks only that each character is in the alphabet or is '='; length and the placement of
     * '=' are not checked, and an empty string gives true.
     */
    public static boolean isBase64(String value) {
        int i = 0;
        boolean result = true;

        // iterate characters of the string value
        while (i < value.length()) {
            // get the char
            char c = value.charAt(i);
            boolean isValid = c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '+' || c == '/' || c == '=';

            if (!isValid) {
                result = false;
                break;
            } else {
                i++;
            }
        }

        return result;
    }

    /**
     * Returns the alphabet position, or -1 for any other character, including '='.
     */
    private static int base64Index(char c) {
        int i = 0;

        int result;
        while (i < 64) {
            if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(i) == c) {
                return i;
            } else {
                ++i;
            }
        }

        result = -1;
        return result;
    }

    // Convert a byte array to base 64
    public static String encode(byte[] in) {
        // The output has ceil(bits / 6) characters before padding: one byte is 8 bits, and 8/6 = 1
        // with remainder 2, so it becomes 2 characters plus 2 '=' to reach a multiple of 4.
        int base64Length2 = (in.length << 3) / 6;
        int base64Length = base64Length2 % 4 != 0
                ? base64Length2 + ((in.length << 3) % 6 == 0 ? 0 : 1)
                : base64Length2 + ((in.length << 3) % 6 == 0 ? 0 : 1);
        int paddingLength = base64Length % 4 != 0 ? 4 - base64Length % 4 : 0;
        StringBuffer buffer = new StringBuffer();
        for (int ib = 0; ib < base64Length; ib++) {
            int byteN = 0;
            int bitN = 0;
            int lBitN = 0;
            int rBitN = 0;
            int byte0 = 0;
            int byte1 = 0;
            // Character ib starts at bit ib*6: byteN is its byte and bitN the offset inside it;
            // lBitN low bits come from that byte and rBitN high bits from the next, e.g. ib = 1
            // takes the 2 low bits of byte 0, then the 4 high bits of byte 1.
            byteN = ib * 6 / 8;
            bitN = ib * 6 % 8;
            lBitN = bitN > 0 ? 8 - bitN : 0;
            rBitN = lBitN > 0 ? 6 - lBitN : 6;
            byte0 = 0;

            if (lBitN > 0) {
                byte0 = (in[byteN] & bitMasks[lBitN]) << rBitN;
            }

            byte1 = 0;
            if (rBitN > 0) {
                int index = byteN + (bitN <= 2 ? 0 : 1);
                // bytes past the end count as zero
                if (index < in.length) {
                    byte1 = in[index];
                }
                // The shift keeps the sign bits of a negative byte, and the mask then drops them.
                byte1 = byte1 >> 8 - rBitN & bitMasks[rBitN];
            }
            int base64Code = byte0 | byte1;

            if (base64Code >= 0 && base64Code <= 63) {
                buffer.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(base64Code));
            } else {
                buffer.append((char) 0xffff);
            }
        }

        for (int is = 0; is < paddingLength; is++) {
            buffer.append('=');
        }
        return buffer.toString();
    }

    // Convert a base 64 string to byte array
    public static byte[] decode(String in) {
        int l = in.length();
        // Trailing '=' are dropped and the rest yields floor(l*6/8) bytes, e.g. "QQ==" keeps 2
        // characters, which is 12 bits and so 1 byte.
        for (int c = 0; l > 0 && in.charAt(l - 1) == '='; l--) {
            c++;
        }

        byte[] buf = new byte[(l * 6) / 8];
        for (int ib = 0; ib < buf.length; ib++) {
            int byteN = 0;
            int bitN = 0;
            int lBitN = 0;
            int rBitN = 0;
            int base64Code0 = 0;
            int base64Code1 = 0;
            byteN = (ib << 3) / 6;
            bitN = (ib << 3) % 6;
            lBitN = bitN > 0 ? 6 - bitN : 6;
            rBitN = lBitN > 0 ? 8 - lBitN : 8;
            base64Code0 = 0;
            if (lBitN > 0) {
                // A character outside the alphabet is not rejected; its -1 index masks to all one
                // bits.
                base64Code0 = base64Index(in.charAt(byteN)) & bitMasks[lBitN];
                base64Code0 = base64Code0 << rBitN;
            }

            base64Code1 = 0;
            if (rBitN > 0) {
                base64Code1 = base64Index(in.charAt(byteN + 1));
                base64Code1 = base64Code1 >> 6 - rBitN & bitMasks[rBitN];
            }
            base64Code0 = base64Code0 | base64Code1;
            buf[ib] = (byte) base64Code0;
        }

        return buf;
    }
}
