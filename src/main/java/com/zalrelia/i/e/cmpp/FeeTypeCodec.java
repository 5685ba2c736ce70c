/*
 * Translates fee type codes to fee type names and back, using FREE_OF_CHARGE and "01" as the
 * fallback for null, empty or unknown input on either side. decodeFeeType accepts both the
 * two-digit and one-digit form of each code. encodeFeeType matches names without regard to case
 * and always returns the two-digit form, so decoding "3" and then encoding the result gives "03".
 */
package com.zalrelia.i.e.cmpp;

import com.zalrelia.message.DataCodingConverter;

/**
 * The <code>FeeTypeCodec</code> class.
 */
public final class FeeTypeCodec extends DataCodingConverter {
    
    /**
     * Decodes a fee type code to its fee type name.
     */
    public static String decodeFeeType(String code) {
        // A null or empty code gives the same name as code 01, so a missing fee type reads as free
        // of charge.
        if (code == null || code.length() <= 0) {
            return "FREE_OF_CHARGE";
        }
        // Matching is exact and case-sensitive, so values with spaces or forms such as "005" fall
        // through to the final default.
        if (code.equals("00") || code.equals("0")) {
            return "BILLING";
        } else if (code.equals("01") || code.equals("1")) {
            return "FREE_OF_CHARGE";
        } else if (code.equals("02") || code.equals("2")) {
            return "EVERY_PIECE";
        } else if (code.equals("03") || code.equals("3")) {
            return "MONTHLY_PAYMENT";
        } else if (code.equals("04") || code.equals("4")) {
            return "UPPER_LIMITED";
        } else if (code.equals("05") || code.equals("5")) {
            return "CHARGE_BY_ITSELF";
        } else {
            return "FREE_OF_CHARGE";
        }
    }

    /**
     * Encodes a fee type name to its fee type code.
     */
    public static String encodeFeeType(String str) {
        // A null or empty name encodes to "01", which decodeFeeType maps back to FREE_OF_CHARGE.
        if (str == null || str.length() <= 0) {
            return "01";
        }
        if (str.equalsIgnoreCase("BILLING")) {
            return "00";
        } else if (str.equalsIgnoreCase("FREE_OF_CHARGE")) {
            return "01";
        } else if (str.equalsIgnoreCase("EVERY_PIECE")) {
            return "02";
        } else if (str.equalsIgnoreCase("MONTHLY_PAYMENT")) {
            return "03";
        } else if (str.equalsIgnoreCase("UPPER_LIMITED")) {
            return "04";
        } else if (str.equalsIgnoreCase("CHARGE_BY_ITSELF")) {
            return "05";
        } else {
            // An unknown name gives "01" instead of failing, so it comes back from a round trip as
            // FREE_OF_CHARGE.
            return "01";
        }
    }
}
