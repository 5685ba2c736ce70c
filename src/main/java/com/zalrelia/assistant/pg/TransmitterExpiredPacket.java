/*
 * Takes messages the gateway hands back through pollMessage and sorts them onto transmitter
 * queues. An unscheduled message goes back to queue 0 to be sent again. A scheduled one goes to
 * queue 3 if it is a report, else to queue 2. incrementWait runs for each scheduled message taken.
 * When the chosen queue has no room, clearFlag becomes false and the message waits for the next
 * pass; stop stores a held message in the queue processNormal would have picked.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class TransmitterExpiredPacket extends PGMessageAssistant
{
   public TransmitterExpiredPacket( String name )
   {
      super( "assistant.transmitter.packet.expired", name );
   }

   protected final boolean preprocess()
   {
      // get next message from wire output, withtout wait
      if( message == null )
      {
         // poll wire output buffer and fetch message
         message = gateway.pollMessage( -1L );
         
         if( message != null )
         {
            processCount++;
            
            // The wait counter rises only for scheduled messages, the ones bound for an expired
            // queue.
            if( message.isScheduled() )
               transmitter.incrementWait();
         }
      }
      
      setMaxFlux( ( message != null ) ? -1 : 0 );
      
      return( super.preprocess() );
   }
   
   protected final void processNormal()
   {
      // Routing follows the schedule flag: a scheduled report goes to queue 3, a scheduled plain
      // message to queue 2, and any unscheduled message to queue 0. Each branch checks for room
      // only in its own target queue.
      if( !message.isScheduled() )
      {
         if( transmitter.canSend( 0 ) )
         {
            // put message to normal queue and resend it for retry
            transmitter.storeMessage( message, 0 );
         
            if( DebugFlags.isEnabled( 6473924464345087L ) )
            {
               SimpleLog.newMessageBuffer( message, getName2() )
                  .writeCString( "scheduled message transmitted !" )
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
         // only the expired queue the message goes to must have room
         if( transmitter.canSend( ( message.isReport() ) ? 3 : 2 ) )
         {
            // enqueue message to expired queue
            transmitter.storeMessage( message, ( message.isReport() ) ? 3 : 2 );

            if( DebugFlags.isEnabled( 6473924464345087L ) )
            {
               SimpleLog.newMessageBuffer( message, getName2() )
                  .writeSeparator()
                  .writeString( ( message.isReport() ) ? "report" : "message" )
                  .writeString( " transmit expired(" ).writeString( transmitter.getExpiration() ).writeString( "ms) !" )
                  .submit();
            }
         }
         else
         {
            clearFlag = false;
         }
      }
   }

   public final void stop()
   {
      super.stop();
      
      // save pending message back to queue
      if( message != null && ( clearFlag == false ) )
      {
         // Same routing as processNormal, but without the canSend check.
         if( !message.isScheduled() )
         {
            transmitter.storeMessage( message, 0 );
         }
         else
         {
            transmitter.storeMessage( message, ( message.isReport() ) ? 3 : 2 );
         }
         
         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGTExpiredPacket", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }
   
   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "T.expired.packet", writer );
   }
}
