/*
 * Drains transmitter queue 3, which TransmitterExpiredPacket fills with scheduled reports. Only
 * retry handling is overridden. It puts the report back on queue 0 with its send count raised
 * until the count reaches the retry limit, then discards the report through the base class. A full
 * queue 0 sets clearFlag false, and stop returns the held report to queue 3.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class TransmitterExpiredReport extends PGMessageAssistant
{
   public TransmitterExpiredReport( String name )
   {
      super( "assistant.transmitter.report.expired", name );
   }

   protected final boolean preprocess()
   {
      if( message == null && transmitter.hasMessage( 3 ) )
      {
         message = transmitter.takeMessage( 3 );         
        
         if( message != null )
            processCount++;
      }
      
      setMaxFlux( ( message != null ) ? -1 : 0 );
      
      return( super.preprocess() );
   }

   protected final void processRetry()
   {
      // The send count serves as the retry counter for reports on this path.
      int retryCount = message.getSendCount();

      // A negative limit means no limit. With retry 2, send counts 0 and 1 resubmit, and at 2 the
      // report is discarded.
      if( ( retry < 0 ) || ( retryCount < retry ) )
      {
         if( transmitter.canSend( 0 ) )
         {
            // increase retry count
            message.setSendCount( ++retryCount );
         
            // put message back to queue for retry
            transmitter.storeMessage( message, 0 );

            if( DebugFlags.isEnabled( 6473924464345087L ) )
            {
               SimpleLog.newMessageBuffer( message, getName2() )
                  .writeSeparator()
                  .writeString( "expired report retry(" ).writeString( retryCount ).writeString( ") !" )
                  .submit();
            }
         }
         else
         {
            clearFlag = false;
         }
      }
      else
      {
         // prevent retrying more than specified times
         discard();
      }
   }

   public final void stop()
   {
      super.stop();
      
      // save pending message back to queue
      if( message != null && ( clearFlag == false ) )
      {
         // Returned to queue 3, the queue preprocess reads.
         transmitter.storeMessage( message, 3 );
         
         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGTExpiredReport", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }
   
   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "T.expired.report", writer );
   }
}
