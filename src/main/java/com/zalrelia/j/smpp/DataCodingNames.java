/*
 * Maps each data_coding octet to a fixed label for dumps such as MessageRequest.dumpParameters,
 * and keeps no state.
 */
package com.zalrelia.j.smpp;

/**
 * Converts a data_coding value to a display String.
 */
public final class DataCodingNames {

    /**
     * Values without a name print as reserved.
     */
    public static String name(byte coding) {
        // The byte is signed, so octets 0x80 and up arrive negative; like 11, 12 and anything
        // above 14, they fall to reserved.
        switch (coding) {
        case 0:
            return "SMSC Default Alphabet";
        case 1:
            return "IA5 (CCITT T.50)/ASCII (ANSI X3.4)";
        case 2:
        // Codes 2 and 4 share one label.
        case 4:
            return "Octet unspecified (8-bit binary)";
        case 3:
            return "Latin 1 (ISO-8859-1)";
        case 5:
            return "JIS (X 0208-1990)";
        case 6:
            return "Cyrillic (ISO-8859-5)";
        case 7:
            return "Latin/Hebrew (ISO-8859-8)";
        case 8:
            return "UCS2 (ISO/IEC-10646)";
        case 9:
            return "Pictogram Encoding";
        case 10:
            return "ISO-2022-JP (Music Codes)";
        case 13:
            return "Extended Kanji JIS (X 0212-1990)";
        case 14:
            return "KS C 5601";
        default:
            return "reserved";
        }
    }
}
