/*
 * Drains receiver queue 4. Normal handling leaves the message to the base class's discard. Retry
 * handling sends the message back to the gateway at its own priority whenever the gateway can
 * accept. When the gateway is full, clearFlag becomes false and the message is kept, and stop
 * returns it to queue 4.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class ReceiverFailedMessage extends PGMessageAssistant
{
   public ReceiverFailedMessage( String name )
   {
      super( "assistant.receiver.message.failed", name );
   }
   
   protected final boolean preprocess()
   {
      if( message == null && receiver.hasMessage( 4 ) )
      {
         message = receiver.takeMessage( 4 );
         
         if( message != null )
            processCount++;
      }
      
      setMaxFlux( ( message != null ) ? -1 : 0 );
      
      return( super.preprocess() );
   }
   
   protected final void processNormal()
   {
      // No delivery is attempted; what becomes of the message is decided by discard in the base
      // class.
      discard();
   }
   
   protected final void processRetry()
   {
      // grab failed message and resend it to gateway
      if( gateway.canAccept() )
      {
         // re-submit the message again
         gateway.enqueue( message, message.getPriority() );

         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGRFailedMessage", getName2(), "doRetry" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") input !" )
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
         // Stored on queue 4, the queue preprocess reads, so the message is taken again on the
         // next run.
         receiver.storeMessage( message, 4 );
         
         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGRFailedMessage", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }
   
   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "R.failed.message", writer );
   }
}
