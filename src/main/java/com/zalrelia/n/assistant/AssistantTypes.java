package com.zalrelia.n.assistant;

/**
 * AssistantTypes
 */
public final class AssistantTypes {
    /**
     * isConnecter
     * @param type
     * @return true if it is a connecter
     */
    public static boolean isConnecter(final String type) {
        // The match must not be at position 0, so at least one character has to come before
        // ".connecter". A null type throws.
        if (type.indexOf(".connecter") > 0) {
            return true;
        }
        return false;
    }
    /**
     * isAccepter
     * @param type
     * @return true if it is an accepter
     */
    public static boolean isAccepter(final String type) {
        // As with connecters, ".accepter" must follow at least one character.
        if (type.indexOf(".accepter") > 0) {
            return true;
        }
        return false;
    }
}
