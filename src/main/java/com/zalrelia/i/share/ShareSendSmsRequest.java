/*
 * Copies fields from an internal message into the send-SMS request payload of a parameter holder,
 * the outgoing counterpart of ShareSendSmsResponse. It writes gateway names into session info and
 * the operation into the schedule command. It then sets the sender, destinations, source device,
 * link id, report flag and SSMP text in the payload. It returns false when the service provider is
 * not an SSMP body, after the earlier fields have been written.
 */
package com.zalrelia.i.share;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.params.SafeParamHolder;
import com.zalrelia.message2.SendSms2;

/**
 * Helper fill in send message request (send message)
 */
public final class ShareSendSmsRequest
{
	private ShareSendSmsRequest()
	{}
	
	/**
	 * Fill in send sms request
	 * 
	 * @param simpleMessage
	 * @param request
	 * @return true if successful
	 */
	public static boolean fillShareSendSmsRequest( SimpleMessage simpleMessage, SafeParamHolder request )
	{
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
		
		SendSms2 sendSmsRequest = (SendSms2) request.getPayload();
		
		sendSmsRequest.spMobile = simpleMessage.getSourcePeerId();
		
		if( simpleMessage.getDestinationPeerCount() > 0 )
			sendSmsRequest.objMobiles = simpleMessage.getDestinationPeerNames();
		
		ServiceInfo reportInfo = simpleMessage.ensureReportInfo();
		sendSmsRequest.srcDeviceId = reportInfo.getSpId();
		
		LinkInfo routing = simpleMessage.ensureRouting();
		sendSmsRequest.msgId = routing.getLinkId();
		
		// The report request is sent as msgType 1 when a report is needed and 0 otherwise;
		// ShareSendSmsResponse treats any nonzero value as a report request.
		sendSmsRequest.msgType = simpleMessage.isReportNeeded() ? 1 : 0;
		
		SsmpMessageBody ssmpMessage;
		if( ( simpleMessage.getServiceProvider() instanceof SsmpMessageBody ) == false )
		{
			if( DebugFlags.isEnabled( -9217179587367141376L ) == true )
			{
				SimpleLog.newBuffer( "ShareSendSmsRequest", "getRequest" ).setMessage( "fail to get SSMP message body !" ).flush();
			}
			
			return false;
		}
		else
		{
			ssmpMessage = (SsmpMessageBody) simpleMessage.getServiceProvider();
		}
		
		sendSmsRequest.msg = ssmpMessage.getTextMessage();
		
		// When the routing link id is null or empty, msgId falls back to the SSMP.sid option as
		// decimal text. For example, sid 42 gives "42" and a missing option gives "0". A null
		// header leaves msgId as it was.
		SsmpOptionsHeader ssmpHeader = ssmpMessage.getOptionsHeader( false );
		if( ssmpHeader != null &&
				( sendSmsRequest.msgId == null || sendSmsRequest.msgId.length() <= 0 ) )
			sendSmsRequest.msgId = Integer.toString( ssmpHeader.getIntOption( "SSMP.sid", 0 ) );
		
		return true;
	}
}
