/*
 * Checks whether an encoded delivery status code lies in the accepted range 128 to 131.
 */
package com.zalrelia.mms.pdu;

public final class DeliveryStatus {

    public static boolean isDeliveryStatus(int value) {
        if (value >= 128 && value <= 131) {
            return true;
        }
        return false;
    }

}
