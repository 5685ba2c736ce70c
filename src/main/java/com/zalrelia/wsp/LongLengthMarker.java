/*
 * Recognizes octet 31, which announces a uintvar length instead of a short length.
 */
package com.zalrelia.wsp;

public final class LongLengthMarker {

    public static boolean isLongLengthMarker(int c) {
        return c == 31;
    }
}
