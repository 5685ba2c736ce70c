package com.zalrelia.i.parlay.handler;

import com.zalrelia.address.TelNumbers;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.parlay.ParlayMessageMapper;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartRequestLoader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.m.g.messaging.MessageContent;
import com.zalrelia.m.g.messaging.NotifyMessageReception;

/**
 * Parlay request mapping methods for handler usage.
 */
public final class ParlayNotifyMmsReceptionRequestHandler {

    /**
     * Build Parlay MMS request message.
     * @param message Destination message (must not be <code>null</code>).
     * @param request Source request (must not be <code>null</code>). 
     * @return Operation sucess status.
     */
    public static boolean buildNotifyMmsReceptionRequest(SimpleMessage message, HttpRequest request) {
        // get or build session data
        SessionInfo session = request.getSessionInfo();
        // A missing session is created and attached; its id and name always come from the message.
        if (session == null) {
            session = new SessionInfo();
            request.setSessionInfo(session);
        }
        session.setSessionId(message.getSessionId());
        session.setSessionName(message.getSessionName());
        // copy request headers
        final HeaderBuilder mhb = message.ensureScheduleInfo();
        mhb.setHeaders(request.getHeaders());
        // fill message context
        ParlayMessageMapper.fillMessageFromContext(request, message);
        final String label = "ParlayNotifyMmsReceptionRequest";
        // load MIME parts
        if (SsmpMultipartRequestLoader.loadMultipartRequest(message, request)) {
            // get typed message
            final NotifyMessageReception notify = (NotifyMessageReception) request.getPayload();
            // copy destination address from first destination
            String value = message.getFirstDestinationPeerName();
            // copy destination address
            if ((value != null) && (value.length() > 0)) {
                // The notification address keeps the peer name as is, while "to" below gets the
                // tel URI form.
                notify.registrationIdentifier = value;
            }
            // get or build message content
            MessageContent mmsData = null;
            // Null or any other content type is replaced by a fresh MessageContent stored on the
            // request.
            if (!(notify.message instanceof MessageContent)) {
                mmsData = new MessageContent();
                notify.message = mmsData;
            } else {
                mmsData = notify.message;
            }
            // copy source address
            final String source = message.getSourcePeerId();
            if ((source != null) && (source.length() > 0)) {
                mmsData.senderAddress = TelNumbers.toTelUri(source);
            }
            // copy destination address
            if ((value != null) && (value.length() > 0)) {
                mmsData.activationNumber = TelNumbers.toTelUri(value);
            }
            // copy priority
            switch (message.getTimingLevel()) {
            // Timing levels 1 to 3 map to Low, Normal and High; 0 or any other value gives
            // "Default".
            case 1:
            	mmsData.priority = "Low";
            	break;
            case 2:
            	mmsData.priority = "Normal";
            	break;
            case 3:
            	mmsData.priority = "High";
            	break;
            default:
            	mmsData.priority = "Default";
            }
            // Copied even when null, replacing any earlier identifier.
            mmsData.identifier = message.getTimingLabel();
            final SsmpMessageBody body = message.getServiceProvider() instanceof SsmpMessageBody ? (SsmpMessageBody) message.getServiceProvider() : null;
            if (body != null) {
                // copy subject
                mmsData.subject = body.getSubject();
                // copy text
                if (((value = body.getTextMessage()) != null) && (value.length() > 0)) {
                    mmsData.message = value;
                }
                return true;
            }
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer(label, "getRequest").append("fail to get SSMP message body !").flush();
            }
            // The address and content fields are already written into the request body when this
            // returns false.
            return false;
        }
        return false;
    }

}
