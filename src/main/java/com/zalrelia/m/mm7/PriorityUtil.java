/*
 * Converts message priority between strings and small integers. normalizePriority hands back a
 * string equal to its input, and null for null or empty input. parsePriority maps names to 0, 1 or
 * 2, with 0 for anything else. priorityName maps numbers back, but the two are not inverses:
 * "Default" parses to 0, which priorityName turns into "Normal".
 */
package com.zalrelia.m.mm7;

public final class PriorityUtil {

    public static String normalizePriority(String priority) {
        if (priority != null && priority.length() > 0) {
            // low
            if (priority.equals("Low")) {
                return ("Low");
            }

            // normal
            if (priority.equals("Normal")) {
                return ("Normal");
            }

            // high
            if (priority.equals("High")) {
                return ("High");
            }

            // default
            if (priority.equals("Default")) {
                return ("Default");
            }

            // Unrecognized names are kept as given, e.g. "urgent" stays "urgent"; matching is
            // case-sensitive, so "low" also lands here.
            return priority;
        }

        return null;
    }

    public static int parsePriority(String priority) {
        if (priority != null && priority.length() > 0) {
            // low
            if (priority.equals("Low")) {
                return (0);
            }

            // normal
            if (priority.equals("Normal")) {
                return (1);
            }

            // high
            if (priority.equals("High")) {
                return (2);
            }

            // default
            if (priority.equals("Default")) {
                return (0);
            }

            // Unknown names, like null or empty input below, fall back to 0, the same value as
            // "Low".
            return 0;
        }

        return 0;
    }

    /**
     * 1 gives "Normal" and 2 "High", the names parsePriority reads as 1 and 2; 0, the unset
     * priority, also gives "Normal", and any other value "Default".
     */
    public static String priorityName(int priority) {
        switch (priority) {
            case 0:
            case 1:
                return "Normal";
            case 2:
                return "High";
            default:
                return "Default";
        }
    }
}
