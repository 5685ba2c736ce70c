package com.zalrelia.m.mm7;

/** Helpers for normalizing MM7 party enumeration values. */
public final class SenderIdentification2
{
    /**
     * Normalizes a party enumeration string.
     * 
     * @param s party string to normalize.
     * 
     * @return normalized string, or null for a null or empty one.
     */
    public static String normalize( String s )
    {
        // Null or empty input yields null, never an empty string.
        if ( s != null && s.length() > 0 ) {
            if ( s.equals( "Both" ) )
                return "Both";
            else if ( s.equals( "Sender" ) )
                return "Sender";
            else if ( s.equals( "Neither" ) )
                return "Neither";
            else if ( s.equals( "Recipient" ) )
                return "Recipient";
            else if ( s.equals( "ThirdParty" ) )
                return "ThirdParty";
            // Matching is exact, so an unlisted value, including another letter case, is returned
            // unchanged.
            return s;
        }
        return null;
    }
}
