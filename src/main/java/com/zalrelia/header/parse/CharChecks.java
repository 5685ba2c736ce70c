package com.zalrelia.header.parse;

/**
 * Static single-character tests; only the DEL check lives here.
 */
public final class CharChecks {
    /**
     * Returns whether the character is DEL (0x7F).
     */
    public static boolean isDeleteChar(int c) {
        return (c == 127);
    }
}
