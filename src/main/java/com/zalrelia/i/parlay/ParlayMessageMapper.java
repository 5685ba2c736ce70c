package com.zalrelia.i.parlay;

import com.zalrelia.address.TelNumbers;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.http.HttpHeaders;

/**
 * Simple message type to Parlay message mapping utility methods for
 * service interceptor invocation.
 * Transfert message context to Parlay HTTP header.
 */
public final class ParlayMessageMapper {

    /**
     * Fill message context to Parlay HTTP header.
     * @param header Parlay HTTP header (must not be <code>null</code>).
     * @param message Source simple message (must not be <code>null</code>).
     * @return Operation success status.
     */
    public static boolean fillMessageFromContext(HttpHeaders header, SimpleMessage message) {
        // fill source peer address
        String value = message.getSourcePeerId();
        // Each field is written only when non-empty, so values already in the header stay when the
        // message has none.
        if ((value != null) && (value.length() > 0)) {
            header.setSourceAddress(value);
        }
        // fill service indentification
        final ServiceInfo si = message.ensureReportInfo();
        // The service info is used without a null check, so the message must supply one.
        value = si.getServiceId();
        if ((value != null) && (value.length() > 0)) {
            header.setServiceId(value);
        }
        value = si.getServiceName();
        if ((value != null) && (value.length() > 0)) {
            header.setServiceName(value);
        }
        // fill routing
        value = message.getRoutingValue();
        if ((value != null) && (value.length() > 0)) {
            header.setRouting(value);
        }
        // get message options header if any
        final MessageBody body = message.getServiceProvider();
        SsmpOptionsHeader options = null;
        // A missing body or options part just skips the transaction id. The lookup passes false
        // here, while fillContextFromMessage passes true.
        if ((body != null) && ((options = body.findOrAddPart(false)) != null)) {
            // The transaction id is forwarded only for messages carrying the PARLAY flag that
            // fillContextFromMessage sets.
            if (options.getBoolean("PARLAY", false)) {
                // get transaction identifier
                value = options.getString("PARLAY.transactionID", (String) null);
                if ((value != null) && (value.length() > 0)) {
                    header.setTransactionId(value);
                }
            }
        }
        return true;
    }

    /**
     * Fill Parlay HTTP header context to message.
     * @param header Parlay HTTP header (must not be <code>null</code>).
     * @param message Destination simple message (must not be <code>null</code>).
     * @return Operation success status.
     */
    public static boolean fillContextFromMessage(HttpHeaders header, SimpleMessage message) {
        String value = header.getServiceId();
        // A non-empty service id replaces every destination peer with this single normalized
        // number.
        if ((value != null) && (value.length() > 0)) {
            // remove previous destination if any
            if (message.getDestinationPeerCount() > 0) {
                message.clearDestinationPeers();
            }
            // add single destination peer name
            message.addDestinationPeerName(TelNumbers.normalizeTelNumber(value));
        }
        // Fetched before the branches because the protocol step below writes into it.
        final ServiceInfo si = message.ensureReportInfo();
        value = header.getServiceName();
        if ((value != null) && (value.length() > 0)) {
            // set report information
            message.setReportInfoLabel(value);
        }
        value = header.getProtocol();
        if ((value != null) && (value.length() > 0)) {
            // set protocol
            si.setServiceName(value);
        }
        value = header.getRouting();
        if ((value != null) && (value.length() > 0)) {
            // set routing
            message.setRoutingValue(value);
        }
        // get message options header if any
        final MessageBody body = message.getServiceProvider();
        SsmpOptionsHeader options = null;
        // Marking the message PARLAY lets fillMessageFromContext forward the transaction id on the
        // way back.
        if ((body != null) && ((options = body.findOrAddPart(true)) != null)) {
            // flag message as Parlay
            options.setBoolean("PARLAY", true);
            // get transaction identifier from header
            value = header.getTransactionId();
            if ((value != null) && (value.length() > 0)) {
                options.setParlayTransactionId(value);
            }
        }
        return true;
    }

}
