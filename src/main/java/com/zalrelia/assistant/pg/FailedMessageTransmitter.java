package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

/**
 * Drains transmitter queue 4, the messages whose transmission failed (FailedReportTransmitter:
 * queue 5, the reports). Normal mode drops each one, and retry mode sends it back to transmitter
 * queue 0 until its send count reaches the retry limit.
 */
public class FailedMessageTransmitter extends PGMessageAssistant
{
   private final int queue;

   /** "message" or "report": names the key, the log lines and the status. */
   private final String kind;

   private final String logName;

   public FailedMessageTransmitter( String name )
   {
      this( name, 4, "message", "PGTFailedMessage" );
   }

   protected FailedMessageTransmitter( String name, int queue, String kind, String logName )
   {
      super( "assistant.transmitter." + kind + ".failed", name );
      this.queue = queue;
      this.kind = kind;
      this.logName = logName;
   }

   protected final boolean preprocess()
   {
      if( message == null && transmitter.hasMessage( queue ) )
      {
         message = transmitter.takeMessage( queue );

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
    * A negative retry never stops; past the limit it is dropped.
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
                  .writeString( "failed " + kind + " retry(" ).writeString( retryCount ).writeString( ") !" )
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
    * One still kept at shutdown is returned to its queue.
    */
   public final void stop()
   {
      super.stop();

      if( message != null && ( clearFlag == false ) )
      {
         transmitter.storeMessage( message, queue );

         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( logName, getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }

   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "T.failed." + kind, writer );
   }
}
