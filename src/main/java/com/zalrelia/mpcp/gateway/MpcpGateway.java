/*
 * Converts between the gateway's generic messages and MPCP packets in both directions and answers
 * incoming MPCP requests. Outbound, createRequest turns a message into a SUBMIT or DELIVER packet,
 * depending on whether it is a delivery report and which directions the gateway may export.
 * Inbound, getMessage turns SUBMIT and DELIVER packets back into messages, setResponse copies
 * response headers onto the sent message, and getResponse builds the reply to each request. A
 * SUBMIT's message id passes through the sessionId field: getMessage stores the id it assigns
 * there, and getResponse later reads it back for the SUBMIT response.
 */
package com.zalrelia.mpcp.gateway;

import com.zalrelia.DateFormatter;
import com.zalrelia.HexFormat;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.message.filler.mpcp.SmsFiller;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.j.mpcp.MpcpActiveTestResponse;
import com.zalrelia.j.mpcp.MpcpCommand;
import com.zalrelia.j.mpcp.MpcpDeliver;
import com.zalrelia.j.mpcp.MpcpDeliverResponse;
import com.zalrelia.j.mpcp.MpcpLoginResponse;
import com.zalrelia.j.mpcp.MpcpLogoutResponse;
import com.zalrelia.j.mpcp.MpcpPacket;
import com.zalrelia.j.mpcp.MpcpStatus;
import com.zalrelia.j.mpcp.MpcpSubmit;
import com.zalrelia.j.mpcp.MpcpSubmitResponse;
import com.zalrelia.gateway3.SMPacketGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.n.profile.MpcpAuthenticator;
import com.zalrelia.n.profile.Transport;

import java.io.File;

/**
 * MPCP PDU gateway
 */
public final class MpcpGateway extends SMPacketGateway {

    /**
     * Written by getMessage for every inbound SUBMIT and read by getResponse when it fills the
     * SUBMIT response's message id, so the response carries whatever value was stored last.
     */
    private long sessionId;     // id of the last submitted message
    /**
     * Id source built from the gateway name; packId() supplies the ids for inbound SUBMIT messages
     * and the labels for outbound DELIVER packets.
     */
    private MsgId session;

    /**
     * construct MPCP gateway by name
     *
     * @param attrName gateway name
     */
    public MpcpGateway(String attrName) {
        // Delegates with the fixed type "gateway.mpcp"; the private constructor has already built
        // the id source, and it is assigned again here from the same name.
        this("gateway.mpcp", attrName);
        session = new MsgId(attrName);
    }

    private MpcpGateway(String gatewayType, String attrName) {
        super(gatewayType, attrName);
        session = new MsgId(attrName);
    }

    /**
     * free this PDU gateway
     */
    public final void finalize() {
        // Releases the superclass state first, then drops the id source so it is no longer
        // referenced once this gateway is gone.
        super.finalize();

        session = null;
    }

    /**
     * create transport from configuration
     *
     * @param configuration configuration node
     * @return transport
     */
    public final Transport toCredential(ConfigNode configuration) {
        // Each call builds a new MpcpAuthenticator from the given node, so the credential is
        // derived from configuration alone.
        return new MpcpAuthenticator(configuration);
    }

    /**
     * create session by type
     *
     * @param sessionId   session id
     * @param sessionType session type
     * @return session
     */
    public final Session createSession(int sessionId, String sessionType) {
        // The name has the form "<gateway name>.session[<hex id>]", so every session's name shows
        // which gateway and which id it belongs to.
        String sessionName = new StringBuffer().append(getName()).append(".session[").append(HexFormat.toHex(sessionId)).append("]").toString();

        // Only types that pass SessionTypeChecks get an MPCP session; any other type falls through
        // to the superclass factory.
        if (SessionTypeChecks.isKnownType(sessionType)) {
            com.zalrelia.mpcp.session.MpcpSession session   // create PDU session
                    = new com.zalrelia.mpcp.session.MpcpSession(
                    sessionType, sessionName);

            // The numeric id is passed as the session flags, and its hex form names a subdirectory
            // under the gateway's directory, so each session keeps its files apart.
            session.setFlags(sessionId);
            String name = HexFormat.toHex(sessionId);
            session.setDirectory(new File(getDirectory(), name));

            return session;
        } else {
            return super.createSession(sessionId, sessionType);
        }
    }

    /**
     * get SMS packet mask of gateway to submit message to SMSC
     *
     * @return packet mask
     */
    protected final int getExportableMask() {
        // Bit 1 means SUBMIT packets (command 3) may be exported and bit 2 means DELIVER packets
        // (command 4) may be; bits only accumulate, so one configured type per direction is
        // enough.
        int mask = 0;   // export nothing

        for (int i = 0; i < SessionTypeNames.sessionTypes.length; i++) {
            String sessionType = SessionTypeNames.sessionTypes[i];
            // Only session types with a positive configured value count. For example, if one such
            // type handles command 3 and another handles command 4, the mask becomes 1 | 2 = 3.
            if (get(sessionType) > 0) {
                mask |= com.zalrelia.mpcp.session.MpcpSession.isPacketForSession(sessionType, 3) ? 1 : 0;  // export SUBMIT_REQ/RESP
                mask |= com.zalrelia.mpcp.session.MpcpSession.isPacketForSession(sessionType, 4) ? 2 : 0;  // export DELIVER_REQ/RESP
            }
        }

        return mask;
    }

    /**
     * create request from message
     *
     * @param message message
     * @return request, or null
     */
    protected final SimplePacket createRequest(SimpleMessage message) {
        // A delivery report is never sent as a SUBMIT. A non-report goes out as a SUBMIT when that
        // is exportable; otherwise either message kind falls through to the DELIVER branch below.
        if (isSubmitExportable() &&
                !message.isDeliveryReport()) {
            // A submitted message is marked so a later report can be matched to it. The mark is
            // set before the body check further down, so it stays set even when that check makes
            // the method return null.
            message.setReportMatchable(true);

            MpcpSubmit request = new MpcpSubmit();

            //
            //   fill packet parameter
            //
            {
                // Reuses the request's parameter if one exists, otherwise attaches a new one, then
                // copies the message's timing flags and label into it.
                SessionInfo parameter = request.getParameter();
                if (parameter == null) {
                    parameter = new SessionInfo();
                    request.setParameter(parameter);
                }
                parameter.setInterval(message.getTimingFlags());
                parameter.setLabel(message.getTimingLabel());
            }

            //
            //   fill times and addresses
            //
            {
                // Validity and schedule are written only for positive times, so a zero or negative
                // time leaves these packet fields unset.
                long validTime = message.getExpirationTime();
                if (validTime > 0L) {
                    request.validityPeriod = DateFormatter.formatAbsolute(validTime);
                }
                long scheduleTime = message.getScheduleTime();
                if (scheduleTime > 0L) {
                    request.schedule = DateFormatter.formatAbsolute(scheduleTime);
                }
                // The source becomes the single peer id, and the destination gets the peer names
                // exactly as the message returns them.
                request.sourceAddress = message.getSourcePeerId();
                request.destinationAddress = message.getDestinationPeerNames();
            }

            // Records the SUBMIT command name in the message's schedule header and takes the
            // packet priority from that header.
            HeaderBuilder scheduleInfo = message.ensureScheduleInfo();
            scheduleInfo.setCommand(MpcpCommand.commandName(request.command));
            request.priority = scheduleInfo.getPriority();

            //
            //   fill charge
            //
            {
                ServiceInfo chargeInfo = message.ensureReportInfo();
                request.spId = chargeInfo.getServiceProvider();
                request.serviceType = chargeInfo.getServiceId();

                String feeType = chargeInfo.getChargeType();
                // A null, empty or unrecognised charge type keeps code 1. Matching ignores case,
                // so "billing" maps to 0 and "Every_Piece" to 2.
                byte feeTypeCode = 1;   // free of charge by default
                if (feeType != null && feeType.length() > 0) {
                    if (feeType.equalsIgnoreCase("BILLING")) {
                        feeTypeCode = 0;
                    } else if (feeType.equalsIgnoreCase("FREE_OF_CHARGE")) {
                        feeTypeCode = 1;
                    } else if (feeType.equalsIgnoreCase("EVERY_PIECE")) {
                        feeTypeCode = 2;
                    } else if (feeType.equalsIgnoreCase("MONTHLY_PAYMENT")) {
                        feeTypeCode = 3;
                    } else if (feeType.equalsIgnoreCase("UPPER_LIMITED")) {
                        feeTypeCode = 4;
                    } else if (feeType.equalsIgnoreCase("CHARGE_BY_ITSELF")) {
                        feeTypeCode = 5;
                    }
                }
                // The charge value from the report info is copied unchanged into info_fee.
                request.feeType = feeTypeCode;
                request.info_fee = chargeInfo.getChargeValue();
            }

            //
            //   fill routing
            //
            LinkInfo routingInfo = message.ensureRouting();
            {
                request.moMessageId = routingInfo.getLinkId();

                String feeUserType = routingInfo.getFeeUserType();
                // A null, empty or unrecognised fee-user type keeps code 0. SOURCE_PEER,
                // SERVICE_PROVIDER and THIRD_PARTY map to 1, 2 and 3, ignoring case.
                byte feeUserCode = 0;   // destination peers by default
                if (feeUserType != null && feeUserType.length() > 0) {
                    if (feeUserType.equalsIgnoreCase("SOURCE_PEER")) {
                        feeUserCode = 1;
                    } else if (feeUserType.equalsIgnoreCase("SERVICE_PROVIDER")) {
                        feeUserCode = 2;
                    } else if (feeUserType.equalsIgnoreCase("THIRD_PARTY")) {
                        feeUserCode = 3;
                    }
                }
                request.feeUserType = feeUserCode;
                request.feeUser = routingInfo.getFeeTerminalId();
            }

            //
            //   fill message mode
            //
            {
                // Bit 1 of messageMode asks for a status report. In the else branch the whole
                // field is cleared, not just that bit, so no earlier bits survive.
                if (message.isReportNeeded()) {
                    request.messageMode |= 1;
                } else {
                    request.messageMode = 0;
                }
                // Bit 2 marks a bill payment and is added after the report bit has been set or
                // cleared.
                if (routingInfo.isPaymentBill()) {
                    request.messageMode |= 2;
                }
            }

            // Every field so far has been filled, but the packet is dropped and null returned
            // unless the body is an SSMP body, since the remaining fields come from it.
            if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("MPCPSubmitRequest", "getRequest").append("fail to get SSMP message body !").log();
                }
                return (null);
            }

            //
            //   fill message body
            //
            SsmpMessageBody sms = (SsmpMessageBody) message.getServiceProvider();
            {
                request.dataCoding = ByteCodec.convert(sms.getCharset());
                request.protocolId = sms.getProtocolId();
                // Bit 8 of messageMode mirrors bit 0x40 of the SMS class flag; getMessage maps it
                // back the same way.
                request.messageMode |= (sms.getClassFlag() & 0x40) != 0 ? 8 : 0;
                request.shortMessage = sms.getContent();
                // A null content gives a length of 0 rather than failing.
                request.smLength = request.shortMessage != null ? request.shortMessage.length : 0;
            }

            //
            //   take message mode from options
            //
            {
                SsmpOptionsHeader optionsHeader = sms.getOptionsHeader(false);
                if (optionsHeader != null) {
                    if (optionsHeader.getBoolean("MPCP", false)) {
                        // When the options hold MPCP=true, only the high nibble of the stored mode
                        // is merged in and the low bits computed above are kept. For example,
                        // stored 0x35 with computed 0x09 gives 0x30 | 0x09 = 0x39.
                        request.messageMode = (byte) (optionsHeader.getByte("MPCP.message_mode", (byte) 0) & 0xf0 | request.messageMode);
                    }
                    optionsHeader.getValue("MPCP");
                }
            }

            return (request);
        }

        // Used for delivery reports and, when SUBMIT cannot be exported, for ordinary messages as
        // well.
        if (isDeliverExportable()) {
            // Takes a fresh id from the id source. It is stored as the delivery label for a report
            // and as the schedule label otherwise.
            String sessionId = HexFormat.toHex(session.packId());
            if (message.isDeliveryReport()) {
                message.setDeliveryLabel(sessionId);
            } else {
                message.setScheduleLabel(sessionId);
            }
            // DELIVER packets are not marked for report matching, unlike SUBMIT packets.
            message.setReportMatchable(false);

            MpcpDeliver request = new MpcpDeliver();

            //
            //   fill packet parameter
            //
            {
                SessionInfo parameter = request.getParameter();
                if (parameter == null) {
                    parameter = new SessionInfo();
                    request.setParameter(parameter);
                }
                parameter.setInterval(message.getTimingFlags());
                parameter.setLabel(message.getTimingLabel());
            }

            request.serviceType = message.getReportInfoLabel();
            // Calling ensureRouting guarantees routing info exists, so the link id can be read
            // even from a message that had none.
            request.messageId = message.ensureRouting().getLinkId();

            HeaderBuilder scheduleInfo = message.ensureScheduleInfo();
            scheduleInfo.setCommand(MpcpCommand.commandName(request.command));
            // The priority is narrowed to a byte for the DELIVER packet's priority2 field.
            request.priority2 = (byte) scheduleInfo.getPriority();

            //
            //   fill report or addresses
            //
            if (message.isDeliveryReport()) {
                // Bit 1 of messageMode marks this DELIVER as a status report.
                request.messageMode |= 1;
                // A report-only message refers to the original submission by the id in its
                // schedule header; any other report uses the timing label instead.
                if (message.isReportOnly()) {
                    request.submitId = scheduleInfo.getMessageId();
                } else {
                    request.submitId = message.getTimingLabel();
                }
                DeliveryInfo deliveryInfo = message.ensureDelivery();
                request.status = deliveryInfo.getStatus();
                // The done time comes from the delivery info and the submit time from the schedule
                // header, both in the short date format that getMessage parses back.
                request.doneTime = DateFormatter.formatShort(deliveryInfo.getTime());
                request.submitTime = DateFormatter.formatShort(scheduleInfo.getTime());
                // For a report the addresses are swapped: the report goes to the original sender
                // and names the original recipients as its source.
                request.destinationAddress = message.getSourcePeerId();
                request.sourceAddress = message.getDestinationPeerNames();   // report
            } else {
                // An ordinary message keeps its addresses in their natural order and carries the
                // timing label as submitId.
                request.submitId = message.getTimingLabel();
                request.sourceAddress = message.getSourcePeerId();
                request.destinationAddress = message.getDestinationPeerNames();
            }

            // Returns null, after the labels and addresses have already been set on the message,
            // unless the body is an SSMP body.
            if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("MPCPDeliverRequest", "getMPCPDeliverRequest").append("fail to get SSMP message body !").log();
                }
                return (null);
            }

            //
            //   fill message body
            //
            SsmpMessageBody sms = (SsmpMessageBody) message.getServiceProvider();
            {
                request.dataCoding = ByteCodec.convert(sms.getCharset());
                request.protocolId = sms.getProtocolId();
                // Same class-flag mapping as the SUBMIT branch: class bit 0x40 becomes mode bit 8.
                request.messageMode |= (sms.getClassFlag() & 0x40) != 0 ? 8 : 0;
                request.shortMessage = sms.getContent();
                request.smLength = request.shortMessage != null ? request.shortMessage.length : 0;
            }

            //
            //   take message mode from options
            //
            {
                SsmpOptionsHeader optionsHeader = sms.getOptionsHeader(false);
                if (optionsHeader != null) {
                    if (optionsHeader.getBoolean("MPCP", false)) {
                        // Same high-nibble merge as for SUBMIT, applied only when the options hold
                        // MPCP=true.
                        request.messageMode = (byte) (optionsHeader.getByte("MPCP.message_mode", (byte) 0) & 0xf0 | request.messageMode);
                    }
                    optionsHeader.getValue("MPCP");
                }
            }

            return (request);
        }

        // Reached when neither direction could take the message, including a delivery report when
        // DELIVER is not exportable.
        if (DebugFlags.isEnabled(-9219149912204115968L)) {
            SimpleLog.newBuffer("MPCPGateway", getName(), "getRequest").append("message is not exportable !").log();
        }

        return (null);
    }

    /**
     * create message from request
     *
     * @param request request
     * @return message, or null
     */
    protected final SimpleMessage getMessage(SimplePacket request) {
        // The cast assumes every packet handed to this gateway is an MPCP packet; command 3 is
        // SUBMIT and command 4 is DELIVER.
        MpcpPacket packet = (MpcpPacket) request;
        if (packet.command == 3) { // fill message from MPCP SUBMIT request
            MpcpSubmit submitRequest = (MpcpSubmit) request;

            SimpleMessage message = new SimpleMessage();
            message.setServiceProvider(new SsmpMessageBody());
            // The request's error code is stored as the timing interval of the new message.
            message.setTimingInterval(submitRequest.error);

            message.setSourceGatewayName(getName());
            PacketDescriptor timingInfo = message.ensureTiming();
            {
                // Stores the new id in the field as well as the timing header, because getResponse
                // reads the field to put the same id into the SUBMIT response.
                this.sessionId = session.packId();
                timingInfo.setMessageId(HexFormat.toHex(sessionId));
            }
            // SmsFiller does the rest of the SUBMIT conversion; if it reports failure, null is
            // returned and the message is discarded.
            if (SmsFiller.fill(message, submitRequest)) {
                return (message);
            }
            return (null);
        } else if (packet.command == 4) {    // fill message from MPCP DELIVER request
            MpcpDeliver deliverRequest = (MpcpDeliver) request;

            SimpleMessage message = new SimpleMessage();
            message.setServiceProvider(new SsmpMessageBody());
            message.setTimingInterval(deliverRequest.error);

            message.setSourceGatewayName(getName());
            {
                PacketDescriptor timingInfo = message.ensureTiming();
                timingInfo.setSequence(deliverRequest.sequence);
                {
                    timingInfo.setTime(System.currentTimeMillis());
                    timingInfo.setCommand(MpcpCommand.commandName(deliverRequest.command));
                    // Builds a local id whose upper 32 bits come from the clock and whose lower
                    // bits hold the sequence. For example, sequence 5 gives an id ending in
                    // 00000005, so two DELIVERs in the same millisecond differ only by sequence.
                    long sessionId = ((System.currentTimeMillis() << 32) | deliverRequest.sequence);  // session id
                    timingInfo.setMessageId(HexFormat.toHex(sessionId));
                    timingInfo.setPriority((deliverRequest.priority2));
                }

                {
                    message.setReportInfoLabel(deliverRequest.serviceType);
                }

                //
                //   fill report flag
                //
                {
                    LinkInfo routingInfo = message.ensureRouting();
                    {
                        routingInfo.setLinkId(deliverRequest.messageId);
                    }

                    // Bit 1 of messageMode marks a status report, the same bit createRequest sets
                    // for reports.
                    message.setDeliveryReport((deliverRequest.messageMode & 0x01) != 0);
                    if (message.isDeliveryReport()) {
                        HeaderBuilder sessionInfo = message.ensureScheduleInfo();
                        {
                            sessionInfo.setMessageId(deliverRequest.submitId);     // report
                            // Only a time string of at least 10 characters is parsed; a shorter or
                            // null value leaves the time unset.
                            if ((deliverRequest.submitTime != null) &&
                                    (deliverRequest.submitTime.length() >= 10)) {
                                sessionInfo.setTime(DateFormatter.parseShort(deliverRequest.submitTime));
                            }
                        }

                        DeliveryInfo deliveryInfo = message.ensureDelivery();
                        {
                            // Both the schedule header and the delivery info get the submitId, so
                            // the report can be matched against the original submission from
                            // either.
                            deliveryInfo.setSequence(deliverRequest.sequence);
                            deliveryInfo.setMessageId(deliverRequest.submitId);    // report
                            deliveryInfo.setStatus(deliverRequest.status);
                            if ((deliverRequest.doneTime != null) &&
                                    (deliverRequest.doneTime.length() >= 10)) {
                                deliveryInfo.setTime(DateFormatter.parseShort(deliverRequest.doneTime));
                            }
                        }

                        // Reverses the address swap createRequest makes for reports, so the
                        // message's source is the report's destination.
                        message.setSourcePeerName(deliverRequest.destinationAddress);
                        // Existing destinations are cleared first, so the message always ends with
                        // exactly one destination.
                        if (message.getDestinationPeerCount() > 0) {
                            message.clearDestinationPeers();
                        }
                        message.addDestinationPeerName(deliverRequest.sourceAddress);   // report
                    } else {
                        message.setSourcePeerName(deliverRequest.sourceAddress);
                        if (message.getDestinationPeerCount() > 0) {
                            message.clearDestinationPeers();
                        }
                        message.addDestinationPeerName(deliverRequest.destinationAddress);
                    }
                }

                if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
                    if (DebugFlags.isEnabled(-9217179587367141376L)) {
                        SimpleLog.newBuffer("MPCPDeliverMessage", "getMessage").append("fail to get SSMP message body !").log();
                    }
                    return (null);
                }

                //
                //   fill message body
                //
                SsmpMessageBody sms = (SsmpMessageBody) message.getServiceProvider();
                {
                    sms.setCharset(ByteCodec.convert(deliverRequest.dataCoding));
                    sms.setProtocolId(deliverRequest.protocolId);
                    // Mode bit 8 becomes class flag 0x40, the reverse of the mapping in
                    // createRequest.
                    sms.setClassFlag((byte) (((deliverRequest.messageMode & 0x08) != 0) ? 0x40 : 0x00));
                    sms.setContent(deliverRequest.shortMessage);
                }

                //
                //   fill options
                //
                {
                    // Passing true asks for the options header to be created if it is missing.
                    SsmpOptionsHeader optionsHeader                   // create options
                            = sms.getOptionsHeader(true);                   //(-- if required --)
                    if (optionsHeader != null) {
                        // Stores MPCP=true and the whole mode byte, so a later createRequest for
                        // this message can bring back its high nibble.
                        optionsHeader.setBoolean("MPCP", true);
                        optionsHeader.setMpcpMessageMode(deliverRequest.messageMode);
                    }
                }
            }

            return (message);
        } else {
            // Any command other than SUBMIT or DELIVER produces no message.
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("MPCPGateway", getName(), "getMessage").append("fail to get message from packet !").log();
            }
        }

        return (null);
    }

    /**
     * set response of MPCP request to message
     *
     * @param message  message
     * @param response response
     * @return true if response is set
     */
    protected final boolean setResponse(SimpleMessage message, SimplePacket response) {
        MpcpPacket responsePDU = (MpcpPacket) response;
        // Response commands are the request command with the top bit set, so 0x80000003 answers
        // SUBMIT and 0x80000004 answers DELIVER.
        if (responsePDU.command == 0x80000003) {  // set MPCP SUBMIT response to message
            MpcpSubmitResponse submitResponse = (MpcpSubmitResponse) response;

            //
            //   set head of PDU to message
            //
            {
                HeaderBuilder sessionInfo = message.ensureScheduleInfo();
                sessionInfo.setTime(System.currentTimeMillis());
                sessionInfo.setSequence(submitResponse.sequence);
                // The message id assigned by the far side for the submission is recorded, together
                // with the numeric status and its name from MpcpStatus.
                sessionInfo.setMessageId(submitResponse.messageId);
                sessionInfo.setStatus(submitResponse.error);
                sessionInfo.setStatusText(MpcpStatus.statusName(submitResponse.error));
            }

            return (true);
        } else if (responsePDU.command == 0x80000004) {  // set MPCP DELIVER response to message
            MpcpDeliverResponse deliverResponse = (MpcpDeliverResponse) response;

            //
            //   set head of PDU to message
            //
            {
                HeaderBuilder sessionInfo = message.ensureScheduleInfo();
                sessionInfo.setTime(System.currentTimeMillis());
                sessionInfo.setSequence(deliverResponse.sequence);
                {
                    // A DELIVER response has no message id field, so an id is made the same way as
                    // in getMessage: clock in the upper bits, sequence in the lower.
                    long sessionId = ((System.currentTimeMillis() << 32) | deliverResponse.sequence);  // session id
                    sessionInfo.setMessageId(HexFormat.toHex(sessionId));
                }
                sessionInfo.setStatus(deliverResponse.error);
                sessionInfo.setStatusText(MpcpStatus.statusName(deliverResponse.error));
            }

            return (true);
        } else {
            // Any other response type leaves the message untouched and returns false.
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("MPCPGateway", getName(), "setResponse").append("fail to set response of packet !").log();
            }
        }

        return (false);
    }

    /**
     * make response of MPCP request
     *
     * @param request request
     * @return response, or null
     */
    protected final SimplePacket getResponse(SimplePacket request) {
        MpcpPacket requestPDU = (MpcpPacket) request;

        SimplePacket response     // response PDU
                = null;
        // Handles commands 1 (login), 2 (logout), 3 (SUBMIT), 4 (DELIVER) and 8 (active test);
        // each response reuses the request's sequence so the peer can pair them.
        switch (requestPDU.command) {
            case 1:
                response = new MpcpLoginResponse(requestPDU.sequence);
                break;
            case 2:
                response = new MpcpLogoutResponse(requestPDU.sequence);
                break;
            case 3: {
                response = new MpcpSubmitResponse(requestPDU.sequence); // response to SUBMIT
                {
                    MpcpSubmitResponse submitResponse = ((MpcpSubmitResponse) response);

                    // A request that already carries an error is answered with that error and no
                    // message id. Otherwise handleRequestPacket decides the error code.
                    if (requestPDU.error == 0) {
                        // Only requests without an error are passed on. Success gives error 0 and
                        // refusal gives -1.
                        boolean afterList = handleRequestPacket(requestPDU);
                        if (afterList) {
                            submitResponse.error = 0;
                        } else {
                            submitResponse.error = -1;
                        }
                        // The id comes from the sessionId field, so it matches this SUBMIT only if
                        // getMessage stored its id during handleRequestPacket. Otherwise an
                        // earlier SUBMIT's id is sent.
                        submitResponse.messageId = HexFormat.toHex(sessionId);
                    } else {
                        // A request that arrived with an error gets that error echoed back and no
                        // message id.
                        submitResponse.error = requestPDU.error;
                    }
                }
            }
            break;
            case 4: {
                response = new MpcpDeliverResponse(requestPDU.sequence); // response to DELIVER
                MpcpDeliverResponse deliverResponse = ((MpcpDeliverResponse) response);
                if (requestPDU.error == 0) {
                    // Same handling as SUBMIT, except that a DELIVER response carries no message
                    // id.
                    boolean afterList = handleRequestPacket(requestPDU);
                    if (afterList) {
                        deliverResponse.error = 0;
                    } else {
                        deliverResponse.error = -1;
                    }
                } else {
                    deliverResponse.error = requestPDU.error;
                }
            }
            break;
            // Active-test and login/logout responses are built directly, without passing the
            // request on.
            case 8:
                response = new MpcpActiveTestResponse(requestPDU.sequence); // response to ACTIVE_TEST
                break;
            // Unknown commands get no response at all, rather than an error response.
            default:
                if (DebugFlags.isEnabled(-9219149912204115968L)) {
                    SimpleLog.newBuffer("MPCPGateway", getName(), "getResponse").append("invalid MPCP request !").log();
                }
                return (null);
        }

        // Copies the priority and passes the request's parameter to the response so they travel
        // together through later processing; the default case has already returned.
        response.priority = requestPDU.priority;
        response.setParameter(requestPDU.getParameter());
        return (response);
    }
}
