/*
 * Copies peer addresses from an internal message into a subscription service request. The source
 * peer and the first destination peer, when their addresses are non-empty, fill the send and
 * destination entries with an id and a type from PeerTypes.fromAddress. The user id info takes an
 * MSISDN chosen by the routing link type. The backward user id info copies that MSISDN unless the
 * report info's enjoyment type replaces it. ProvisionServiceRequest and SyncOrderRelationRequest
 * end by calling this method, and the only return is true.
 */
package com.zalrelia.i.sync.service;

import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.m.subscription.PeerEntry;
import com.zalrelia.m.subscription.PeerTypes;
import com.zalrelia.m.subscription.ServiceRequestBase;
import com.zalrelia.m.subscription.UserIdInfoRequest;

/**
 * Helper to fill in peer address values
 */
public final class PeerAddressFiller
{
	private PeerAddressFiller()
	{}
	
	/**
	 * Fill in peer addresses
	 * 
	 * @param simpleMessage
	 * @param request
	 * @return true if successful
	 */
	public static boolean fillPeerAddresses( SimpleMessage simpleMessage, ServiceRequestBase request )
	{
		PeerAddress sourcePeer = simpleMessage.ensureSourcePeer();
		String sourcePeerAddress;
		// A missing or empty source address leaves the send entry as it was; it is not cleared.
		if( sourcePeer != null &&
				( sourcePeerAddress = sourcePeer.getAddress() ) != null && sourcePeerAddress.length() > 0 )
		{
			PeerEntry sourceEntry = request.getSendAddress();
			sourceEntry.setId( sourcePeer.getAddress() );
			
			int peerType = PeerTypes.fromAddress( sourcePeerAddress );
			sourceEntry.setType( peerType );
		}
		
		PeerAddress destinationPeer;
		String destinationPeerAddress;
		
		// Only the first destination peer is written into the request; any further peers are
		// ignored here.
		if( simpleMessage.getDestinationPeerCount() > 0 &&
				( destinationPeer = simpleMessage.getDestinationPeer( 0 ) ) != null &&
				( destinationPeerAddress = destinationPeer.getAddress() ) != null && destinationPeerAddress.length() > 0 )
		{
			PeerEntry destinationEntry = request.getDestAddress();
			destinationEntry.setId( destinationPeer.getAddress() );
			
			int peerType = PeerTypes.fromAddress( destinationPeerAddress );
			destinationEntry.setType( peerType );
		}
		
		UserIdInfoRequest userIdInfo = request.getUserIdInfo();
		userIdInfo.setUserIdType( 1 );
		
		LinkInfo link = simpleMessage.ensureRouting();
		String linkType = link.getType();
		
		// The link type picks the MSISDN source. THIRD_PARTY uses the fee terminal id, while
		// DESTINATION_PEERS, null and empty types use the first destination name. SERVICE_PROVIDER
		// uses the report info value and SOURCE_PEER uses the source peer id. Any other non-empty
		// type leaves the MSISDN untouched.
		if( linkType != null && linkType.length() > 0 )
		{
			if( linkType.equals( "THIRD_PARTY" ) == true )
			{
				userIdInfo.setMsisdn( link.getFeeTerminalId() );
			}
			else if( linkType.equals( "DESTINATION_PEERS" ) == true )
			{
				String destinationPeerName = null;
				
				if( simpleMessage.getDestinationPeerCount() > 0 )
					destinationPeerName = simpleMessage.getDestinationPeerName( 0 );
				
				userIdInfo.setMsisdn( destinationPeerName );
			}
			else if( linkType.equals( "SERVICE_PROVIDER" ) == true )
			{
				userIdInfo.setMsisdn( simpleMessage.getReportInfoValue() );
			}
			else if( linkType.equals( "SOURCE_PEER" ) == true )
			{
				userIdInfo.setMsisdn( simpleMessage.getSourcePeerId() );
			}
		}
		else
		{
			String destinationPeerName = null;
			
			if( simpleMessage.getDestinationPeerCount() > 0 )
				destinationPeerName = simpleMessage.getDestinationPeerName( 0 );
			
			userIdInfo.setMsisdn( destinationPeerName );
		}
		
		UserIdInfoRequest backwardUserIdInfo = request.getBackwardUserIdInfo();
		backwardUserIdInfo.setUserIdType( 1 );
		// Backward info starts as a copy of the chosen MSISDN, so both match unless the enjoyment
		// type below is non-empty. ThirdPartyPeerHandler relies on that match to skip the
		// enjoyment peer.
		backwardUserIdInfo.setMsisdn( userIdInfo.getMsisdn() );
		
		ServiceInfo reportInfo = simpleMessage.ensureReportInfo();
		
		String peerValue = reportInfo.getEnjoymentType();
		if( peerValue != null && peerValue.length() > 0 )
			backwardUserIdInfo.setMsisdn( peerValue );
		
		return true;
	}
}
