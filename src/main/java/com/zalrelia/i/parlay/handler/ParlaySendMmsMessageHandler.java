package com.zalrelia.i.parlay.handler;

import com.zalrelia.address.TelNumbers;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.parlay.ParlayMmsMapper;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartHeader;
import com.zalrelia.i.ssmp.SsmpMultipartMessageLoader;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.m.mm7.PriorityUtil;
import com.zalrelia.soap.parlay.SoapSendOptions;
import com.zalrelia.m.g.messaging.SendMessage;

/**
 * Parlay request mapping methods for handler usage.
 */
public final class ParlaySendMmsMessageHandler {

    /**
     * Update destination message with request.
     * @param message Destination message.
     * @param request Parlay request (send MMS message request).
     * @return Operation sucess status.
     */
    private static boolean applySendMessage(SimpleMessage message, SendMessage request) {
        // copy source address
        message.setSourcePeerName(request.senderAddress);
        // copy destination address
        if (request.addresses != null) {
            // Destinations are added without clearing, so peers set by fillContextFromMmsRequest
            // stay alongside them.
            for (int i = 0; (request.addresses != null) && (i < request.addresses.length); ++i) {
                message.addDestinationPeerName(TelNumbers.normalizeTelNumber(request.addresses[i]));
            }
        }
        // copy charging data
        if (request.charging != null) {
            final SoapSendOptions ci = request.charging;
            final ServiceInfo si = message.ensureReportInfo();
            si.setChargeType(ci.code);
            try {
                // A null, non-numeric or out-of-int-range value throws NumberFormatException and
                // becomes 0. For example, "150" gives 150 and "12.5" gives 0.
                si.setChargeValue(Integer.parseInt(ci.amount));
            } catch (Exception e) {
                si.setChargeValue(0);
            }
        }
        // copy receipt data
        String value;
        if ((request.receipt != null) && ((value = request.receipt.correlator) != null) && (value.length() > 0)) {
            // A non-empty receipt value marks the receipt as requested and becomes the timing
            // label.
            message.setReportNeeded(true);
            message.setTimingLabel(value);
        }
        // copy priority
        final PacketDescriptor timings = message.ensureTiming();
        timings.setPriority(PriorityUtil.parsePriority(request.priority));
        final SsmpMessageBody msgbody = message.getServiceProvider() instanceof SsmpMessageBody ? (SsmpMessageBody) message.getServiceProvider() : null;
        if (msgbody != null) {
            // copy subject
            final SsmpMultipartHeader multipart = (SsmpMultipartHeader) msgbody.getMultipartHeader();
            // The multipart header must be an SsmpMultipartHeader or the cast throws.
            multipart.setSubject(request.subject);
        } else {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("ParlaySendMmsMessage", "getMessage").append("fail to get SSMP message body !").flush();
            }
            // Source, destinations, charge, receipt and priority are already applied when this
            // returns false.
            return false;
        }
        return true;
    }

    /**
     * Update destination message with request message.
     * @param message Destination message (must not be <code>null</code>).
     * @param request Source request (must not be <code>null</code>).
     * @return Operation sucess status.
     */
    public static boolean handleSendMmsMessage(SimpleMessage message, HttpRequest request) {
        // update timings
        final PacketDescriptor timings = message.ensureTiming();
        // Packet type, receive time and raw headers are recorded before the context is mapped.
        timings.setPacketType(request.command);
        timings.setTimestamp(System.currentTimeMillis());
        timings.setHeaders(request.getHeaders());
        // fill message context
        ParlayMmsMapper.fillContextFromMmsRequest(request, message);
        // load MIME parts
        if (SsmpMultipartMessageLoader.loadMultipart(message, request)) {
            // copy to message
            return applySendMessage(message, (SendMessage) request.getPayload());
        }
        // When multipart loading fails, the SendMessage body is never applied.
        return false;
    }

}
