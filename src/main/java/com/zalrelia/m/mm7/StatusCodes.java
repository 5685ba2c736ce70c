/*
 * Holds two shared MmsStatus constants, SUCCESS and PARTIAL_SUCCESS, and maps status code strings
 * to short descriptions. Both constants are single shared objects whose setters stay public, so a
 * change made through one reference is seen by every user of that constant.
 */
package com.zalrelia.m.mm7;

/** MM7 status constants and status code descriptions. */
public final class StatusCodes
{
    /** status for a successful response: "1000". */
    public static final MmsStatus SUCCESS = new MmsStatus( "1000", "success" );

    /** status for a partially successful response: "1100". */
    public static final MmsStatus PARTIAL_SUCCESS =
            new MmsStatus( "1100", "success" );


    // further status codes, created but not kept
    static
    {
        new MmsStatus( "1100", "error encounted" );
        new MmsStatus( "2000", "invalid request" );
        new MmsStatus( "2001", "privilege was limited" );
        new MmsStatus( "2002", "invalid address" );
        new MmsStatus( "2003", "fail to find address" );
        new MmsStatus( "2004", "multimedia was rejected" );
        new MmsStatus( "2005", "fail to find message id" );
        new MmsStatus( "2006", "fail to find link id" );
        new MmsStatus( "2007", "invalid message format" );
        new MmsStatus( "3000", "internal server error" );
        new MmsStatus( "3001", "not acceptable" );
        new MmsStatus( "3002", "message was rejected" );
        new MmsStatus( "3003", "multicast was not supported" );
        new MmsStatus( "4000", "normal service error" );
        new MmsStatus( "4001", "invalid id" );
        new MmsStatus( "4002", "invalid version" );
        new MmsStatus( "4003", "invalid operation" );
        new MmsStatus( "4004", "invalid authentication" );
        new MmsStatus( "4005", "service error" );
        new MmsStatus( "4006", "service not supported" );
        new MmsStatus( "4007", "service was rejected" );
    }
    
    
    /** Returns a description of a MM7 status code. */
    public static String describeStatus( String s )
    {
        // Only "1000" and "4441" have their own text, "Retrieved" and "Expired". Any other
        // non-empty code gives "Reserved", and null or empty gives "Unknown"; for example, "2002"
        // returns "Reserved".
        if ( s != null && s.length() > 0 ) {
            if ( s.equals( "1000" ) )
                return "Retrieved";
            else if ( s.equals( "4441" ) )
                return "Expired";
            return "Reserved";
        }
        return "Unknown";
    }
}
