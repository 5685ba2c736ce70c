package com.zalrelia.i.parlay.handler;

import com.zalrelia.address.TelNumbers;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.message.charging.format.ChargeTypes;
import com.zalrelia.i.parlay.ParlayMmsMapper;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartHeader;
import com.zalrelia.i.ssmp.SsmpMultipartRequestLoader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.m.mm7.PriorityUtil;
import com.zalrelia.protocol.parlay.ChargeInfo;
import com.zalrelia.protocol.parlay.ReceiptRequest;
import com.zalrelia.m.g.messaging.SendMessage;

/**
 * Parlay request mapping methods for handler usage.
 */
public final class ParlaySendMmsRequestBuilder {

    /**
     * Build Parlay MMS request message.
     * @param message Destination message (must not be <code>null</code>).
     * @param request Source request (must not be <code>null</code>).
     * @return Operation sucess status. 
     */
    public static boolean buildSendMmsRequest(SimpleMessage message, HttpRequest request) {
        // get or build session data
        SessionInfo session = request.getSession();
        // A missing session is created and attached; its id and name always come from the message.
        if (session == null) {
            session = new SessionInfo();
            request.setSession(session);
        }
        session.setSessionId(message.getSessionId());
        session.setSessionName(message.getSessionName());
        // copy request headers
        final HeaderBuilder mhb = message.getMessageHeaderBuilder();
        mhb.setHeaders(request.getHeaders());
        // fill message header
        ParlayMmsMapper.fillMmsRequestFromContext(request, message);
        final String label = "ParlaySendMmsRequest";
        // load MIME parts
        if (SsmpMultipartRequestLoader.loadMultipartRequest(message, request)) {
            // get typed request
            final SendMessage mmsRequest = (SendMessage) request.getBody();
            // copy source address
            mmsRequest.sourcePeerName = message.getSourcePeerId();
            // copy destination address
            if (message.getDestinationPeerCount() > 0) {
                // The array size matches the peer count. With no peers, any destinations already
                // in the request stay.
                mmsRequest.destinations = new String[message.getDestinationPeerCount()];
                for (int i = 0; i < message.getDestinationPeerCount(); ++i) {
                    mmsRequest.destinations[i] = TelNumbers.toTelUri(message.getDestinationPeerName(i));
                }
            }
            // copy charging data
            ChargeInfo charge = mmsRequest.charge;
            if (charge == null) {
                // Charge data is always sent, with a new holder when absent.
                mmsRequest.charge = charge = new ChargeInfo();
            }
            final ServiceInfo si = message.getServiceInfo();
            charge.chargeType = ChargeTypes.toName(si.getChargeType());
            // An int becomes its decimal string, e.g. 150 to "150", which
            // ParlaySendMmsMessageHandler parses back.
            charge.chargeValue = Integer.toString(si.getChargeValue());
            charge.code = "19";
            charge.serviceId = si.getServiceId();
            // copy receipt data
            if (message.isReportNeeded()) {
                // A receipt is requested only when a report is needed. Its value is the timing
                // label, which ParlayDeliveryResponseHandler also uses as the message id.
                mmsRequest.receipt = new ReceiptRequest();
                mmsRequest.receipt.address = "tel:123";
                mmsRequest.receipt.operation = "sendMms";
                mmsRequest.receipt.value = message.getTimingLabel();
            }
            // copy priority
            final PacketDescriptor timings = message.getTimingLayer();
            // Priority 0 is sent as "Default"; any other value is named by PriorityUtil.
            if (timings.getPriority() == 0) {
                mmsRequest.priority = "Default";
            } else {
                mmsRequest.priority = PriorityUtil.priorityName(timings.getPriority());
            }
            // copy subject
            if (message.getServiceProvider() instanceof SsmpMessageBody) {
                final SsmpMessageBody msgbody = (SsmpMessageBody) message.getServiceProvider();
                final SsmpMultipartHeader multipart = (SsmpMultipartHeader) msgbody.getMultipartHeader();
                mmsRequest.subject = multipart.getSubject();
            } else {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer(label, "getRequest").append("fail to get SSMP message body !").flush();
                }
                // The request body is already filled when this returns false for lack of an SSMP
                // body.
                return false;
            }
            return true;
        }
        return false;
    }

}
