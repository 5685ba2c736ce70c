/*
 * Converts priority names to codes and codes back to names, and checks the encoded range 128 to
 * 130.
 */
package com.zalrelia.mms.pdu;

public final class Priority {

    // Internal codes are 0 (normal), 1 (high) and 2 (low); encoded values are 128..130.
    public static int parsePriority(String value) {
        // Null, empty or unknown text falls back to 0, so it reads as Normal.
        int priority = 0;
        if (value != null && value.length() > 0) {
            if (value.equalsIgnoreCase("High")) {
                priority = 1;
            } else if (value.equalsIgnoreCase("Normal")) {
                priority = 0;
            } else if (value.equalsIgnoreCase("Low")) {
                priority = 2;
            }
        }
        return priority;
    }

    public static String priorityName(int p) {
        // Any code not listed, including 2, 128 and out-of-range values, is named Low.
        String priorityName = "Low";
        switch (p) {
            case 1:
            case 130:
                priorityName = "High";
                break;
            case 0:
            case 129:
                priorityName = "Normal";
                break;
        }
        return priorityName;
    }

    public static boolean isPriority(int p) {
        if (p < 128 || p > 130) return false;
        return true;
    }
}
