package com.zalrelia.header;

/**
 * The character set codes (IANA MIBenum) that the WSP codecs turn into charset names.
 */
public final class CharsetCodes {

    public static boolean isKnown(int code) {
        return (code >= 3 && code <= 12) || code == 17 || code == 106 || code == 1000 || code == 2026;
    }
}
