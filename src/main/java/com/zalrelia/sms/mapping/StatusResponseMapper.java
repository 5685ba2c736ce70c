package com.zalrelia.sms.mapping;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.soap.parlay.sms.SendSmsResponse;
import com.zalrelia.http.MessageWrapper;

public final class StatusResponseMapper {

    /**
     * Marks the header with status 0 and the current time, and stores a correlator.
     */
    public static boolean mapStatusResponse(SimpleMessage message, MessageWrapper wrapper) {
        SendSmsResponse response = (SendSmsResponse)wrapper.getRecord();
        SimpleMessage msg = (SimpleMessage)message;
        HeaderBuilder header = msg.getHeader();
        header.setStatusCode(0);
        // A requested receipt keeps the message's own correlator. Otherwise the correlator is the
        // result returned in the send response.
        header.setCorrelator(msg.isReceiptRequested() ? msg.getCorrelator() : response.result);
        header.setTime(System.currentTimeMillis());
        return true;
    }
}
