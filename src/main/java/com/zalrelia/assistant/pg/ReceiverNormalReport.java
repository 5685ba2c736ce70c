/*
 * Drains receiver queue 1 and passes each report to the gateway. On retry, a report goes back to
 * transmitter queue 0, marked unsent and with its send count reset, until the retry count reaches
 * its limit. configure builds actionMap from the status children, mapping delivery-note values to
 * normalized actions. processAction uses that map to replace the action when the current report's
 * note has an entry. A held report (clearFlag false) is returned to queue 1 on stop.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.n.assistant.ModeNormalizer;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public final class ReceiverNormalReport extends PGMessageAssistant
{
   /**
    * Keys are delivery-note values from the status entries, values are actions passed through
    * ModeNormalizer.normalizeMode.
    */
   private Hashtable actionMap;

   public ReceiverNormalReport( String name )
   {
      super( "assistant.receiver.report.normal", name );
      
      actionMap = new Hashtable();
   }
   
   /**
    * The map is cleared only after the base class has finished its own finalize.
    */
   public final void finalize()
   {
      super.finalize();
      
      // release map
      actionMap.clear();
      actionMap = null;
   }

   protected final boolean preprocess()
   {
      if( message == null && receiver.hasMessage( 1 ) )
      {
         message = receiver.takeMessage( 1 );         
         
         if( message != null )
            processCount++;
      }
      
      setMaxFlux( ( message != null ) ? -1 : 0 );
      
      return( super.preprocess() );
   }

   protected final void processNormal()
   {
      // report message and message type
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
         clearFlag = false;
      }
   }
   
   protected final void processRetry()
   {
      int retryCount = message.getRetryCount();

      // A negative retry limit means no limit. With retry 2, counts 0 and 1 resubmit, and at count
      // 2 the report goes to the gateway through processNormal.
      if( ( retry < 0 ) || ( retryCount < retry ) )
      {
         // Only transmitter queue 0 must have room; otherwise clearFlag false keeps the report for
         // the next pass without changing its counters.
         if( transmitter.canSend( 0 ) )
         {
            // mark report "not yet sent"
            message.setSent( false );
            
            // reset sent count
            message.setSendCount( 0 );
         
            // increase retry count
            message.setRetryCount( ++retryCount );
         
            // re-submit the message again
            transmitter.storeMessage( message, 0 );

            if( DebugFlags.isEnabled( 1153484454560268288L ) )
            {
               SimpleLog.newMessageBuffer( message, getName2() )
                  .writeSeparator()
                  .writeString( "normal report retry(" ).writeString( retryCount ).writeString( ") !" )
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
    * The incoming action is only a default. A delivery note with a non-empty mapped action
    * replaces it; a null, empty or unmapped note keeps it.
    */
   protected final void processAction( String action )
   {
      // re-process action to find real action
      String key = message.getDeliveryNote();
         
      if( key != null && key.length() > 0 )
      {
         String mappedAction = (String)actionMap.get(key);
         
         if( mappedAction != null && mappedAction.length() > 0 )
            action = mappedAction;
      }
      
      super.processAction( action );
   }

   protected final boolean configure( ConfigNode config, File baseDirectory )
   {
      // Each status child may add one entry to actionMap.
      Vector list = config.getChildren( "status" );
      ConfigNode item;
      String key;
      
      // action map table construction for custom message
      for( int index=0; index<list.size(); index++ )
      {
         item = (ConfigNode)list.elementAt( index );
         
         // Entries without a non-empty value are skipped; a later entry with the same value
         // replaces the earlier one.
         if( ( key = item.getString( "\\.value", null ) ) != null && key.length() > 0 )
            actionMap.put( key, ModeNormalizer.normalizeMode( item.getString( "\\.action", null ) ) );
      }
      
      // The map is filled before the base class reads the rest of the configuration.
      return( super.configure( config, baseDirectory ) );
   }

   public final void stop()
   {
      super.stop();
      
      // save pending message back to queue
      if( message != null && ( clearFlag == false ) )
      {
         // Returned to queue 1, the queue preprocess reads.
         receiver.storeMessage( message, 1 );
         
         if( DebugFlags.isEnabled( 1153484454560268288L ) )
         {
            SimpleLog.newBuffer( "PGRNormalReport", getName2(), "shutdown" )
               .writeSeparator()
               .writeString( ( message.isReport() ) ? "report" : "message" )
               .writeString( "(" ).writeString( message.getLabel() ).writeString( ") saved !" )
               .submit();
         }
      }
   }
   
   public final void dumpStatus( PrintWriter writer )
   {
      dumpStatus( "R.normal.report", writer );
   }
}
