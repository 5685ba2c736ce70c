/*
 * Builds the outbound Parlay send-MMS request from a simple message. Session data and headers are
 * copied first, the HTTP header is filled through ParlayMmsMapper, and the multipart request is
 * loaded; only after that load succeeds is the typed SendMessage payload filled with sender,
 * recipients, charging, receipt, priority and subject. Returns false if the load fails or the
 * service provider body is not an SsmpMessageBody, and in that second case the payload fields
 * before the subject are already written.
 */
package com.zalrelia.i.parlay.handler;

import com.zalrelia.address.TelNumbers;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.sms.charging.parlay.ChargingCodes;
import com.zalrelia.i.parlay.ParlayMmsMapper;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartHeader;
import com.zalrelia.i.ssmp.SsmpMultipartRequestLoader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.m.mm7.PriorityUtil;
import com.zalrelia.soap.parlay.SoapSendOptions;
import com.zalrelia.soap.common.ReceiptRequest;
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
        SessionInfo session = request.getSessionInfo();
        // The session is created on demand and attached to the request, so it always carries the
        // message's session id and name afterwards.
        if (session == null) {
            session = new SessionInfo();
            request.setSessionInfo(session);
        }
        session.setSessionId(message.getSessionId());
        session.setSessionName(message.getSessionName());
        // copy request headers
        final HeaderBuilder mhb = message.ensureScheduleInfo();
        mhb.setHeaders(request.getHeaders());
        // fill message header
        ParlayMmsMapper.fillMmsRequestFromContext(request, message);
        final String label = "ParlaySendMmsRequest";
        // load MIME parts
        if (SsmpMultipartRequestLoader.loadMultipartRequest(message, request)) {
            // get typed request
            final SendMessage mmsRequest = (SendMessage) request.getPayload();
            // copy source address
            mmsRequest.senderAddress = message.getSourcePeerId();
            // copy destination address
            if (message.getDestinationPeerCount() > 0) {
                // A new array sized to the peer count replaces any earlier one, each entry
                // converted to a tel URI in peer order; with no peers the existing addresses stay
                // untouched.
                mmsRequest.addresses = new String[message.getDestinationPeerCount()];
                for (int i = 0; i < message.getDestinationPeerCount(); ++i) {
                    mmsRequest.addresses[i] = TelNumbers.toTelUri(message.getDestinationPeerName(i));
                }
            }
            // copy charging data
            SoapSendOptions charge = mmsRequest.charging;
            // An existing charging object is reused and its fields overwritten; one is created
            // only when absent.
            if (charge == null) {
                mmsRequest.charging = charge = new SoapSendOptions();
            }
            final ServiceInfo si = message.ensureReportInfo();
            charge.code = ChargingCodes.toCode(si.getChargeType());
            // The numeric charge value is written as decimal text, so 150 becomes "150".
            charge.amount = Integer.toString(si.getChargeValue());
            // Currency is a fixed value and the description is the service id, whatever the charge
            // type.
            charge.currency = "19";
            charge.description = si.getServiceId();
            // copy receipt data
            if (message.isReportNeeded()) {
                // A fresh receipt replaces any earlier one only when a report is needed; otherwise
                // the payload's receipt is left as it was. Its correlator is the timing label, the
                // same value handleDeliveryResponse uses as message id in that case.
                mmsRequest.receipt = new ReceiptRequest();
                mmsRequest.receipt.endpoint = "tel:123";
                mmsRequest.receipt.interfaceName = "sendMms";
                mmsRequest.receipt.correlator = message.getTimingLabel();
            }
            // copy priority
            final PacketDescriptor timings = message.ensureTiming();
            // A zero priority maps to the literal "Default"; any other value is named by
            // PriorityUtil.
            if (timings.getPriority() == 0) {
                mmsRequest.priority = "Default";
            } else {
                mmsRequest.priority = PriorityUtil.priorityName(timings.getPriority());
            }
            // copy subject
            if (message.getServiceProvider() instanceof SsmpMessageBody) {
                final SsmpMessageBody msgbody = (SsmpMessageBody) message.getServiceProvider();
                final SsmpMultipartHeader multipart = (SsmpMultipartHeader) msgbody.getMultipartHeader();
                // The subject comes from the SSMP multipart header, not from the body text.
                mmsRequest.subject = multipart.getSubject();
            } else {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer(label, "getRequest").append("fail to get SSMP message body !").flush();
                }
                // Returning here leaves the payload already filled with sender, addresses,
                // charging, receipt and priority.
                return false;
            }
            return true;
        }
        // Loading failed, so the typed payload is not touched.
        return false;
    }

}
