package com.zalrelia.n.assistant;

/**
 * ModeNormalizer
 * normalize op mode
 */
public final class ModeNormalizer {
    /**
     * normalize op mode
     * @param mode
     * @return valid op mode, or "unknow"
     */
    public static String normalizeMode(final String mode) {
        // Matching is exact and case-sensitive. Null, empty or any other text all map to "unknow".
        if ((mode != null) && (mode.length() > 0)) {
            if (mode.equals("normal")) {
                return "normal";
            }
            if (mode.equals("retry")) {
                return "retry";
            }
            if (mode.equals("discard")) {
                return "discard";
            }
        }
        return "unknow";
    }
}
