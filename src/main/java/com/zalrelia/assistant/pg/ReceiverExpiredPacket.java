package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

/**
 * Takes messages from the gateway and files them as expired. Reports go into receiver queue 3 and
 * everything else into queue 2.
 */
public final class ReceiverExpiredPacket extends PGMessageAssistant
{
   public ReceiverExpiredPacket( String name )
   {
      super( "assistant.receiver.packet.expired", name );
   }

   protected final boolean preprocess()
   {
      if( message == null )
      {
         // poll wire output buffer and fetch message
         message = gateway.awaitMessage( receiver.getExpiration() );             
         
         if( message != null )
         {
            processCount++;
            
            // never clear pending packet in waiting queue for report
            if( message.isReport() == false )
               receiver.incrementWait();         
         }
      }
      
      setMaxFlux( ( message != null ) ? -1 : 0 );
      
      return( super.preprocess() );
   }
   
   protected final void processNormal()
   {
      // Only the queue the message goes to must have room. A full queue of one kind
      // therefore holds back only messages of that kind.
      if( receiver.canSend( ( message.isReport() ) ? 3 : 2 ) )
      {
         // enqueue message to expired queue
         receiver.storeMessage( message, ( message.isReport() ) ? 3 : 2 );
         
         if( DebugFlags.isEnabled( 6473924464345087L ) )
         {
            SimpleLog.newMessageBuffer( message, getName2() )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report expired !" 
                  : new StringBuffer().append("message expired(")
                     .append( receiver.getExpiration() ).append("ms) !").toString() )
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
         // Restores the message to the same queue processNormal would have used.
         receiver.storeMessage( message, ( message.isReport() ) ? 3 : 2 );
         
         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGRExpiredPacket", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") expired !" )
               .submit();
         }
      }
   }
   
   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "R.expired.packet", writer );
   }
}
