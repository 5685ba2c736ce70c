/*
 * Drains transmitter queue 2, which TransmitterExpiredPacket fills with scheduled messages that
 * are not reports. Retry handling puts the message back on transmitter queue 0 with its schedule
 * flag cleared and its send count raised; once the send count reaches the retry limit,
 * processNormal runs instead. Normal handling sends a report-needed message to the gateway, marked
 * sent with note NRESPON and the current time, and only logs any other message. A full target sets
 * clearFlag false, and stop returns the held message to queue 2.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class TransmitterExpiredMessage extends PGMessageAssistant
{
   public TransmitterExpiredMessage( String name )
   {
      super( "assistant.transmitter.message.expired", name );
   }
   
   protected final boolean preprocess()
   {
      if( message == null && transmitter.hasMessage( 2 ) )
      {
         message = transmitter.takeMessage( 2 );
        
         if( message != null )
            processCount++;
      }
      
      setMaxFlux( ( message != null ) ? -1 : 0 );
      
      return( super.preprocess() );
   }
   
   protected final void processNormal()
   {
      // A message that needs no report ends here with at most a log entry.
      if( message.isReportNeeded() )
      {
         // report message and message type
         if( gateway.canAccept() )
         {
            message.setSent( true );
            message.setDeliveryNote( "NRESPON" );
            message.setDeliveryTime( System.currentTimeMillis() );

            // Uses the enqueue form without a priority argument, unlike the receiver-side
            // handlers.
            gateway.enqueue( message );

            if( DebugFlags.isEnabled( 6473924464345087L ) )
            {
               SimpleLog.newMessageBuffer( message, getName2() )
                  .writeCString( "message(NO response) queued input !" )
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
         if( DebugFlags.isEnabled( 2306405959167115264L ) )
         {
            SimpleLog.newBuffer( "PGTExpiredMessage", getName2(), "doNormal" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( "|NR) no response !" )
               .submit();
         }
      }
   }
   
   protected final void processRetry()
   {
      // Here the send count, not the retry count, serves as the retry counter, so it is raised and
      // not reset.
      int retryCount = message.getSendCount();

      // A negative retry limit means no limit. With retry 3, send counts 0, 1 and 2 resubmit, and
      // at 3 the message goes to processNormal.
      if( ( retry < 0 ) || ( retryCount < retry ) )
      {
         if( transmitter.canSend( 0 ) )
         {
            // reset message status
            message.setScheduleFlag( false );
            
            // increase retry count
            message.setSendCount( ++retryCount );
         
            // put message back to queue for retry
            transmitter.storeMessage( message, 0 );

            if( DebugFlags.isEnabled( 6473924464345087L ) )
            {
               SimpleLog.newMessageBuffer( message, getName2() )
                  .writeSeparator()
                  .writeString( "expired " ).writeString( ( message.isReport() ) ? "report" : "message" )
                  .writeString( " retry(" ).writeString( retryCount ).writeString( ") !" )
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
         processNormal();
      }
   }

   public final void stop()
   {
      super.stop();
      
      // save pending message back to queue
      if( message != null && ( clearFlag == false ) )
      {
         // Returned to queue 2, the queue it was taken from.
         transmitter.storeMessage( message, 2 );
         
         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGTExpiredMessage", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }
   
   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "T.expired.message", writer );
   }
}
