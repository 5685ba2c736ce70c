package com.zalrelia.i.parlay;

import com.zalrelia.IntParser;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.message.convert.parlay.ParlayMessageReader;
import com.zalrelia.message.convert.parlay.ParlayTimestampHandler;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.http.MessageWrapper;
import com.zalrelia.soap.common.EmptyBody;
import com.zalrelia.soap.common.ServiceCode;
import com.zalrelia.m.g.subscription.ParlayBaseMessage;
import com.zalrelia.m.g.subscription.SubscriptionLabel;

/**
 * Parlay message mapping methods for call usage.
 */
public final class ParlayCallMapper {

    /**
     * Apply request header informations to message.
     * @param message Destination message (must not be <code>null</code>).
     * @param request Source request (must not be <code>null</code>).
     * @return Operation sucess status.
     */
    public static boolean applyRequestHeader(SimpleMessage message, HttpRequest request) {
        // get or build session data
        SessionInfo session = request.getSessionInfo();
        // A missing session is created and attached to the request, so later steps on the same
        // request see this instance.
        if (session == null) {
            session = new SessionInfo();
            request.setSessionInfo(session);
        }
        // Session id and name always come from the message, even when the request already had a
        // session.
        session.setSessionId(message.getSessionId());
        session.setSessionName(message.getSessionName());
        // copy request headers
        final HeaderBuilder mhb = message.ensureScheduleInfo();
        mhb.setHeaders(request.getHeaders());
        // The body must be a ParlayBaseMessage or the cast throws; the reader's result becomes
        // this method's status.
        return ParlayMessageReader.readMessageFields(
            message, (ParlayBaseMessage) request.getPayload()
        );
    }

    /**
     * Apply response header informations to message.
     * @param message Destination message (must not be <code>null</code>).
     * @param response Source response (must not be <code>null</code>).
     * @return Operation sucess status.
     */
    public static boolean applyResponseHeader(SimpleMessage message, MessageWrapper response) {
        // The body must be a SubscriptionLabel; the status is whatever the timestamp update
        // returns.
        return ParlayTimestampHandler.updateTimestamps(
            message, (SubscriptionLabel) response.getPayload()
        );
    }

    /**
     * Apply message content to message.
     * @param message Destination message (must not be <code>null</code>).
     * @param response Source response (must not be <code>null</code>).
     * @return Operation sucess status.
     */
    public static boolean applyServiceResponse(SimpleMessage message, MessageWrapper response) {
        // get typed message
        final EmptyBody ack = (EmptyBody) response.getPayload();
        // A response without a body leaves the message header untouched.
        if (ack == null) {
            return false;
        }
        final ServiceCode scode = ack.getServiceCode();
        if (scode != null) {
            // map service code to status
            final HeaderBuilder hb = message.ensureScheduleInfo();
            // Stays 1 for a non-empty code with no known prefix or with nothing after it. Example:
            // "SVC0001" gives 10000 + 1 = 10001, and "POL0002" gives 20002.
            int status = 1;
            if ((scode.code != null) && (scode.code.length() > 0)) {
                if (scode.code.startsWith("SVC") && (scode.code.length() > 3)) {
                    status = 10000 + IntParser.parse(scode.code.substring(3));
                } else if (scode.code.startsWith("POL") && (scode.code.length() > 3)) {
                    status = 20000 + IntParser.parse(scode.code.substring(3));
                }
                hb.setStatusCode(status);
            } else {
                // A null or empty service code is reported as -1.
                hb.setStatusCode(-1);
            }
            hb.setResultComment(scode.description);
            hb.setResultStatus(scode.code);
            hb.setTimestamp(System.currentTimeMillis());
        } else {
            // copy result code to header
            final HeaderBuilder hb = message.ensureScheduleInfo();
            // Without a service code, the body's own code and description fill the header and the
            // status is always -1.
            hb.setStatusCode(-1);
            hb.setResultStatus(ack.faultCode);
            hb.setResultComment(ack.faultString);
            hb.setTimestamp(System.currentTimeMillis());
        }
        return true;
    }

}
