/*
 * Copies peer data from a subscription service request back onto an internal message, mirroring
 * the fields that PeerAddressFiller writes. The send entry sets the source peer, and the
 * destination entry replaces all destination peers with one address. The user id MSISDN becomes
 * the payment peer of a routing link typed THIRD_PARTY. A differing, non-empty backward MSISDN
 * becomes the report info's enjoyment peer. The only return is true.
 */
package com.zalrelia.i.sync.service;

import com.zalrelia.StringUtil;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.m.subscription.PeerEntry;
import com.zalrelia.m.subscription.PeerTypes;
import com.zalrelia.m.subscription.ServiceRequestBase;
import com.zalrelia.m.subscription.UserIdInfoRequest;

/**
 * Helper build third party peer based on request
 */
public final class ThirdPartyPeerHandler
{
	private ThirdPartyPeerHandler()
	{}
	
	/**
	 * Fill in third party peer
	 * 
	 * @param simpleMessage
	 * @param request
	 * @return true if successful
	 */
	public static boolean fillThirdPartyPeers( SimpleMessage simpleMessage, ServiceRequestBase request )
	{
		PeerEntry peerEntry = request.getSendAddress();
		
		String peerValue = peerEntry.getId();
		if( peerValue != null && peerValue.length() > 0 )
		{
			simpleMessage.setSourcePeerName( peerValue );
			
			String peerType = PeerTypes.toAddressType( peerEntry.getType() );
			simpleMessage.ensureSourcePeer().setType( peerType );
		}
		
		peerEntry = request.getDestAddress();
		
		peerValue = peerEntry.getId();
		if( peerValue != null && peerValue.length() > 0 )
		{
			PeerAddress newAddress = new PeerAddress();
			newAddress.setAddress( peerValue );
			
			String peerType = PeerTypes.toAddressType( peerEntry.getType() );
			newAddress.setType( peerType );
			
			// Existing destinations are cleared first, so the message ends up with exactly this
			// one destination peer.
			if( simpleMessage.getDestinationPeerCount() > 0 )
				simpleMessage.clearDestinationPeers();
			
			simpleMessage.addDestinationPeer( newAddress );
		}
		
		UserIdInfoRequest userIdInfo = request.getUserIdInfo();
		
		// The payment peer is set even when the MSISDN is empty, and in that case it carries no
		// address.
		PeerAddress nextPeer = new PeerAddress();
		String value = userIdInfo.getMsisdn();
		if( value != null && value.length() > 0 )
			nextPeer.setAddress( value );
		
		LinkInfo nextLink = simpleMessage.ensureRouting();
		nextLink.setType( "THIRD_PARTY" );
		nextLink.setPayment( nextPeer );
		
		UserIdInfoRequest backwardUserIdInfo = request.getBackwardUserIdInfo();
		String backwardValue = backwardUserIdInfo.getMsisdn();
		// An equal or empty backward value adds nothing. A request whose backward MSISDN
		// PeerAddressFiller copied from the forward one therefore leaves the enjoyment peer unset.
		if( StringUtil.isEqual( value, backwardValue, true ) != true &&
				( backwardValue != null && backwardValue.length() > 0 ) )
		{
			PeerAddress backwardPeer = new PeerAddress();
			backwardPeer.setAddress( backwardValue );
			
			ServiceInfo reportInfo = simpleMessage.ensureReportInfo();
			reportInfo.setEnjoyment( backwardPeer );
		}
		
		return true;
	}
}
