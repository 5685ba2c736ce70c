package com.zalrelia.i.share;

import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.params.WrapperParamHolder;
import com.zalrelia.message2.ReplyMessageResponse;
import com.zalrelia.message2.SmsItem;

import java.util.Vector;

/**
 * Helper to build reply messages
 */
public final class ShareReplyMessageBuilder
{
	private ShareReplyMessageBuilder()
	{}
	
	/**
	 * Build reply messages
	 * 
	 * @param simpleMessages
	 * @param response
	 * @return true if successful
	 */
	public static boolean buildShareReplyMessages( Vector simpleMessages, WrapperParamHolder response )
	{
		ReplyMessageResponse replyResponse = (ReplyMessageResponse) response.getPayload();
		
		boolean result = true;
		// A null results vector counts as empty, so only messages already in simpleMessages get
		// stamped.
		for( int i = 0; replyResponse.results != null && i < replyResponse.results.size(); ++i )
		{
			SmsItem smsItem = (SmsItem) ( replyResponse.results.elementAt( i ) );
			// Null entries produce no message, so the output can be shorter than results.
			if( smsItem != null )
			{
				SimpleMessage simpleMessage = new SimpleMessage();
				simpleMessage.setServiceProvider( new SsmpMessageBody() );
				
				LinkInfo routing = simpleMessage.ensureRouting();
				
				if( smsItem.msgId != null && smsItem.msgId.length() > 0 )
					routing.setLinkId( smsItem.msgId );
				
				simpleMessage.setSourcePeerName( smsItem.srcMobile );
				
				if( smsItem.objMobile != null && smsItem.objMobile.length() > 0 )
					simpleMessage.addDestinationPeerName( smsItem.objMobile );
				
				SsmpMessageBody ssmpMessage;
				if( ( simpleMessage.getServiceProvider() instanceof SsmpMessageBody ) == false )
				{
					if( DebugFlags.isEnabled( -9217179587367141376L ) == true )
					{
						SimpleLog.newBuffer( "ShareReplyMessage", "getMessage" ).setMessage( "fail to get SSMP message body !" ).flush();
					}
					
					// On failure the loop stops and stamping is skipped; messages added before
					// that stay in the vector.
					result = false;
					break;
				}
				else
				{
					ssmpMessage = (SsmpMessageBody) simpleMessage.getServiceProvider();
				}
				
				String textMessage = smsItem.message;
				if( textMessage != null && textMessage.length() > 0 )
				{
					ssmpMessage.setCharset( "unicode" );
					ssmpMessage.setContent( TextCodec.encodeText( textMessage ) );
				}
				
				simpleMessages.addElement( simpleMessage );
			}
		}
		
		if( result == false )
			return false;
		
		// This walks the whole vector, so messages the caller put there before the call are
		// stamped too.
		for( int i = 0; i < simpleMessages.size(); ++i )
		{
			SimpleMessage simpleMessage = (SimpleMessage) ( simpleMessages.elementAt( i ) );
			PacketDescriptor timing = simpleMessage.ensureTiming();
			
			timing.setCommand( response.getOperation() );
			timing.setTimestamp( System.currentTimeMillis() );
		}
		
		return true;
	}
}
