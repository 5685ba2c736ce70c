package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

/**
 * Takes the messages routed to the gateway and puts them into transmitter queue 0, from which the
 * transmitter sends them.
 */
public final class NormalMessageTransmitter extends PGMessageAssistant
{
   public NormalMessageTransmitter( String name )
   {
      super( "assistant.transmitter.message.normal", name );
   }

   protected final boolean preprocess()
   {
      if( message == null && gateway.isTransmitting() )
      {
         message = gateway.pollTransmit();

         if( message != null )
            processCount++;
      }

      setMaxFlux( ( message != null ) ? -1 : 0 );

      return( super.preprocess() );
   }

   protected final void processNormal()
   {
      if( transmitter.canSend( 0 ) )
      {
         transmitter.storeMessage( message, 0 );

         if( DebugFlags.isEnabled( 6473924464345087L ) )
         {
            SimpleLog.newMessageBuffer( message, getName2() )
               .writeCString( "normal message output !" )
               .submit();
         }
      }
      else
      {
         // kept for the next pass while transmitter queue 0 is full
         clearFlag = false;
      }
   }

   /**
    * A message still kept at shutdown goes to transmitter queue 0.
    */
   public final void stop()
   {
      super.stop();

      if( message != null && ( clearFlag == false ) )
      {
         transmitter.storeMessage( message, 0 );

         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGTNormalMessage", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }

   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "T.normal.message", writer );
   }
}
