/*
 * Rebuilds an internal message from a received subscribe or unsubscribe service request, the
 * reverse of ProvisionServiceRequest. It checks the service type, service id and SP id and copies
 * both ids into the report info. It then writes an SSMP text made of a keyword, a colon and the
 * decoded parameters, and hands the peers to ThirdPartyPeerHandler, returning its result. Each
 * failed check logs when the debug flag is on and returns false, and the report info may already
 * be partly written.
 */
package com.zalrelia.i.sync.service;

import com.zalrelia.codec.Base64;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.m.subscription.ProvisionServiceBody;
import com.zalrelia.m.subscription.ServiceRequestBase2;

/**
 * Helper to fill in a message from a provision service request (subscription)
 */
public final class ProvisionServiceResponse
{
	private ProvisionServiceResponse()
	{}
	
	/**
	 * Fill in message from SubscribeServiceReq or UnSubscribeServiceReq
	 * 
	 * @param simpleMessage
	 * @param request
	 * @return true if successful
	 */
	public static boolean fillProvisionServiceResponse( SimpleMessage simpleMessage, ServiceRequestBase2 request )
	{
		ProvisionServiceBody serviceInfo = request.getServiceInfo();
		// Only service type 1 is accepted, which matches what ProvisionServiceRequest writes.
		if( serviceInfo.getServiceType() != 1 )
		{
			if( DebugFlags.isEnabled( -9217179587367141376L ) == true )
			{
				SimpleLog.newBuffer( "ProvisionServiceMessage"
						, "getMessage" ).start().append( "invalid service type(" ).append( serviceInfo.getServiceType() ).append( ") !" ).flush();
			}
			
			return false;
		}
		
		ServiceInfo reportInfo = simpleMessage.ensureReportInfo();
		
		String serviceId = serviceInfo.getServiceId();
		if( serviceId == null || serviceId.length() <= 0 )
		{
			if( DebugFlags.isEnabled( -9217179587367141376L ) == true )
			{
				SimpleLog.newBuffer( "ProvisionServiceMessage"
						, "getMessage" ).setMessage( "invalid service id !" ).flush();
			}
			
			return false;
		}
		
		reportInfo.setServiceId( serviceId );
		
		String spId = serviceInfo.getSpId();
		if( spId == null || spId.length() <= 0 )
		{
			if( DebugFlags.isEnabled( -9217179587367141376L ) == true )
			{
				SimpleLog.newBuffer( "ProvisionServiceMessage"
						, "getMessage" ).setMessage( "service provider is null !" ).flush();
			}
			
			return false;
		}
		
		reportInfo.setSpId( spId );
		
		SsmpMessageBody ssmpMessage;
		if( ( simpleMessage.getServiceProvider() instanceof SsmpMessageBody ) == false )
		{
			if( DebugFlags.isEnabled( -9217179587367141376L ) == true )
			{
				SimpleLog.newBuffer( "ProvisionServiceMessage"
						, "getMessage" ).setMessage( "fail to get SSMP message body !" ).flush();
			}
			
			return false;
		}
		else
		{
			ssmpMessage = (SsmpMessageBody) simpleMessage.getServiceProvider();
		}
		
		// The charset is set before the text is built, so it stays "unicode" even when no content
		// is written.
		ssmpMessage.setCharset( "unicode" );
		
		StringBuffer sink = new StringBuffer();
		
		// The keyword comes from the message type; any other type adds no keyword. For example,
		// SubscribeServiceReq with the Base64 of "a=1" gives "SubscribeService:a=1", which
		// ProvisionServiceRequest parses back to the same params.
		if( request.isMessageType( "SubscribeServiceReq" ) == true )
		{
			sink.append( "SubscribeService" );
		}
		else if( request.isMessageType( "UnSubscribeServiceReq" ) == true )
		{
			sink.append( "UnSubscribeService" );
		}
		
		String serviceParams = serviceInfo.getServiceParams();
		if( serviceParams != null && serviceParams.length() > 0 )
		{
			sink.append( ':' ).append( new String( Base64.decode( serviceParams ) ) );
		}
		
		String textMessage = sink.toString();
		// Content is written only for non-empty text, so an unknown type without params leaves the
		// body's content as it was.
		if( textMessage != null && textMessage.length() > 0 )
		{
			ssmpMessage.setContent( TextCodec.encodeText( textMessage ) );
		}
		
		// make sure the SSMP header exists
		ssmpMessage.getOptionsHeader( true );
		
		return ThirdPartyPeerHandler.fillThirdPartyPeers( simpleMessage, request );
	}
}
