package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

/**
 * Drains transmitter queue 1, the reports made for transmitted messages, and hands each one to the
 * gateway at its own priority.
 */
public final class NormalReportTransmitter extends PGMessageAssistant
{
   public NormalReportTransmitter( String name )
   {
      super( "assistant.transmitter.report.normal", name );
   }

   protected final boolean preprocess()
   {
      if( message == null && transmitter.hasMessage( 1 ) )
      {
         message = transmitter.takeMessage( 1 );

         if( message != null )
            processCount++;
      }

      setMaxFlux( ( message != null ) ? -1 : 0 );

      return( super.preprocess() );
   }

   protected final void processNormal()
   {
      if( gateway.canAccept() )
      {
         gateway.enqueue( message, message.getPriority() );

         if( DebugFlags.isEnabled( 6473924464345087L ) )
         {
            SimpleLog.newMessageBuffer( message, getName2() )
               .writeCString( "normal report input !" )
               .submit();
         }
      }
      else
      {
         // kept for the next pass while the gateway is busy
         clearFlag = false;
      }
   }

   /**
    * A report still kept at shutdown is returned to transmitter queue 1.
    */
   public final void stop()
   {
      super.stop();

      if( message != null && ( clearFlag == false ) )
      {
         transmitter.storeMessage( message, 1 );

         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGTNormalReport", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }

   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "T.normal.report", writer );
   }
}
