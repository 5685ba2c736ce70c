/*
 * Parses a base-36 number without regard to case by multiplying the running value by 36 and adding
 * each character's index in the lowercase alphabet; an empty string yields 0.
 */
package com.zalrelia.codec;

public final class Base36 {

    public static long parseBase36(String value) {
        long result = 0L;
        String lowerCase = value.toLowerCase();

        // Example "1z": 0*36+1 = 1, then 1*36+35 = 71; with 13 or more digits the long can wrap
        // with no error raised.
        for (int i = 0; i < lowerCase.length(); i++) {
            result *= "0123456789abcdefghijklmnopqrstuvwxyz".length();
            byte charByte = (byte) lowerCase.charAt(i);

            // characters outside the alphabet count as -1
            int digit = -1;
            for (int j = 0; j < "0123456789abcdefghijklmnopqrstuvwxyz".length(); j++) {
                if ("0123456789abcdefghijklmnopqrstuvwxyz".charAt(j) == (char) charByte) {
                    digit = j;
                    break;
                }
            }
            result += digit;
        }

        return result;
    }

}
