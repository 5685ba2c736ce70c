package com.zalrelia.m.mm7;

/** MM7 delivery report request object. */
public final class DeliveryReportRequest extends DeliveryReport
{
    /** A new delivery report request object. */
    public DeliveryReportRequest()
    {
        // This element name must match the one Mm7Envelope.fromBytes dispatches on.
        super( "DeliveryReportReq" );
    }
}
