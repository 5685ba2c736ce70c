/*
 * Maps header names to numeric field codes 1 to 24 and checks whether a code is one of them.
 * Matching ignores case, so Message-ID and message-id give the same code. Null, empty or unknown
 * names give -1, which isHeaderField rejects. The two methods must stay in step: a name added to
 * parseHeaderField needs its code added to the switch too.
 */
package com.zalrelia.mms.pdu;

public final class HeaderField {

    public static int parseHeaderField(String s) {
        // Each name is tested in turn with equalsIgnoreCase and the first match sets the code,
        // e.g. "to" gives 23.
        int f = -1;
        if (s != null && s.length() > 0) {
            if (s.equalsIgnoreCase("Bcc")) {
                f = 1;
            } else if (s.equalsIgnoreCase("Cc")) {
                f = 2;
            } else if (s.equalsIgnoreCase("Content-Location")) {
                f = 3;
            } else if (s.equalsIgnoreCase("Content-Type")) {
                f = 4;
            } else if (s.equalsIgnoreCase("Date")) {
                f = 5;
            } else if (s.equalsIgnoreCase("Delivery-Report")) {
                f = 6;
            } else if (s.equalsIgnoreCase("Delivery-Time")) {
                f = 7;
            } else if (s.equalsIgnoreCase("Expiry")) {
                f = 8;
            } else if (s.equalsIgnoreCase("From")) {
                f = 9;
            } else if (s.equalsIgnoreCase("Message-Class")) {
                f = 10;
            } else if (s.equalsIgnoreCase("Message-ID")) {
                f = 11;
            } else if (s.equalsIgnoreCase("Message-Type")) {
                f = 12;
            } else if (s.equalsIgnoreCase("MMS-Version")) {
                f = 13;
            } else if (s.equalsIgnoreCase("Message-Size")) {
                f = 14;
            } else if (s.equalsIgnoreCase("Priority")) {
                f = 15;
            } else if (s.equalsIgnoreCase("Read-Reply")) {
                f = 16;
            } else if (s.equalsIgnoreCase("Report-Allowed")) {
                f = 17;
            } else if (s.equalsIgnoreCase("Response-Status")) {
                f = 18;
            } else if (s.equalsIgnoreCase("Response-Text")) {
                f = 19;
            } else if (s.equalsIgnoreCase("Sender-Visibility")) {
                f = 20;
            } else if (s.equalsIgnoreCase("Status")) {
                f = 21;
            } else if (s.equalsIgnoreCase("Subject")) {
                f = 22;
            } else if (s.equalsIgnoreCase("To")) {
                f = 23;
            } else if (s.equalsIgnoreCase("Transaction-ID")) {
                f = 24;
            }
        }
        return f;
    }

    public static boolean isHeaderField(int f) {
        // Only the codes 1 through 24 that parseHeaderField produces are accepted; -1 and 0 are
        // not.
        switch (f) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return true;
            default:
                return false;
        }
    }

}
