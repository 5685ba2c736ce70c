package com.zalrelia.j.smpp;

/**
 * Converts a numbering plan indicator to a display String.
 */
public final class NpiNames {

    /**
     * Values without a name print as reserved.
     */
    public static String name(byte npi) {
        switch (npi) {
        case 0:
            return "Unknown";
        case 1:
            return "ISDN (E163/E164)";
        case 3:
            return "Data (X.121)";
        case 4:
            return "Telex (F.69)";
        case 6:
            return "Land Mobile (E.212)";
        case 8:
            return "National";
        case 9:
            return "Private";
        case 10:
            return "ERMES";
        case 14:
            return "Internet (IP)";
        case 18:
            return "WAP Client Id";
        default:
            return "reserved";
        }
    }
}
