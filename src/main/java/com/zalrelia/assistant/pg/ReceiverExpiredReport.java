/*
 * Drains receiver queue 3, which ReceiverExpiredPacket fills with expired reports. Normal handling
 * enqueues the report on the gateway at its own priority. Retry handling resubmits it to
 * transmitter queue 0. When the target has no room, clearFlag becomes false and the report stays
 * for the next pass, and stop returns a held report to queue 3.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class ReceiverExpiredReport extends PGMessageAssistant
{
   public ReceiverExpiredReport( String name )
   {
      super( "assistant.receiver.report.expired", name );
   }

   protected final boolean preprocess()
   {
      if( message == null && receiver.hasMessage( 3 ) )
      {
         message = receiver.takeMessage( 3 );         
        
         if( message != null )
            processCount++;
      }
      
      setMaxFlux( ( message != null ) ? -1 : 0 );
      
      return( super.preprocess() );
   }
   
   protected final void processNormal()
   {
      // report message and message type
      if( gateway.canAccept() )
      {
         // The report goes to the gateway unchanged; unlike ReceiverExpiredMessage, no sent flag,
         // note or time is set here.
         gateway.enqueue( message, message.getPriority() );

         if( DebugFlags.isEnabled( 6473924464345087L ) )
         {
            SimpleLog.newMessageBuffer( message, getName2() )
               .writeSeparator()
               .writeString( "expired report(" ).writeString( message.getDeliveryLabel() ).writeString( ") input !" )
               .submit();
         }
      }
      else
      {
         clearFlag = false;
      }
   }
   
   protected final void processRetry()
   {
      // No retry count is checked or updated, so a report may be resubmitted on every retry pass.
      if( transmitter.canSend( 0 ) )
      {
         // re-submit the message again
         transmitter.storeMessage( message, 0 );

         if( DebugFlags.isEnabled( 6473924464345087L ) )
         {
            SimpleLog.newMessageBuffer( message, getName2() )
                  .writeSeparator()
                  .writeString( "expired report(" ).writeString( message.getDeliveryLabel() ).writeString( ") retry !" )
                  .submit();
         }
      }
      else
      {
         clearFlag = false;
      }
   }
   
   public final void stop()
   {
      super.stop();
      
      // save pending message back to queue
      if( message != null && ( clearFlag == false ) )
      {
         // Put back on the same queue 3 it was taken from, so it is picked up again after restart
         // of the loop.
         receiver.storeMessage( message, 3 );
         
         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGRExpiredReport", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }
   
   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "R.expired.report", writer );
   }
}
