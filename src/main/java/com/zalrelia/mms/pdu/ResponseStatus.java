/*
 * Maps response status names to codes 128 to 136 and checks that range.
 */
package com.zalrelia.mms.pdu;

public final class ResponseStatus {

    public static int parseStatus(String value) {
        // Names are matched ignoring case, e.g. "error-network-problem" gives 134; null, empty or
        // unknown text gives -1, which isStatusCode rejects.
        int code = -1;
        if (value != null && value.length() > 0) {
            if (value.equalsIgnoreCase("Ok")) {
                code = 128;
            } else if (value.equalsIgnoreCase("Error-unspecified")) {
                code = 129;
            } else if (value.equalsIgnoreCase("Error-service-denied")) {
                code = 130;
            } else if (value.equalsIgnoreCase("Error-message-format-corrupt")) {
                code = 131;
            } else if (value.equalsIgnoreCase("Error-sending-address-unresolved")) {
                code = 132;
            } else if (value.equalsIgnoreCase("Error-message-not-found")) {
                code = 133;
            } else if (value.equalsIgnoreCase("Error-network-problem")) {
                code = 134;
            } else if (value.equalsIgnoreCase("Error-content-not-accepted")) {
                code = 135;
            } else if (value.equalsIgnoreCase("Error-unsupported-message")) {
                code = 136;
            }
        }
        return code;
    }

    public static boolean isStatusCode(int n) {
        if (n < 128 || n > 136) return false;
        return true;
    }
}
