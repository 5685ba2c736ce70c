/*
 * Copies fields from an internal message into the add-point request payload of a parameter holder.
 * The single static method first writes gateway names into the holder's session info and the
 * operation into the message's schedule command. It then sets the destination peers, a signed
 * point amount, the source device and the reason text from the SSMP body. When the service
 * provider is not an SSMP body it returns false, and the fields written before that check keep
 * their values.
 */
package com.zalrelia.i.share;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.params.SafeParamHolder;
import com.zalrelia.message2.AddPointRequest;

/**
 * Helper to fill in share add point request (points)
 */
public final class ShareAddPointRequest
{
	private ShareAddPointRequest()
	{}
	
	/**
	 * Fill in add point request
	 * 
	 * @param simpleMessage
	 * @param request
	 * @return true if successful
	 */
	public static boolean fillShareAddPointRequest( SimpleMessage simpleMessage, SafeParamHolder request )
	{
		// Session info is created on demand and stored back in the holder, so later readers of the
		// holder see the gateway names.
		SessionInfo sessionInfo = request.getSessionInfo();
		if( sessionInfo == null )
		{
			sessionInfo = new SessionInfo();
			request.setSessionInfo( sessionInfo );
		}
		
		sessionInfo.setSourceGateway( simpleMessage.getSourceGatewayName() );
		sessionInfo.setDestinationGateway( simpleMessage.getDestinationGatewayName() );
		
		HeaderBuilder scheduleInfo = simpleMessage.ensureScheduleInfo();
		scheduleInfo.setCommand( request.getOperation() );
		
		AddPointRequest addPointRequest = (AddPointRequest) request.getPayload();
		
		// Destination names are copied only when at least one peer exists; otherwise objMobile
		// keeps whatever the payload already held.
		if( simpleMessage.getDestinationPeerCount() > 0 )
		{
			addPointRequest.objMobile = simpleMessage.getDestinationPeerNames();
		}
		
		ServiceInfo reportInfo = simpleMessage.ensureReportInfo();
		
		// The service id sets the sign of the fee code. ADDPOINT with fee code 5 gives point 5 and
		// SUBPOINT gives -5. Any other id, or an empty one, leaves point unchanged.
		String value = reportInfo.getServiceId();
		if( value != null && value.length() > 0 )
		{
			if( value.equals( "ADDPOINT" ) == true )
			{
				addPointRequest.point = reportInfo.getFeeCode();
			}
			else if( value.equals( "SUBPOINT" ) == true )
			{
				addPointRequest.point = -reportInfo.getFeeCode();
			}
		}
		
		addPointRequest.srcDeviceId = reportInfo.getSpId();
		
		SsmpMessageBody ssmpMessage;
		if( ( simpleMessage.getServiceProvider() instanceof SsmpMessageBody ) == false )
		{
			if( DebugFlags.isEnabled( -9217179587367141376L ) == true )
			{
				SimpleLog.newBuffer( "ShareAddPointRequest", "getRequest" ).setMessage( "fail to get SSMP message body !" ).flush();
			}
			
			return false;
		}
		else
		{
			ssmpMessage = (SsmpMessageBody) simpleMessage.getServiceProvider();
		}
		
		addPointRequest.reason = ssmpMessage.getTextMessage();
		
		return true;
	}
}
