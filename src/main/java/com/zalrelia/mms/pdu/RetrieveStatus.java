/*
 * Checks whether an encoded retrieve status code lies in the accepted range 128 to 132.
 */
package com.zalrelia.mms.pdu;

public final class RetrieveStatus {

    public static boolean isRetrieveStatus(int value) {
        if (value >= 128 && value <= 132) {
            return true;
        }
        return false;
    }

}
