package com.zalrelia.m.mm7;

/** MM7 delivery report response object. */
public final class DeliveryReportResponse extends ResponseStatus
{
    /** A new delivery report response object. */
    public DeliveryReportResponse()
    {
        // This element name must match the one Mm7Envelope.fromBytes dispatches on.
        super( "DeliveryReportRsp" );
    }
}
