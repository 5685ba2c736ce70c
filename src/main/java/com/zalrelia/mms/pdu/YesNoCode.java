/*
 * Checks whether a code is one of the two Yes/No codes, 128 or 129.
 */
package com.zalrelia.mms.pdu;

public final class YesNoCode {

    public static boolean isYesNoCode(int value) {
        if (value >= 128 && value <= 129) {
            return true;
        }
        return false;
    }

}
