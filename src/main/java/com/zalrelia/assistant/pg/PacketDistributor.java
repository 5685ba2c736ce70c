/*
 * Routes packets to open sessions. preprocess fills a response slot from the receiver and a
 * request slot from the transmitter, and process hands each packet to a PacketSessionHandler. A
 * response is matched by the session id in its SessionInfo; a request is matched by user name, or
 * by the packet itself when there is no name. The shared clearFlag decides after each delivery
 * whether a slot is emptied and counted or kept for the next pass. A request that
 * distributeRequest rejects is passed to gateway.retryRequest, and the delay setting changes how a
 * request with no session is handled.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.session.transactor.PacketSessionHandler;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;

import java.io.File;
import java.io.PrintWriter;

public final class PacketDistributor extends PGPacketAssistant
{
   /**
    * When true, a request with no matching session is rejected at once and not held until it
    * expires.
    */
   private boolean delay;
   
   public PacketDistributor( String name )
   {
      super( "assistant.distributor.packet", name );
   }
   
   protected final boolean configure( ConfigNode config, File baseDirectory )
   {
      // A missing key gives false, which turns on the hold-until-expired path in
      // distributeRequest.
      delay = config.getBoolean( "\\.delay", false );
      
      return super.configure( config, baseDirectory );
   }
   
   /**
    * Returns true when the request was delivered or held for a later pass (clearFlag false), and
    * false when it must be retried through the gateway. Every failure ends in false, thrown
    * exceptions included.
    */
   private boolean distributeRequest( SimplePacket packet, SessionInfo info )
   {
      try {
         String name = info.getUser();
         
         // A non-empty user name selects the session by name; a null or empty name falls back to a
         // lookup keyed on the packet.
         PacketSessionHandler session = (name != null && name.length() > 0)
            ? findPacketByName( name, packet ) : findPacketFor( packet );
            
         if( session == null )
         {
            if( !delay )
            {
               // The wait is capped at 30 seconds: a transmitter expiration of 60000 ms gives
               // 30000, and one of 10000 ms gives 10000. Until that point the request stays in its
               // slot and is offered again.
               if( !info.isExpired( Math.min( transmitter.getExpiration(), 30000L ) ) )
               {
                  clearFlag = false;  // try again later
                  return( true );     // message accepted to be processed
               }
               
               if( DebugFlags.isEnabled( -9222809086901354496L ) )
               {
                  SimpleLog.newBuffer( "PGPacketDistributor", getName2(), "distributeRequest" )
                     .writeSeparator()
                     .writeString( "request packet(" ).writeNumber( info.getId() ).writeString( ") expired !" )
                     .submit();
                  return( false );
               }
            }
            return( false );
         }
         
         // A session that is found but closed is not a failure; the request is held so it is tried
         // again once the session is open.
         if( !(session.isOpen()) )
         {
            clearFlag = false;  // try again later
            return( true );     // message accepted to be processed
         }
         
         if( session.sendPacket( packet ) )
            return( true );    // message consumed
      
         if( DebugFlags.isEnabled( -9222809086901354496L ) )
         {
            SimpleLog.newBuffer( "PGPacketDistributor", getName2(), "distributeRequest" )
               .writeSeparator()
               .writeString( "fail to write packet(" ).writeNumber( packet.sessionId ).writeString( "," )
               .writeNumber( packet.sequence ).writeString( ") !" )
               .submit();
         }
      }
      catch( Exception ex )
      {
         if( DebugFlags.isEnabled( -9222809086901354496L ) )
         {
            SimpleLog.newBuffer( "PGPacketDistributor", getName2(), "distributeRequest" )
               .writeException( ex, false )
               .submit();
         }
      }
      // Reached after a failed send or a caught exception, so process hands the request to the
      // gateway for retry.
      return( false );
   }
   
   private boolean distributeResponse( SimplePacket packet, SessionInfo info )
   {
      try {
         // The cast keeps only the low 32 bits of the session id, which is the key passed to
         // findPacketAt.
         int key = (int) info.getSessionId();
      
         PacketSessionHandler session = findPacketAt( key, null, null );
            
         // Unlike a request, a response with no session is never held; clearFlag stays true, so
         // process drops it from the slot.
         if( session == null )
         {
            if( DebugFlags.isEnabled( -9222809086901354496L ) )
            {
               SimpleLog.newBuffer( "PGPacketDistributor", getName2(), "distributeResponse" )
                  .writeSeparator()
                  .writeString( "fail to get session(" ).writeNumber( key ).writeString( ") for response packet !" )
                  .submit();
            }
            return( false );
         }
         
         if( !session.isOpen() )
         {
            clearFlag = false;  // try again later
            return( true );     // message accepted to be processed
         }
         
         if( session.sendPacket( packet ) )
            return( true );
      
         if( DebugFlags.isEnabled( -9222809086901354496L ) )
         {
            SimpleLog.newBuffer( "PGPacketDistributor", getName2(), "distributeResponse" )
               .writeSeparator()
               .writeString( "fail to write packet(" ).writeString( packet.sessionId ).writeString( "," )
               .writeNumber( packet.sequence ).writeString( ") !" )
               .submit();
         }
      }
      catch( Exception ex )
      {
         if( DebugFlags.isEnabled( -9222809086901354496L ) )
         {
            SimpleLog.newBuffer( "PGPacketDistributor", getName2(), "distributeResponse" )
               .writeException( ex, false )
               .submit();
         }
      }
      return( false );
   }
   
   protected final boolean preprocess()
   {
      // A slot is filled only when it is empty, so a held packet is offered again before another
      // is taken. The flux is set to -1 while either slot holds a packet and to 0 when both are
      // empty.
      if( response == null && isReceiverReady() )
      {
         response = peekReceiverPacket();
      }
      
      if( request == null && isTransmitterReady() )
      {
         request = peekTransmitterPacket();
      }
      
      // set to "ready" when there is message
      // to be processed
      setMaxFlux(((request != null ) || ( response != null )) ? -1 : 0 );
       
      return( super.preprocess() );
   }
   
   /**
    * Responses are handled before requests in each pass. clearFlag is reset to true before each
    * delivery, and only a held outcome sets it to false, which keeps the packet for the next pass.
    */
   protected final boolean process()
   {
      if( response != null )
      {
         clearFlag = true;  // clean up unless overrided
         
         SessionInfo info = response.getParameter();
         
         // Without a SessionInfo the packet can't be addressed; the method returns false here,
         // before disposal and before the request slot is looked at.
         if( info == null )
         {
            if( DebugFlags.isEnabled( -9222809086901354496L ) )
            {
               SimpleLog.newBuffer( "PGPacketDistributor", getName2(), "process" )
                  .writeCString( "fail to get address of response packet !" )
                  .submit();
            }
            return( false );
         }
      
         // The result is not used; whether the response leaves its slot depends only on clearFlag.
         distributeResponse( response, info );
         
         // packet disposal
         if( clearFlag )
         {
            response = null;
            responseCount++;
         }
      }
      
      if( request != null )
      {
         clearFlag = true;  // clean up unless overrided
      
         SessionInfo info = request.getParameter();
         
         if( info == null )
         {
            if( DebugFlags.isEnabled( -9222809086901354496L ) )
            {
               SimpleLog.newBuffer( "PGPacketDistributor", getName2(), "process" )
                  .writeCString( "fail to get address of request packet !" )
                  .submit();
            }
            return( false );
         }
      
         // this distribute function is responsible to
         // to check disposal time timeout
         if( !distributeRequest( request, info ) )
            gateway.retryRequest( request );
            
         // packet disposal
         if( clearFlag )
         {
            // Also reached after a rejected request was handed to gateway.retryRequest: clearFlag
            // is still true then, so the local copy is dropped and counted.
            request = null;
            requestCount++;
         }
      }
         
      return( super.process() );
   }
   
   public final void dumpStatus( PrintWriter writer )
   {
      printRow( "packet.distributor", writer );
   }
}
