/*
 * Takes messages from receiver queue 5 and counts each one taken. It overrides neither
 * processNormal nor processRetry, so handling of the taken message is left to the base class. On
 * stop, a message still held with clearFlag false goes back to queue 5.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class ReceiverFailedReport extends PGMessageAssistant
{
   public ReceiverFailedReport( String name )
   {
      super( "assistant.receiver.report.failed", name );
   }
   
   protected final boolean preprocess()
   {
      // Only one message is held at a time; a new one is taken only once the previous one has been
      // cleared.
      if( message == null && receiver.hasMessage( 5 ) )
      {
         message = receiver.takeMessage( 5 );         
        
         if( message != null )
            processCount++;
      }
      
      setMaxFlux( ( message != null ) ? -1 : 0 );
      
      return( super.preprocess() );
   }

   public final void stop()
   {
      super.stop();
      
      // save pending message back to queue
      if( message != null && ( clearFlag == false ) )
      {
         // Put back on queue 5 so it is read again by preprocess later.
         receiver.storeMessage( message, 5 );
         
         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGRFailedReport", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }
   
   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "R.failed.report", writer );
   }
}
