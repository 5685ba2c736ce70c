/*
 * Builds the internal message from a received send-SMS payload, the reverse of
 * ShareSendSmsRequest. It stamps timing with the session id, current time and operation, then sets
 * the source peer and replaces the destination peers. It also marks a report request with a timing
 * label and puts the text, encoded by TextCodec, into the SSMP body. It returns false when the
 * service provider is not an SSMP body, after the earlier fields have been applied.
 */
package com.zalrelia.i.share;

import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.params.SafeParamHolder;
import com.zalrelia.message2.SendSms2;

/**
 * Helper to fill in a message from a share send sms packet (send message)
 */
public final class ShareSendSmsResponse
{
	private ShareSendSmsResponse()
	{}
	
	/**
	 * Fill in message from send sms packet
	 * 
	 * @param simpleMessage
	 * @param response
	 * @return true if successful
	 */
	public static boolean fillShareSendSmsResponse( SimpleMessage simpleMessage, SafeParamHolder response )
	{
		PacketDescriptor timing = simpleMessage.ensureTiming();
		timing.setSessionId( response.sessionId );
		timing.setTimestamp( System.currentTimeMillis() );
		timing.setCommand( response.getOperation() );
		
		SendSms2 sendSmsResponse = (SendSms2) response.getPayload();
		
		simpleMessage.setSourcePeerName( sendSmsResponse.spMobile );
		
		// Destinations are replaced, not merged: existing peers are cleared before objMobiles is
		// parsed. A null or empty objMobiles leaves the current peers untouched.
		if( sendSmsResponse.objMobiles != null && sendSmsResponse.objMobiles.length() > 0 )
		{
			if( simpleMessage.getDestinationPeerCount() > 0 )
				simpleMessage.clearDestinationPeers();
			
			simpleMessage.parseDestinationPeers( sendSmsResponse.objMobiles );
		}
		
		// A report is requested only when msgType is nonzero and msgId is non-empty. msgId then
		// becomes the timing label, which ShareStatusHandler copies into the schedule message id.
		if( sendSmsResponse.msgType != 0 )
		{
			String messageTiming = sendSmsResponse.msgId;
			if( messageTiming != null && messageTiming.length() > 0 )
			{
				simpleMessage.setReportNeeded( true );
				simpleMessage.setTimingLabel( messageTiming );
			}
		}
		
		SsmpMessageBody ssmpMessage;
		if( ( simpleMessage.getServiceProvider() instanceof SsmpMessageBody ) == false )
		{
			if( DebugFlags.isEnabled( -9217179587367141376L ) == true )
			{
				SimpleLog.newBuffer( "ShareSendSmsMessage", "getMessage" ).setMessage( "fail to get SSMP message body !" ).flush();
			}
			
			return false;
		}
		else
		{
			ssmpMessage = (SsmpMessageBody) simpleMessage.getServiceProvider();
		}
		
		String value = sendSmsResponse.msg;
		if( value != null && value.length() > 0 )
		{
			ssmpMessage.setCharset( "unicode" );
			ssmpMessage.setContent( TextCodec.encodeText( value ) );
		}
		
		return true;
	}
}
