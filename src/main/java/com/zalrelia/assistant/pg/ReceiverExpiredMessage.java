/*
 * Drains receiver queue 2, one message at a time. Normal handling only logs a message whose
 * delivery is done. Any other message is marked sent with note TRANSMITTED and the current time,
 * then enqueued on the gateway. Retry handling resubmits the message to transmitter queue 0 with a
 * fresh send count until the retry count reaches its limit, then falls back to normal handling.
 * When the target has no room, clearFlag becomes false and the message stays, and stop puts it
 * back on queue 2.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class ReceiverExpiredMessage extends PGMessageAssistant
{
   public ReceiverExpiredMessage( String name )
   {
      super( "assistant.receiver.message.expired", name );
   }
   
   protected final boolean preprocess()
   {
      // takeMessage may still return null after hasMessage, so processCount counts only the
      // messages actually taken.
      if( message == null && receiver.hasMessage( 2 ) )
      {
         message = receiver.takeMessage( 2 );
         
         if( message != null )
            processCount++;
      }
      
      setMaxFlux( ( message != null ) ? -1 : 0 );
      
      return( super.preprocess() );
   }
   
   protected final void processNormal()
   {
      // A message whose delivery is done gets no further report; it is only logged and leaves with
      // clearFlag unchanged.
      if( message.isDeliveryDone() )
      {
         if( DebugFlags.isEnabled( 6473924464345087L ) )
         {
            SimpleLog.newMessageBuffer( message, getName2() )
               .writeCString( "report accomplished !" )
               .submit();
         }
      }
      else
      if( gateway.canAccept() )
      {
         // report message and message type
         message.setSent( true );
         message.setDeliveryNote( "TRANSMITTED" );
         message.setDeliveryTime( System.currentTimeMillis() );

         // Enqueued at its own priority after the sent flag, note and time are set, so the gateway
         // receives it in that state.
         gateway.enqueue( message, message.getPriority() );

         if( DebugFlags.isEnabled( 6473924464345087L ) )
         {
            SimpleLog.newMessageBuffer( message, getName2() )
               .writeCString( "expired message input !" )
               .submit();
         }
      }
      else
      {
         // Gateway full: clearFlag false keeps the message for a later pass, and stop saves it if
         // shutdown comes first.
         clearFlag = false;         
      }
   }
   
   protected final void processRetry()
   {
      int retryCount = message.getRetryCount();

      // A negative retry limit means no limit. With retry 3, counts 0, 1 and 2 resubmit, and the
      // pass at count 3 falls through to processNormal.
      if( ( retry < 0 ) || ( retryCount < retry ) )
      {
         if( transmitter.canSend( 0 ) )
         {
            // reset sent count
            message.setSendCount( 0 );
         
            // increase retry count
            message.setRetryCount( ++retryCount );
         
            // re-submit the message again
            transmitter.storeMessage( message, 0 );

            if( DebugFlags.isEnabled( 6473924464345087L ) )
            {
               SimpleLog.newMessageBuffer( message, getName2() )
                  .writeSeparator()
                  .writeString( "expired message retry(" ).writeString( retryCount ).writeString( ") !" )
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
   
   /**
    * Runs after super.stop; a message still held because its target was full is stored back on
    * receiver queue 2.
    */
   public final void stop()
   {
      super.stop();
      
      // save pending message back to queue
      if( message != null && clearFlag == false )
      {
         receiver.storeMessage( message, 2 );
         
         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGRExpiredMessage", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }
   
   
   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "R.expired.message", writer );
   }
}
