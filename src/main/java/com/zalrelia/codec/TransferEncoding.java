/*
 * Maps transfer-encoding names, matched without regard to case, to a binary flag and to a
 * lowercase canonical name.
 */
package com.zalrelia.codec;

public final class TransferEncoding {

    /**
     * Returns false only for 7bit, base64 and quoted-printable; binary, 8bit, null, empty and any
     * unknown name give true.
     */
    public static boolean isBinaryTransfer(String encodingType) {
        if (encodingType != null && encodingType.length() > 0) {
            if (encodingType.equalsIgnoreCase("binary")) {
                return true;
            }

            if (encodingType.equalsIgnoreCase("8bit")) {
                return true;
            }

            if (encodingType.equalsIgnoreCase("7bit")) {
                return false;
            }

            if (encodingType.equalsIgnoreCase("base64")) {
                return false;
            }

            if (encodingType.equalsIgnoreCase("quoted-printable")) {
                return false;
            }

            return true;

        }
        return true;
    }


    /**
     * Returns the lowercase form of one of the five known names, and null for null, empty or any
     * other name, e.g. "BASE64" gives "base64".
     */
    public static String normalizeTransferEncoding(String encodingType) {
        if (encodingType != null && encodingType.length() > 0) {
            if (encodingType.equalsIgnoreCase("binary")) {
                return "binary";
            }

            if (encodingType.equalsIgnoreCase("8bit")) {
                return "8bit";
            }

            if (encodingType.equalsIgnoreCase("7bit")) {
                return "7bit";
            }

            if (encodingType.equalsIgnoreCase("base64")) {
                return "base64";
            }

            if (encodingType.equalsIgnoreCase("quoted-printable")) {
                return "quoted-printable";
            }

            return null;

        }
        return null;
    }

}
