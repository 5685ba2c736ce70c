/*
 * Fills a SyncOrderRelationReq payload from an internal message. It first sets the gateway names,
 * the request body from the message timing and the schedule command. It then copies the link id
 * and report info ids, turns the SSMP text into a Base64 feature string and applies the PROVISION
 * options from the SSMP header. Last, it hands the peer addresses to PeerAddressFiller and returns
 * its result, or returns false before the SSMP steps when the service provider is not an SSMP
 * body.
 */
package com.zalrelia.message.sync;

import com.zalrelia.codec.Base64;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.i.sync.service.PeerAddressFiller;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.content.ContentWrapper;

/**
 * Helper to fill in sync order relation request (subscription)
 */
public final class SyncOrderRelationRequest
{
	private SyncOrderRelationRequest()
	{}
	
	/**
	 * Fill in SyncOrderRelationReq
	 * 
	 * @param simpleMessage
	 * @param request
	 * @return true if successful
	 */
	public static boolean fillSyncOrderRelationRequest( SimpleMessage simpleMessage, ContentWrapper request )
	{
		// Session info is created on demand and stored back in the request, so the gateway names
		// reach it.
		SessionInfo sessionInfo = request.getSessionInfo();
		if( sessionInfo == null )
		{
			sessionInfo = new SessionInfo();
			request.setSessionInfo( sessionInfo );
		}
		
		sessionInfo.setSourceGateway( simpleMessage.getSourceGatewayName() );
		sessionInfo.setDestinationGateway( simpleMessage.getDestinationGatewayName() );
		
		PacketDescriptor timing = simpleMessage.ensureTiming();
		request.setBody( timing.getBody() );
		
		HeaderBuilder scheduleInfo = simpleMessage.ensureScheduleInfo();
		scheduleInfo.setCommand( "SyncOrderRelationReq" );
		
		// The fully qualified name tells the subscription payload type apart from this helper
		// class, which has the same simple name.
		com.zalrelia.m.subscription.SyncOrderRelationRequest content = (com.zalrelia.m.subscription.SyncOrderRelationRequest) request.getPayload();
		content.setLinkId( simpleMessage.getRoutingValue() );
		
		ServiceInfo serviceInfo = simpleMessage.ensureReportInfo();
		content.setSpServiceId( serviceInfo.getServiceId() );
		content.setSpId( serviceInfo.getSpId() );
		
		SsmpMessageBody ssmpMessage;
		if( ( simpleMessage.getServiceProvider() instanceof SsmpMessageBody ) == false )
		{
			if( DebugFlags.isEnabled( -9217179587367141376L ) == true )
			{
				SimpleLog.newBuffer( "SOAPSyncOrderRelationRequest", "getRequest" ).setMessage( "fail to get SSMP message body !" ).flush();
			}
			
			return false;
		}
		else
		{
			ssmpMessage = (SsmpMessageBody) simpleMessage.getServiceProvider();
		}
		
		// The text loses one leading SyncOrderRelation keyword, the whitespace and one colon, then
		// is Base64-encoded with the default charset. For example, "SyncOrderRelation: x" gives
		// the Base64 of "x", and the keyword alone gives a null feature string. A null or empty
		// text leaves the feature string unchanged.
		String textMessage = ssmpMessage.getTextMessage();
		if( textMessage != null && textMessage.length() > 0 )
		{
			String prefix = "SyncOrderRelation";
			if( textMessage.startsWith( prefix ) == true )
			{
				textMessage = textMessage.substring( prefix.length() );
			}
			
			textMessage = textMessage.trim();
			
			if( textMessage.startsWith( ":" ) == true )
			{
				textMessage = textMessage.substring( 1 );
			}
			
			textMessage = textMessage.trim();
			
			if( textMessage.length() > 0 )
			{
				content.setFeatureStr( new String( Base64.encode( textMessage.getBytes() ) ) );
			}
			else
			{
				content.setFeatureStr( null );
			}
		}
		
		// Without an options header, the action, reason and access mode fields keep their current
		// values.
		SsmpOptionsHeader ssmpHeader = ssmpMessage.getOptionsHeader( false );
		if( ssmpHeader != null )
		{
			// Missing action and reason ids are written as 0. Access mode is written only when
			// nonzero, as decimal text: access_mode 3 gives "3".
			if( ssmpHeader.getBoolean( "PROVISION", false ) == true )
			{
				content.setActionId( ssmpHeader.getIntOption( "PROVISION.action_id", 0 ) );
				content.setActionReasonId( ssmpHeader.getIntOption( "PROVISION.reason_id", 0 ) );
				
				int accessMode = ssmpHeader.getIntOption( "PROVISION.access_mode", 0 );
				if( accessMode != 0 )
					content.setAccessMode( Integer.toString( accessMode ) );
			}
			
			// This runs whenever a header exists, whether or not the PROVISION flag was true.
			ssmpHeader.clearOtherProtocols( "PROVISION" );
		}
		
		return PeerAddressFiller.fillPeerAddresses( simpleMessage, content );
	}
}
