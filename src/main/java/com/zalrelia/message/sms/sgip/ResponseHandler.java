package com.zalrelia.message.sms.sgip;

import com.zalrelia.HexFormat;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.sgip.ErrorMessages;
import com.zalrelia.sgip.SgipMessage;

/**
 * Sets the SGIP response of a submit, deliver or report on its message.
 */
public final class ResponseHandler
{
    /**
     * The schedule header takes the time, the sequence, the result and the id that a later report
     * names the request by: its timestamp and sequence.
     */
    public static boolean handle(SimpleMessage message, SgipMessage response)
    {
        HeaderBuilder header = message.ensureScheduleInfo();
        header.setTime(System.currentTimeMillis());
        header.setSequence(response.sequence);
        long id = (((long) response.timestamp) << 32) & 0xffffffff00000000L;
        id |= ((long) response.sequence) & 0x00000000ffffffffL;
        header.setMessageId(HexFormat.toHex(id));
        header.setStatus(response.result);
        header.setStatusText(ErrorMessages.lookupMessage(response.result));
        return true;
    }
}
