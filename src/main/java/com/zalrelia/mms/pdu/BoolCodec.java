/*
 * Converts between Yes/No header text, Java booleans and the encoded Yes/No codes 128 and 129.
 */
package com.zalrelia.mms.pdu;

public final class BoolCodec {

    /**
     * Parse out boolean.
     */
    public static boolean parseBoolean(String value) {
        // Null, empty and unrecognized text all yield false, so the result cannot tell an explicit
        // No from text that is neither.
        boolean val = false;
        if (value != null && value.length() > 0) {
            if (value.equalsIgnoreCase("No")) {
                val = false;
            } else if (value.equalsIgnoreCase("Yes")) {
                val = true;
            }
        }
        return val;
    }

    /**
     * Parse out boolean code.
     */
    public static int parseYesNo(String value) {
        // Yes maps to 128 and No to 129, the range isYesNoValue accepts; -1 marks text that is
        // neither.
        int val = -1;
        if (value != null && value.length() > 0) {
            if (value.equalsIgnoreCase("No")) {
                val = 129;
            } else if (value.equalsIgnoreCase("Yes")) {
                val = 128;
            }
        }
        return val;
    }

    /**
     * Get YesNo name for a code.
     */
    public static String yesNoName(int value) {
        String code;
        switch (value) {
            case 128:
                code = "Yes";
                break;

            case 129:
                code = "No";
                break;

            default:
                // Codes outside 128..129 have no name and give null.
                code = null;
        }
        return code;
    }

    /**
     * Format boolean value to string.
     */
    public static String formatBoolean(boolean flag) {
        String val = "No";
        if (flag == true) {
            val = "Yes";
        }
        return val;
    }

    public static boolean isYesNoValue(int value) {
        if (value < 128 || value > 129) return false;
        return true;
    }

}
