/*
 * Maps an inbound Parlay MMS reception notification onto a simple message. Timing data and
 * header-derived context are set first, then the multipart body is loaded, and only after a
 * successful load are the notification fields copied into the message and its SSMP body. The
 * destination peer may be replaced twice, first by the registration identifier and then by the
 * normalized activation number, so the latter wins when both are present. Returns false when the
 * multipart load fails or the provider body is not an SsmpMessageBody.
 */
package com.zalrelia.i.parlay.handler;

import com.zalrelia.address.TelNumbers;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartMessageLoader;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.m.mm7.PriorityUtil;
import com.zalrelia.m.g.messaging.MessageContent;
import com.zalrelia.m.g.messaging.NotifyMessageReception;

/**
 * Parlay request mapping methods for handler usage.
 */
public final class ParlayNotifyMmsReceptionMessageHandler {

    /**
     * Handle Parlay MMS notification message.
     * @param message Destination message (must not be <code>null</code>).
     * @param request Source request (must not be <code>null</code>).
     * @return Operation sucess status.
     */
    public static boolean handleNotifyMmsReceptionMessage(SimpleMessage message, HttpRequest request) {
        // update timings
        final PacketDescriptor timings = message.ensureTiming();
        // Timing data is recorded before any parsing, so it stays set even when the later load
        // fails and false is returned.
        timings.setPacketType(request.command);
        timings.setTimestamp(System.currentTimeMillis());
        timings.setHeaders(request.getHeaders());
        // fill message context
        ParlayMessageMapper.fillContextFromMessage(request, message);
        final String label = "ParlayNotifyMmsReceptionMessage";
        // load MIME parts
        if (SsmpMultipartMessageLoader.loadMultipart(message, request)) {
            // get message data
            final NotifyMessageReception notify = (NotifyMessageReception) request.getPayload();
            // extract destination address
            if ((notify.registrationIdentifier != null) && (notify.registrationIdentifier.length() > 0)) {
                // Clearing first leaves exactly one destination peer, the registration identifier
                // taken as is without normalization.
                if (message.getDestinationPeerCount() > 0) {
                    message.clearDestinationPeers();
                }
                message.addDestinationPeerName(notify.registrationIdentifier);
            }
            // Any provider that is not an SsmpMessageBody, including null, falls to the failure
            // branch below.
            final SsmpMessageBody body = message.getServiceProvider() instanceof SsmpMessageBody ? (SsmpMessageBody) message.getServiceProvider() : null;
            if (body != null) {
    	        final MessageContent mmsData = notify.message;
    	        if (mmsData != null) {
                    if ((mmsData.senderAddress != null) && (mmsData.senderAddress.length() > 0)) {
                        message.setSourcePeerName(TelNumbers.normalizeTelNumber(mmsData.senderAddress));
                    }
                    // This overrides the destination set from the registration identifier; for
                    // example identifier "A" and activation number "B" leave only normalized "B".
                    if ((mmsData.activationNumber != null) && (mmsData.activationNumber.length() > 0)) {
                        if (message.getDestinationPeerCount() > 0) {
                            message.clearDestinationPeers();
                        }
                        message.addDestinationPeerName(TelNumbers.normalizeTelNumber(mmsData.activationNumber));
                    }
                    // The charset is set whenever content data exists, even if the text field is
                    // empty.
                    body.setCharset("unicode");
                    if ((mmsData.message != null) && (mmsData.message.length() > 0)) {
                        body.setContent(TextCodec.encode(mmsData.message));
                    }
                    if ((mmsData.subject != null) && (mmsData.subject.length() > 0)) {
                        body.setSubject(mmsData.subject);
                    }
                    if ((mmsData.priority != null) && (mmsData.priority.length() > 0)) {
                        // The priority text becomes the timing offset through PriorityUtil.
                        message.setTimingOffset(PriorityUtil.parsePriority(mmsData.priority));
                    }
                    if ((mmsData.identifier != null) && (mmsData.identifier.length() > 0)) {
                        message.setTimingLabel(mmsData.identifier);
                    }
    	        }
                // Reached even when the notification has no message content, so true only means
                // the SSMP body was found.
                return true;
            } else if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer(label, "getMessage").append("fail to get SSMP message body !").flush();
            }
        }
        // Reached when multipart loading fails or no SSMP body exists; only the second case is
        // logged.
        return false;
    }

}
