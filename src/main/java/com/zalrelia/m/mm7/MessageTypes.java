/*
 * Sorts MM7 element names into sender and recipient requests and responses by exact,
 * case-sensitive string match. RSErrorRsp, VASPErrorRsp and Fault count as responses on both
 * sides, so each makes both response tests true. The two combined tests join one side's responses
 * with the other side's requests. A null name throws NullPointerException, since each test calls
 * equals on it.
 */
package com.zalrelia.m.mm7;

/** Classifies MM7 message names. */
public final class MessageTypes
{
    /** Is this a sender-initiated message? */
    public static boolean isSenderRequest( String s )
    {
        if ( s.equals( "SubmitReq" ) )
            return true;
        else if ( s.equals( "CancelReq" ) )
            return true;
        else if ( s.equals( "ReplaceReq" ) )
            return true;
        return false;
    }
    

    /** Is this a response to a sender-initiated message? */
    public static boolean isSenderResponse( String s )
    {
        if ( s.equals( "SubmitRsp" ) )
            return true;
        else if ( s.equals( "CancelRsp" ) )
            return true;
        else if ( s.equals( "ReplaceRsp" ) )
            return true;
        else if ( s.equals( "RSErrorRsp" ) )
            return true;
        else if ( s.equals( "VASPErrorRsp" ) )
            return true;
        else if ( s.equals( "Fault" ) )
            return true;
        return false;
    }
    

    /** Is this a response to a recipient-initiated message? */
    public static boolean isRecipientResponse( String s )
    {
        if ( s.equals( "DeliverRsp" ) )
            return true;
        else if ( s.equals( "DeliveryReportRsp" ) )
            return true;
        else if ( s.equals( "ReadReplyRsp" ) )
            return true;
        else if ( s.equals( "RSErrorRsp" ) )
            return true;
        else if ( s.equals( "VASPErrorRsp" ) )
            return true;
        else if ( s.equals( "Fault" ) )
            return true;
        return false;
    }


    /** Is this a recipient-initiated message? */
    public static boolean isRecipientRequest( String s )
    {
        if ( s.equals( "DeliverReq" ) )
            return true;
        else if ( s.equals( "DeliveryReportReq" ) )
            return true;
        else if ( s.equals( "ReadReplyReq" ) )
            return true;
        return false;
    }


    public static boolean isSenderResponseOrRecipientRequest( String s )
    {
        // True when the name is in either set. For example, CancelRsp passes as a sender response
        // and DeliverReq as a recipient request, while SubmitReq fails both tests.
        if ( !isSenderResponse( s ) && !isRecipientRequest( s ) )
            return false;
        return true;
    }


    public static boolean isSenderRequestOrRecipientResponse( String s )
    {
        // Mirrors the test above: SubmitReq and DeliverRsp pass, while CancelRsp fails.
        if ( !isSenderRequest( s ) && !isRecipientResponse( s ) )
            return false;
        return true;
    }
}
