package com.zalrelia.assistant.pg;

/** Drains transmitter queue 5, the reports whose transmission failed, as FailedMessageTransmitter. */
public final class FailedReportTransmitter extends FailedMessageTransmitter
{
   public FailedReportTransmitter( String name )
   {
      super( name, 5, "report", "PGTFailedReport" );
   }
}
