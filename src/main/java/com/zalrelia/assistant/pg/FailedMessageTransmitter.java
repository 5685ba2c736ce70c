package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

/**
 * Drains transmitter queue 4, the messages whose transmission failed. Normal mode drops each one,
 * and retry mode sends it back to transmitter queue 0 until its send count reaches the retry limit.
 */
public final class FailedMessageTransmitter extends PGMessageAssistant
{
   public FailedMessageTransmitter( String name )
   {
      super( "assistant.transmitter.message.failed", name );
   }

   protected final boolean preprocess()
   {
      if( message == null && transmitter.hasMessage( 4 ) )
      {
         message = transmitter.takeMessage( 4 );

         if( message != null )
            processCount++;
      }

      setMaxFlux( ( message != null ) ? -1 : 0 );

      return( super.preprocess() );
   }

   protected final void processNormal()
   {
      discard();
   }

   /**
    * A negative retry never stops; past the limit the message is dropped.
    */
   protected final void processRetry()
   {
      int retryCount = message.getSendCount();

      if( ( retry < 0 ) || ( retryCount < retry ) )
      {
         if( transmitter.canSend( 0 ) )
         {
            message.setSendCount( ++retryCount );

            transmitter.storeMessage( message, 0 );

            if( DebugFlags.isEnabled( 6473924464345087L ) )
            {
               SimpleLog.newMessageBuffer( message, getName2() )
                  .writeSeparator()
                  .writeString( "failed message retry(" ).writeString( retryCount ).writeString( ") !" )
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
         discard();
      }
   }

   /**
    * A message still kept at shutdown is returned to transmitter queue 4.
    */
   public final void stop()
   {
      super.stop();

      if( message != null && ( clearFlag == false ) )
      {
         transmitter.storeMessage( message, 4 );

         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGTFailedMessage", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }

   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "T.failed.message", writer );
   }
}
