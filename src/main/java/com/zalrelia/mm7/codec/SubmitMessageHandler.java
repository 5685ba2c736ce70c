package com.zalrelia.mm7.codec;

import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMultipartMessageLoader;
import com.zalrelia.address.ChinaCountryCode;
import com.zalrelia.j.session.BaseSession;
import com.zalrelia.m.mm7.SubmitRequest;

public final class SubmitMessageHandler
{
    /**
     * Builds an outgoing submit message from the session's SubmitRequest and returns the result of
     * SendRequestEncoder. Returns false if the multipart fails to load.
     */
    public static boolean handleSubmit(SimpleMessage message, BaseSession session)
    {
        // Process packet descriptor properties
        //   originating request name
        PacketDescriptor packet = message.ensureTiming();
        packet.setCommand("SubmitReq");

        // Process multipart object
        if (!SsmpMultipartMessageLoader.loadMultipart(message, session))
        {
            return false;
        }
        SubmitRequest submit = (SubmitRequest) session.getPayload();

        // Process schedule properties
        //   gateway ID
        message.setSourceGatewayName(submit.getVaspId());

        //   expiry date
        long schedule = submit.getEarliestDeliveryTime();
        // A zero or negative schedule leaves the message's schedule unchanged.
        if (schedule > 0)
        {
            message.setSchedule(schedule);
        }

        // Process source peer properties
        String sourcePeerName = ChinaCountryCode.stripPlusCountryCode(submit.getVasId());
        message.setSourcePeerName(sourcePeerName);

        //   delivery report
        message.setReportNeeded(submit.isDeliveryReport());

        // Process link info properties
        LinkInfo linkInfo = message.ensureRouting();

        String recipientType = submit.getChargedParty();
        // A null, empty or unknown recipient type leaves the routing type as it was.
        if (recipientType != null && recipientType.length() > 0)
        {
            if (recipientType.equals("Sender"))
            {
                linkInfo.setType("SOURCE_PEER");
            }
            else if (recipientType.equals("Recipient"))
            {
                linkInfo.setType("DESTINATION_PEERS");
            }
            else if (recipientType.equals("ThirdParty"))
            {
                linkInfo.setType("THIRD_PARTY");
            }
        }

        // The routing value is copied whatever the recipient type is.
        linkInfo.setFeeTerminalId(submit.getChargedPartyId());

        return SendRequestEncoder.encodeRequest(message, submit);
    }
}
