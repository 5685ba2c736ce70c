package com.zalrelia.mm7.codec;

import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMultipartRequestLoader;
import com.zalrelia.j.session.BaseSession;
import com.zalrelia.m.mm7.SubmitRequest;

public final class SubmitRequestHandler
{
    /**
     * Fills the session's SubmitRequest from an incoming message and returns the result of
     * SendRequestDecoder. Returns false if the multipart fails to load.
     */
    public static boolean handleSubmitRequest(SimpleMessage message, BaseSession session)
    {
        // Process packet descriptor properties
        //   originating request name
        HeaderBuilder scheduleInfo = message.ensureScheduleInfo();
        scheduleInfo.setCommand("SubmitReq");

        //   originating request value
        session.setSystemType(message.ensureTiming().getMessageId());

        // Process multipart object
        if (!SsmpMultipartRequestLoader.loadMultipartRequest(message, session))
        {
            return false;
        }
        SubmitRequest submit = (SubmitRequest) session.getPayload();

        // Process envelope
        //   source identification
        submit.setVasId(message.getSourcePeerId());

        //   earliest delivery time, which SubmitMessageHandler reads back as the schedule
        long schedule = message.getSchedule();
        // The schedule is copied only when it is positive.
        if (schedule > 0)
        {
            submit.setEarliestDeliveryTime(schedule);
        }

        //   source address
        submit.setSenderIdentificationHint(message.getSourcePeerName());

        //   delivery report
        submit.setDeliveryReport(message.isReportNeeded());

        // Process link info properties
        LinkInfo linkInfo = message.ensureRouting();

        String recipientType = linkInfo.getType();
        // Reverses SubmitMessageHandler's mapping: THIRD_PARTY becomes ThirdParty with its id, and
        // SOURCE_PEER becomes Sender. A null or empty type, or any other type including
        // DESTINATION_PEERS, becomes Recipient.
        if (recipientType != null && recipientType.length() > 0)
        {
            if (recipientType.equals("THIRD_PARTY"))
            {
                submit.setChargedParty("ThirdParty");
                submit.setChargedPartyId(linkInfo.getFeeTerminalId());
            }
            else if (recipientType.equals("SOURCE_PEER"))
            {
                submit.setChargedParty("Sender");
            }
            else
            {
                // destination peers and any other routing type
                submit.setChargedParty("Recipient");
            }
        }
        else
        {
            submit.setChargedParty("Recipient");
        }

        return SendRequestDecoder.decodeRequest(message, submit);
    }
}
