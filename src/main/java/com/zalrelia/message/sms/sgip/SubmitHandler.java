/*
 * Fills a message from an SGIP submit request. It sets the times, the source and the destinations,
 * then the timing descriptor, the charge details and the routing (who pays, bill flag, link id),
 * and finally the SSMP body and the SGIP options. The timing id packs the request's timestamp and
 * sequence the same way ResponseHandler does. All header fields are written before the body check,
 * so a false result still leaves them set on the message.
 */
package com.zalrelia.message.sms.sgip;

import com.zalrelia.DateFormatter;
import com.zalrelia.HexFormat;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.sgip.SgipCommandType;
import com.zalrelia.sgip.SubmitRequest;

/**
 * Fills a message from an SGIP submit, the reverse of the gateway's fillSubmitRequest.
 */
public final class SubmitHandler
{
    /**
     * Returns false when the message has no SSMP body.
     */
    public static boolean handle(SimpleMessage message, SubmitRequest request)
    {
        // Times shorter than 10 characters leave the message's schedule and expiration time as
        // they were.
        if (request.scheduleTime != null && request.scheduleTime.length() >= 10)
            message.setSchedule(DateFormatter.parseDate(request.scheduleTime));
        if (request.expirationTime != null && request.expirationTime.length() >= 10)
            message.setExpirationTime(DateFormatter.parseDate(request.expirationTime));
        message.setSourcePeerId(request.spNumber);
        // Earlier destinations are dropped so that the list holds only the request's user numbers;
        // a null array leaves it empty.
        if (message.getDestinationPeerCount() > 0)
            message.clearDestinationPeers();
        for (int i = 0; request.userNumbers != null && i < request.userNumbers.length; i++)
            message.addDestinationPeerName(request.userNumbers[i]);

        PacketDescriptor timing = message.ensureTiming();
        timing.setSequence(request.sequence);
        timing.setTimestamp(System.currentTimeMillis());
        timing.setCommand(SgipCommandType.commandName(request.command));
        timing.setPriority(request.priority);
        // The timestamp fills the high 32 bits and the sequence the low 32; the mask stops a
        // negative sequence from sign-extending into the timestamp bits. Timestamp 1 and sequence
        // 2 give 0x0000000100000002.
        long id = (((long) request.timestamp) << 32) & 0xffffffff00000000L;
        id |= ((long) request.sequence) & 0x00000000ffffffffL;
        timing.setMessageId(HexFormat.toHex(id));

        ServiceInfo service = message.ensureReportInfo();
        service.setServiceId(request.serviceCode);
        service.setServiceProvider(request.enterpriseCode);
        // Only 0, 2 and 3 have their own charge types; any other value, 1 included, counts as free
        // of charge.
        switch (request.chargingType)
        {
            case 0: service.setChargeType("BILLING"); break;
            case 2: service.setChargeType("EVERY_PIECE"); break;
            case 3: service.setChargeType("MONTHLY_PAYMENT"); break;
            default: service.setChargeType("FREE_OF_CHARGE"); break;
        }
        // The count arrives as text; a null or non-numeric value throws here and the charge value
        // becomes 0.
        try
        {
            service.setChargeValue(Integer.parseInt(request.serviceCount));
        }
        catch (Exception ex)
        {
            service.setChargeValue(0);
        }

        // the charge number tells who pays: the SP (all zeros), a destination, the source or
        // another number
        LinkInfo linkInfo = message.ensureRouting();
        // This must run after the destinations are filled, since the second test compares with the
        // first destination. The order of the tests decides ties: a number equal to both the first
        // destination and the SP number counts as the destinations paying.
        String charge = request.sourceAddress;
        if (charge == null || charge.length() <= 0 || charge.equals("000000000000000000000"))
            linkInfo.setPaymentType("SERVICE_PROVIDER");
        else if (charge.equals(message.getFirstDestinationPeerName()))
            linkInfo.setPaymentType("DESTINATION_PEERS");
        else if (charge.equals(request.spNumber))
            linkInfo.setPaymentType("SOURCE_PEER");
        else
        {
            // Only a third-party payer keeps its number as the payment code.
            linkInfo.setPaymentType("THIRD_PARTY");
            linkInfo.setPaymentCode(charge);
        }
        // sendMode 3 marks a bill and sendMode 1 asks for a report; any other mode sets neither.
        linkInfo.setPaymentBill(request.sendMode == 3);
        // A blank or whitespace-only reference leaves the link id unchanged.
        if (request.reference != null && request.reference.trim().length() > 0)
            linkInfo.setLinkId(request.reference.trim());
        message.setReportNeeded(request.sendMode == 1);

        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
                SimpleLog.newBuffer("SGIPSubmitMessage", "getMessage").text("fail to get SSMP message body !").write();
            return false;
        }
        SsmpMessageBody body = (SsmpMessageBody) message.getServiceProvider();
        body.setCharset(ByteCodec.convert(request.dataCoding));
        body.setProtocolId(request.protocolId);
        // Any nonzero class flag becomes 64, matching the flag written for a deliver.
        body.setClassFlag(request.classFlag == 0 ? (byte) 0 : (byte) 64);
        body.setContent(request.messageContent);
        SsmpOptionsHeader options = body.getOptionsHeader(true);
        if (options != null)
        {
            options.setBoolean("SGIP", true);
            options.setSgipNodeId(request.nodeId);
            options.setSgipAgentFlag(request.agentFlag);
            // A missing or non-numeric given value is skipped, so that option keeps whatever it
            // held before.
            try
            {
                options.setSgipGivenValue(Integer.parseInt(request.givenValue));
            }
            catch (Exception ex)
            {
            }
            options.setSgipMoRelatedToMtFlag(request.moRelatedToMtFlag);
        }
        return true;
    }
}
