package com.zalrelia.m.mm7;

/** Request to cancel a previously submitted MMS message. */
public final class CancelRequest extends MessageIdPdu
{
    /** A new MMS cancel request. */
    public CancelRequest()
    {
        // This element name must match the one Mm7Envelope.fromBytes dispatches on.
        super( "CancelReq" );
    }
}
