package com.zalrelia.j.smpp;

/**
 * Converts a type of number to a display String.
 */
public final class TonNames {

    /**
     * Values without a name print as reserved.
     */
    public static String name(byte ton) {
        switch (ton) {
        case 0:
            return "Unknown";
        case 1:
            return "International";
        case 2:
            return "National";
        case 3:
            return "Network Specific";
        case 4:
            return "Subscriber Number";
        case 5:
            return "Alphanumeric";
        case 6:
            return "Abbreviated";
        default:
            return "reserved";
        }
    }
}
