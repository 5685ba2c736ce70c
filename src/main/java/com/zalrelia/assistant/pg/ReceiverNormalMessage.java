/*
 * Drains receiver queue 0 and passes each message to the gateway at its own priority. When the
 * gateway can't accept, clearFlag becomes false and the same message is offered again on the next
 * pass. If shutdown comes while a message is held, stop returns it to queue 0.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class ReceiverNormalMessage extends PGMessageAssistant
{
   public ReceiverNormalMessage( String name )
   {
      super( "assistant.receiver.message.normal", name );
   }
   
   protected final boolean preprocess()
   {
      // takeMessage may return null even after hasMessage, so the count rises only for a real
      // message.
      if( message == null && receiver.hasMessage( 0 ) )
      {
         message = receiver.takeMessage( 0 );
         
         if( message != null )
            processCount++;
      }
      
      setMaxFlux( ( message != null ) ? -1 : 0 );
      
      return( super.preprocess() );
   }
   
   protected final void processNormal()
   {
      // if gateway is not busy transfer it
      // directly, otherwise try again later
      if( gateway.canAccept() )
      {
         gateway.enqueue( message, message.getPriority() );

         if( DebugFlags.isEnabled( 6473924464345087L ) )
         {
            SimpleLog.newMessageBuffer( message, getName2() )
               .writeCString( "normal message input !" )
               .submit();
         }
      }
      else
      {
         // Keeps the message in place; preprocess takes nothing new while it is held.
         clearFlag = false;
      }
   }

   public final void stop()
   {
      super.stop();
      
      // save pending message back to queue
      if( message != null && ( clearFlag == false ) )
      {
         // Returned to queue 0, the queue it was taken from.
         receiver.storeMessage( message, 0 );
         
         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGRNormalMessage", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }
   
   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "R.normal.message", writer );
   }
}
