/*
 * Fills a subscribe or unsubscribe service request from an internal message, the inverse of
 * ProvisionServiceResponse. It sets the service id from the source peer id, service type 1 with
 * the report info's service and SP ids, and service parameters taken from the SSMP text. It then
 * hands the peer addresses to PeerAddressFiller and returns its result. It returns false earlier
 * when the service provider is not an SSMP body.
 */
package com.zalrelia.i.sync.service;

import com.zalrelia.codec.Base64;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.m.subscription.ProvisionServiceBody;
import com.zalrelia.m.subscription.ServiceRequestBase2;

/**
 * Helper to fill in provision service request (subscription)
 */
public final class ProvisionServiceRequest
{
	private ProvisionServiceRequest()
	{}
	
	/**
	 * Fill in SubscribeServiceReq or UnSubscribeServiceReq
	 * 
	 * @param simpleMessage
	 * @param request
	 * @return true if successful
	 */
	public static boolean fillProvisionServiceRequest( SimpleMessage simpleMessage, ServiceRequestBase2 request )
	{
		String value = simpleMessage.getSourcePeerId();
		if( value != null && value.length() > 0 )
			request.setServiceId( value );
		
		ServiceInfo reportInfo = simpleMessage.ensureReportInfo();
		
		ProvisionServiceBody serviceInfo = request.getServiceInfo();
		// Type 1 is the only service type ProvisionServiceResponse accepts when reading a request
		// back.
		serviceInfo.setServiceType( 1 );
		serviceInfo.setServiceId( reportInfo.getServiceId() );
		
		value = reportInfo.getSpId();
		if( value != null && value.length() > 0 )
			serviceInfo.setSpId( value );
		
		SsmpMessageBody ssmpMessage;
		if( ( simpleMessage.getServiceProvider() instanceof SsmpMessageBody ) == false )
		{
			if( DebugFlags.isEnabled( -9217179587367141376L ) == true )
			{
				SimpleLog.newBuffer( "ProvisionServiceRequest", "getRequest" ).setMessage( "fail to get SSMP message body !" ).flush();
			}
			
			return false;
		}
		else
		{
			ssmpMessage = (SsmpMessageBody) simpleMessage.getServiceProvider();
		}
		
		// The text loses one leading SubscribeService or UnSubscribeService keyword, the
		// surrounding whitespace and one colon, then is Base64-encoded with the default charset.
		// For example, "SubscribeService: a=1" gives the Base64 of "a=1", and the keyword alone
		// gives null params. A null or empty text leaves the params unchanged.
		String textMessage = ssmpMessage.getTextMessage();
		if( textMessage != null && textMessage.length() > 0 )
		{
			String prefix = "SubscribeService";
			if( textMessage.startsWith( prefix ) == true )
				textMessage = textMessage.substring( prefix.length() );
			else
			{
				prefix = "UnSubscribeService";
				if( textMessage.startsWith( prefix ) == true )
					textMessage = textMessage.substring( prefix.length() );
			}
			
			textMessage = textMessage.trim();
			
			if( textMessage.startsWith( ":" ) == true )
				textMessage = textMessage.substring( 1 );
			
			textMessage = textMessage.trim();
			
			if( textMessage.length() > 0 )
			{
				serviceInfo.setServiceParams( new String( Base64.encode( textMessage.getBytes() ) ) );
			}
			else
			{
				serviceInfo.setServiceParams( null );
			}
		}
		
		return PeerAddressFiller.fillPeerAddresses( simpleMessage, request );
	}
}
