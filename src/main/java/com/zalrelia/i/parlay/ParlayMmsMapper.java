package com.zalrelia.i.parlay;

import com.zalrelia.address.TelNumbers;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.http.HttpHeaders;

/**
 * Simple message type to Parlay MMS message mapping utility methods for
 * service interceptor invocation.
 * Transfert MM7 message context to Parlay HTTP header.
 */
public final class ParlayMmsMapper {

    /**
     * Fill Parlay HTTP request context from MM7 message.
     * @param header Parlay HTTP header (must not be <code>null</code>).
     * @param message Source simple message (must not be <code>null</code>).
     * @return Operation success status.
     */
    public static boolean fillMmsRequestFromContext(HttpHeaders header, SimpleMessage message) {
        // fill source peer address
        String value = message.getSourcePeerId();
        // Each field is copied only when non-empty, so header values already present are kept.
        if ((value != null) && (value.length() > 0)) {
            header.setSourceAddress(value);
        }
        // fill service indentification
        final ServiceInfo si = message.ensureReportInfo();
        value = si.getServiceId();
        if ((value != null) && (value.length() > 0)) {
            header.setServiceId(value);
        }
        value = si.getServiceName();
        if ((value != null) && (value.length() > 0)) {
            header.setServiceName(value);
        }
        // add terminal to sender header if any
        final LinkInfo link = message.ensureRouting();
        // The payment link is used without a null check. Its charged-party kind chooses which
        // address goes out as a tel URI.
        value = link.getType();
        if ((value != null) && (value.length() > 0)) {
            // check payment case
            if (value.equals("THIRD_PARTY")) {
                // An unknown charged-party kind matches no branch and leaves the header's charged
                // party unchanged.
                header.setChargedPartyAddress(TelNumbers.toTelUri(link.getFeeTerminalId()));
            } else if (value.equals("DESTINATION_PEERS")) {
                header.setChargedPartyAddress(TelNumbers.toTelUri(
                    message.getFirstDestinationPeerName()
                ));
            } else if (value.equals("SERVICE_PROVIDER")) {
                header.setChargedPartyAddress(TelNumbers.toTelUri(
                    message.getReportInfoValue()
                ));
            } else if (value.equals("SOURCE_PEER")) {
                header.setChargedPartyAddress(TelNumbers.toTelUri(
                    message.getSourcePeerId()
                ));
            }
        } else {
            // With no charged-party kind, the first destination peer is charged.
            header.setChargedPartyAddress(TelNumbers.toTelUri(
                message.getFirstDestinationPeerName()
            ));
        }
        // An end-user address already in the header is kept; only an empty one is filled from the
        // first destination peer.
        value = header.getEndUserAddress();
        if ((value != null) && (value.length() > 0)) {
            header.setEndUserAddress(value);
        } else {
            // fill second terminal address
            header.setEndUserAddress(TelNumbers.toTelUri(
                message.getFirstDestinationPeerName()
            ));
        }
        // fill routing (user agent)
        value = message.getRoutingValue();
        if ((value != null) && (value.length() > 0)) {
            header.setRouting(value);
        }
        // get message options header if any
        final MessageBody body = message.getServiceProvider();
        SsmpOptionsHeader options = null;
        // Same rule as the generic mapper: the transaction id goes out only for messages flagged
        // PARLAY.
        if ((body != null) && ((options = body.findOrAddPart(false)) != null)) {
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
     * Fill MM7 message content from Parlay HTTP header context.
     * @param header Parlay HTTP header (must not be <code>null</code>).
     * @param message Destination simple message (must not be <code>null</code>).
     * @return Operation success status.
     */
    public static boolean fillContextFromMmsRequest(HttpHeaders header, SimpleMessage message) {
        // The service id becomes the single destination.
        String value = header.getServiceId();
        if ((value != null) && (value.length() > 0)) {
            // remove previous destination if any
            if (message.getDestinationPeerCount() > 0) {
                message.clearDestinationPeers();
            }
            // add single destination peer name
            message.addDestinationPeerName(TelNumbers.normalizeTelNumber(value));
        }
        // The source address becomes the source peer.
        value = TelNumbers.normalizeTelNumber(header.getSourceAddress());
        if ((value != null) && (value.length() > 0)) {
            // set source peer address
            message.setSourcePeerId(value);
        }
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
        // Set whether or not the header has an end-user address, so an absent one still overwrites
        // the destination routing.
        value = TelNumbers.normalizeTelNumber(header.getEndUserAddress());
        message.setDestinationRouting(value);
        value = header.getRouting();
        if ((value != null) && (value.length() > 0)) {
            // set routing
            message.setRoutingValue(value);
        }
        // get message options header if any
        final MessageBody body = message.getServiceProvider();
        SsmpOptionsHeader options = null;
        // Flags the message PARLAY and stores the transaction id so fillMmsRequestFromContext can
        // send it back.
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
