package com.zalrelia.m.mm7;

/** Response to cancel a previously submitted MMS message. */
public final class CancelResponse extends ResponseStatus
{
    /** A new MMS cancel response. */
    public CancelResponse()
    {
        // This element name must match the one Mm7Envelope.fromBytes dispatches on.
        super( "CancelRsp" );
    }
}
