/*
 * Copies the outcome of a subscription service response into the message's schedule info. The
 * envelope's transaction id becomes the message id and the payload's result code becomes the
 * status. A missing envelope gives a null message id and a missing payload gives status -1, and
 * the method returns true.
 */
package com.zalrelia.i.sync.service;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.content.BaseContentWrapper;
import com.zalrelia.m.subscription.ContentPacket;
import com.zalrelia.m.subscription.ServiceResponseBase;

/**
 * Helper to map sync status
 */
public final class SyncStatusMapper
{
	private SyncStatusMapper()
	{}
	
	/**
	 * Map response status code
	 * 
	 * @param simpleMessage
	 * @param response
	 * @return true if successful
	 */
	public static boolean mapSyncStatus( SimpleMessage simpleMessage, BaseContentWrapper response )
	{
		ServiceResponseBase baseResponse = (ServiceResponseBase) response.getPayload();
		
		HeaderBuilder scheduleInfo = simpleMessage.ensureScheduleInfo();
		
		ContentPacket contentPacket = (ContentPacket) response.getEnvelope();
		String timingLabel = ( contentPacket != null ) ? contentPacket.transactionId : null;
		scheduleInfo.setMessageId( timingLabel );
		
		int statusCode = ( baseResponse != null ) ? baseResponse.resultCode : -1;
		scheduleInfo.setStatus( statusCode );
		
		return true;
	}
}
