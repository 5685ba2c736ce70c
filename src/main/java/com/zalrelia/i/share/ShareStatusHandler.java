package com.zalrelia.i.share;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.params.WrapperParamHolder;
import com.zalrelia.message2.SendSmsResponse;

/**
 * Helper to set share service response status (send message)
 */
public final class ShareStatusHandler
{
	private ShareStatusHandler()
	{}
	
	/**
	 * Apply response status to schedule info
	 * 
	 * @param simpleMessage
	 * @param response
	 * @return true if successful
	 */
	public static boolean applyShareStatus( SimpleMessage simpleMessage, WrapperParamHolder response )
	{
		// Status and text are copied as received. The label is taken from the message itself, and
		// the timestamp records when the status was applied.
		SendSmsResponse sendSmsResponse = (SendSmsResponse) response.getPayload();
		
		HeaderBuilder scheduleInfo = simpleMessage.ensureScheduleInfo();
		scheduleInfo.setStatus( sendSmsResponse.result );
		scheduleInfo.setStatusText( sendSmsResponse.errorCode );
		
		String messageTiming = simpleMessage.getTimingLabel();
		scheduleInfo.setMessageId( messageTiming );
		
		scheduleInfo.setTimestamp( System.currentTimeMillis() );
		
		return true;
	}
}
