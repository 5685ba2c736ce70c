/*
 * Converts between generic SimpleMessage objects and SMIAS packets, and builds the reply packet
 * for each incoming SMIAS request. createRequest turns an outgoing message into a submit or a
 * deliver packet, depending on which direction the gateway allows (see getExportableMask).
 * getMessage does the reverse for incoming submit (command 4) and deliver (command 5) packets.
 * setResponse copies the peer's submit or deliver response onto the message, and getResponse
 * builds the reply keyed by the request command. The lastTime field links getMessage and
 * getResponse: getMessage must handle a submit before getResponse builds that submit's reply.
 */
package com.zalrelia.smias2;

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
import com.zalrelia.message.sms.convert.PacketCodec;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.gateway3.SMPacketGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.smias.session.SmiasSession;
import com.zalrelia.n.profile.ConnectionImpl;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.smias.AlertResponse;
import com.zalrelia.smias.CancelRequest;
import com.zalrelia.smias.CreateRequest;
import com.zalrelia.smias.DeliverRequest;
import com.zalrelia.smias.DeliverResponse;
import com.zalrelia.smias.MessageHeader;
import com.zalrelia.smias.MessageType;
import com.zalrelia.smias.ResultResponse;
import com.zalrelia.smias.SmiasSubmit;
import com.zalrelia.smias.SmiasTerminateResponse;
import com.zalrelia.j.mpcp.MpcpStatus;
import com.zalrelia.smias.SubmitResponse;

import java.io.File;

/**
 * Each override fills a hook of SMPacketGateway, so packet framing and transport stay in the base
 * class and only SMIAS field mapping lives here.
 */
public final class SmiasGateway extends SMPacketGateway {
    /**
     * Id drawn from clock for the most recent incoming submit in getMessage; getResponse sends it
     * in hex as the submit reply's spId. It holds only the latest value, so a reply reflects
     * whichever submit getMessage handled last.
     */
    private long lastTime;
    /**
     * Id source built from the gateway name. Its packId() values become hex labels for outgoing
     * deliver messages and incoming submits.
     */
    private MsgId clock;

    /*
     *  デフォルトのゲートウェイ種別名を使用
     */
    public SmiasGateway(String gwName) {
        // Uses the fixed gateway type through the private constructor, which also builds clock
        // from the gateway name.
        this("gateway.smias", gwName);
        clock = new MsgId(gwName);
    }

    /**
     * Only reachable through the public constructor, so every instance uses the SMIAS gateway
     * type.
     */
    private SmiasGateway(String gwType, String gwName) {
        super(gwType, gwName);
        clock = new MsgId(gwName);
    }

    @Override
    public final void finalize() {
        // Runs the base cleanup first, then releases the id source.
        super.finalize();
        clock = null;
    }

    // 設定からコネクションを作成
    @Override
    public final Transport toCredential(ConfigNode config) {
        // The connection is built directly from the given config node, with no SMIAS-specific
        // settings added here.
        return new ConnectionImpl(config);
    }

    @Override
    public final Session createSession(int sessionFlag, String sessionType) {
        // The session name is the gateway name followed by the session flag in HexFormat.toHex
        // form inside "session[...]". Two sessions with the same flag therefore get the same name.
        String sessionName = new StringBuffer()
                .append(getGatewayName())
                .append(".session[").append(HexFormat.toHex(sessionFlag)).append("]")
                .toString();

        // Only known session types get a SmiasSession. The flag is applied before the session is
        // returned so the session carries it from the start.
        if (SessionTypeChecks.isKnownType(sessionType)) { // 既知の種類ならば SMIAS セッションを作成
            SmiasSession session;
            (session = new SmiasSession(sessionType, sessionName)).setFlags(sessionFlag);
            /*
             *  セッションごとのデータディレクトリ
             */
            String sessionFile = HexFormat.toHex(sessionFlag);
            // Each session's data directory sits under the gateway directory and is named by the
            // same hex flag as the session name. Sessions with equal flags share a directory.
            session.setDirectory(new File(getDirectory(), sessionFile));
            return session;
        }

        // Unknown session types are left to the base gateway.
        return super.createSession(sessionFlag, sessionType); // 継承元に委譲
    }

    /*
     *  登録数が正のセッション種別について、許可された方向をビットマスクで返す（4 → 0x01、5 → 0x02）
     */
    @Override
    protected final int getExportableMask() {
        // Only session types with a positive count from get(type) contribute. Bit 0x01 is set if
        // that type allows code 4 and bit 0x02 if it allows code 5, the same codes getMessage
        // treats as submit and deliver. For example, one type with count 2 that allows only 5
        // gives 0x02.
        int mask = 0x00;
        String sessionType;

        for (int s = 0; s < SessionTypeNames.sessionTypes.length; s++) {
            if (get(sessionType = SessionTypeNames.sessionTypes[s]) > 0) {
                mask |= SmiasSession.isAllowedForSession(sessionType, 4) ? 0x01 : 0x00;
                mask |= SmiasSession.isAllowedForSession(sessionType, 5) ? 0x02 : 0x00;
            }
        }

        return mask;
    }

    /*
     * createRequest():
     *  Gatewayから下がSMIASデータに対する変換関数
     */
    @Override
    protected final SimplePacket createRequest(SimpleMessage message) {
        // A submit is built only when submit is exportable and the message is not a delivery
        // report. Otherwise a deliver is built if deliver is exportable, and any other case
        // returns null. For example, a delivery report is always sent as a deliver, even when
        // submit export is allowed.
        if (isSubmitExportable() && !message.isDeliveryReport()) {
            // Submits are marked matchable so a later report can be matched to them; the deliver
            // path sets this to false.
            message.setReportMatchable(true);

            SmiasSubmit request;
            SessionInfo parameter;
            request = new SmiasSubmit();
            /*
             *  送信先設定
             */
            if ((parameter = request.getParameter()) == null) {
                request.setParameter(parameter = new SessionInfo());
            }
            parameter.setSourceGateway(message.getSourceGatewayName());
            parameter.setDestinationGateway(message.getDestinationGatewayName());

            long schedule;
            // Schedule and expiry are only formatted when positive. A zero or negative value
            // leaves the packet field at its default.
            if ((schedule = message.getSchedule()) > 0) {
                request.schedule = DateFormatter.formatDateTime(schedule);
            }
            long expirationTime;
            if ((expirationTime = message.getExpirationTime()) > 0) {
                request.validityPeriod = DateFormatter.formatDateTime(expirationTime);
            }

            request.sourceAddress = message.getSourcePeerId();
            // The count is narrowed to a byte, so counts above 127 turn negative (200 becomes
            // -56). The address array is then not built, and no addresses are copied.
            request.destinationCount = (byte) message.getDestinationPeerCount();

            if (request.destinationCount > 0) {
                request.destinationAddresses = new String[request.destinationCount];

                for (int pos = 0; pos < request.destinationCount; pos++) {
                    request.destinationAddresses[pos] = message.getDestinationPeerName(pos);
                }
            }

            HeaderBuilder header = message.ensureScheduleInfo();
            // The header command is set from the submit packet's own command code, so the message
            // records which SMIAS operation carried it.
            header.setCommand(MessageType.fromCode(request.command));
            request.priority = header.getPriority();

            ServiceInfo serviceInfo = message.ensureReportInfo();
            request.serviceType = serviceInfo.getServiceId();
            request.spId = serviceInfo.getSpId();

            String feeType = serviceInfo.getFeeType();
            // The fee type name is matched case-insensitively to a code, for example
            // "monthly_payment" gives 0x03. A null, empty or unrecognised name gives 0x01, the
            // same code as FREE_OF_CHARGE.
            request.feeType = (byte) (((feeType != null) && (feeType.length() > 0)) ?
                    (feeType.equalsIgnoreCase("BILLING") ? 0x00 :
                    feeType.equalsIgnoreCase("FREE_OF_CHARGE") ? 0x01 :
                    feeType.equalsIgnoreCase("EVERY_PIECE") ? 0x02 :
                    feeType.equalsIgnoreCase("MONTHLY_PAYMENT") ? 0x03 :
                    feeType.equalsIgnoreCase("UPPER_LIMITED") ? 0x04 :
                    feeType.equalsIgnoreCase("CHARGE_BY_ITSELF") ? 0x05 :
                    0x01) :
                    0x01);
            request.infoFee = serviceInfo.getFeeCode();

            LinkInfo linkInfo = message.ensureRouting();
            String feeUserType = linkInfo.getFeeUserType();

            // The fee user name is matched case-insensitively in the same way. A null, empty or
            // unknown value gives 0x00, the same code as DESTINATION_PEERS.
            request.feeUserType = (byte) (((feeUserType != null) && (feeUserType.length() > 0)) ?
                    (feeUserType.equalsIgnoreCase("DESTINATION_PEERS") ? 0x00 :
                    feeUserType.equalsIgnoreCase("SOURCE_PEER") ? 0x01 :
                    feeUserType.equalsIgnoreCase("SERVICE_PROVIDER") ? 0x02 :
                    feeUserType.equalsIgnoreCase("THIRD_PARTY") ? 0x03 :
                    0x00) :
                    0x00);

            request.feeUser = linkInfo.getFeeTerminalId();

            // The message mode is assembled bit by bit: 0x01 means a report is wanted, 0x02 is set
            // below for payment bills, 0x08 comes from the class flag, and the upper nibble may
            // come from the SMIAS options. When no report is wanted, the field is reset to 0 here.
            if (message.isReportNeeded()) {
                request.messageMode |= 0x01;
            } else {
                request.messageMode = 0x00;
            }

            if (linkInfo.isPaymentBill()) {
                request.messageMode |= 0x02;
            }
            /*
             *  メッセージボディは SSMPMessageBody に限る
             */
            if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("SMIASSubmitRequest", "getRequest").writeCString("fail to get SSMP message body !").send();
                }

                return null;
            }

            SsmpMessageBody body = (SsmpMessageBody) message.getServiceProvider();
            request.dataCoding = ByteCodec.encode(body.getCharset());
            request.protocolId = body.getProtocolId();
            // Class flag bit 0x40 becomes mode bit 0x08. getMessage maps 0x08 back to 64, so the
            // bit survives a round trip.
            request.messageMode |= (body.getClassFlag() & 0x40) != 0 ?
                    0x08 : 0x00;
            request.shortMessage = body.getContent();
            // Null content gives a length of 0 instead of failing.
            request.smLength = (request.shortMessage != null) ? request.shortMessage.length : 0;
            // With false, the options header may come back null, and then the option merge below
            // is skipped.
            SsmpOptionsHeader options = body.getOptionsHeader(false);

            if (options != null) {
                if (options.getBoolean("SMIAS", false)) {
                    // Only the upper four bits of SMIAS.message_mode (default 0) are ORed in, so
                    // the low bits computed above stay. For example, an option of 0x35 with a
                    // computed mode of 0x03 gives 0x33.
                    request.messageMode = (byte) ((options.getByte("SMIAS.message_mode", (byte) 0x00) & 0xF0) | request.messageMode);
                }

                // Options for other protocols are dropped and the SMIAS ones kept.
                options.clearOtherProtocols("SMIAS");
            }

            return request;
        } else if (isDeliverExportable()) {
            // A fresh hex id from clock labels the message. A report stores it as the delivery
            // label and an ordinary message as the schedule label.
            String messageId = HexFormat.toHex(clock.packId());

            if (message.isDeliveryReport()) {
                message.setDeliveryLabel(messageId);
            } else {
                message.setScheduleLabel(messageId);
            }

            message.setReportMatchable(false);

            DeliverRequest request;
            SessionInfo parameter;
            request = new DeliverRequest();

            if ((parameter = request.getParameter()) == null) {
                request.setParameter(parameter = new SessionInfo());
            }

            parameter.setSourceGateway(message.getSourceGatewayName());
            parameter.setDestinationGateway(message.getDestinationGatewayName());

            request.reportInfoLabel = message.getReportInfoLabel();

            HeaderBuilder header = message.ensureScheduleInfo();
            header.setCommand(MessageType.fromCode(request.command));
            // The header priority is narrowed to a byte for the packet field.
            request.headerPriority = (byte) header.getPriority();

            // Flag bit 0x01 marks a report. For a report, peerId is the source and peerName the
            // first destination, and the delivery status travels in sourceAddress. Ordinary
            // messages swap the two peers. getMessage reverses the same mapping, so peers survive
            // a round trip.
            if (message.isDeliveryReport()) {
                request.flags |= 0x01;
                // A report-only message takes its timing label from the schedule header; otherwise
                // the message's own timing label is used.
                request.timingLabel = message.isReportOnly() ? header.getLabel() : message.getTimingLabel();

                DeliveryInfo deliveryInfo = message.ensureDelivery();
                request.sourceAddress = deliveryInfo.getStatus();
                request.deliveryTime = DateFormatter.formatDate(deliveryInfo.getTime());

                request.scheduleTime = DateFormatter.formatDate(header.getTime());
                request.peerId = message.getSourcePeerId();
                request.peerName = message.getFirstDestinationPeerName();
            } else {
                request.timingLabel = message.getTimingLabel();
                request.peerName = message.getSourcePeerId();
                request.peerId = message.getFirstDestinationPeerName();
            }
            /*
             *  メッセージボディは SSMPMessageBody に限る
             */
            if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("SMIASDeliverRequest", "getSMIASDeliverRequest").writeCString("fail to get SSMP message body !").send();
                }

                return null;
            }

            SsmpMessageBody hashMessageBody = (SsmpMessageBody) message.getServiceProvider();
            request.dataCoding = ByteCodec.encode(hashMessageBody.getCharset());
            request.protocolId = hashMessageBody.getProtocolId();
            // The class flag maps to bit 0x08 of flags, as in the submit branch.
            request.flags |= (hashMessageBody.getClassFlag() & 0x40) != 0 ?
                    0x08 : 0x00;

            request.shortMessage = hashMessageBody.getContent();
            request.smLength = (request.shortMessage != null) ? request.shortMessage.length : 0;
            SsmpOptionsHeader hashOptions = hashMessageBody.getOptionsHeader(false);

            if (hashOptions != null) {
                if (hashOptions.getBoolean("SMIAS", false)) {
                    // The upper nibble of SMIAS.message_mode is merged into flags, keeping bits
                    // 0x01 and 0x08 set above.
                    request.flags = (byte) ((hashOptions.getByte("SMIAS.message_mode", (byte) 0x00) & 0xF0) | request.flags);
                }

                hashOptions.clearOtherProtocols("SMIAS");
            }

            return request;
        } else {
            // Reached when neither direction is exportable, for example a mask of 0 because no
            // session type has a positive count.
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("SMIASGateway", getGatewayName(), "getRequest").writeCString("message is not exportable !").send();
            }

            return null;
        }
    }

    @Override
    protected final SimpleMessage getMessage(SimplePacket packet) {
        SimpleMessage message;
        /*
         *  SMIAS Submit
         */
        if (((MessageHeader) packet).command == 4) {
            SmiasSubmit request = (SmiasSubmit) packet;
            (message = new SimpleMessage()).setServiceProvider(new SsmpMessageBody());
            // The packet's error field is stored as the message's timing interval.
            message.setTimingInterval(request.error);
            message.setSourceGatewayName(getGatewayName());

            PacketDescriptor descriptor = message.ensureTiming();
            // The new id is kept in lastTime and also set as the timing label, so the spId that
            // getResponse returns for this submit equals the label on the message.
            lastTime = clock.packId();
            descriptor.setLabel(HexFormat.toHex(lastTime));

            // The remaining submit fields are decoded by PacketCodec. On failure the result is
            // null, although lastTime has already been updated.
            if (PacketCodec.decodeSubmit(message, request)) {
                return message;
            } else {
                return null;
            }
        } else if (((MessageHeader) packet).command == 5) {
            /*
             *  SMIAS Deliver
             */
            DeliverRequest request = (DeliverRequest) packet;
            (message = new SimpleMessage()).setServiceProvider(new SsmpMessageBody());
            message.setTimingInterval(request.error);
            message.setSourceGatewayName(getGatewayName());

            PacketDescriptor descriptor;
            (descriptor = message.ensureTiming()).setSequence(request.sequence);
            // Incoming delivers are stamped with the receive time, and their label combines that
            // time with the sequence, as the following comment describes.
            descriptor.setTimestamp(System.currentTimeMillis());
            descriptor.setCommand(MessageType.fromCode(request.command));
            // 上位32ビットに現在時刻、下位に通番を詰めたラベル
            descriptor.setLabel(HexFormat.toHex(System.currentTimeMillis() << 32 | request.sequence));
            descriptor.setPriority(request.headerPriority);

            message.setReportInfoLabel(request.reportInfoLabel);
            // Bit 0x01 of flags chooses between the report and ordinary layouts, mirroring
            // createRequest.
            message.setDeliveryReport((request.flags & 0x01) != 0);

            if (message.isDeliveryReport()) {
                HeaderBuilder header;
                (header = message.ensureScheduleInfo()).setLabel(request.timingLabel);
                // Times are parsed only when the string has at least 10 characters. A null or
                // shorter value leaves the timestamp unset.
                if (request.scheduleTime != null && request.scheduleTime.length() >= 10) {
                    header.setTimestamp(DateFormatter.parseDateTime(request.scheduleTime));
                }

                DeliveryInfo deliveryInfo;
                (deliveryInfo = message.ensureDelivery()).setSequence(request.sequence);
                deliveryInfo.setLabel(request.timingLabel);
                // For reports, sourceAddress carries the delivery status, as createRequest packs
                // it.
                deliveryInfo.setStatus(request.sourceAddress);
                if (request.deliveryTime != null && request.deliveryTime.length() >= 10) {
                    deliveryInfo.setTime(DateFormatter.parseDateTime(request.deliveryTime));
                }

                message.setSourcePeerId(request.peerId);
                // The destination list is cleared before the single peer from the packet is added,
                // so exactly one destination remains.
                if (message.getDestinationPeerCount() > 0) {
                    message.clearDestinationPeers();
                }
                message.addDestinationPeerName(request.peerName);
            } else {
                message.setSourcePeerId(request.peerName);
                if (message.getDestinationPeerCount() > 0) {
                    message.clearDestinationPeers();
                }
                message.addDestinationPeerName(request.peerId);
            }

            if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("SMIASDeliverMessage", "getMessage").writeCString("fail to get SSMP message body !").send();
                }

                return null;
            }

            SsmpMessageBody body;
            (body = (SsmpMessageBody) message.getServiceProvider()).setCharset(ByteCodec.encode(request.dataCoding));
            body.setProtocolId(request.protocolId);
            // Flag bit 0x08 becomes class flag 64 (0x40), the inverse of createRequest.
            body.setClassFlag((request.flags & 0x08) == 0 ? (byte) 0 : (byte) 64);
            body.setContent(request.shortMessage);

            SsmpOptionsHeader options;
            // With true the header can be obtained. Marking it SMIAS and storing the full flags
            // byte lets createRequest merge the upper nibble back later.
            if ((options = body.getOptionsHeader(true)) != null) {
                options.setBoolean("SMIAS", true);
                options.setSmiasMessageMode(request.flags);
            }

            return message;
        } else {
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("SMIASGateway", getGatewayName(), "getMessage").writeCString("fail to get message from packet !").send();
            }

            return null;
        }
    }

    @Override
    protected final boolean setResponse(SimpleMessage message, SimplePacket packet) {
        /*
         *  SMIAS Submit Resp
         */
        if (((MessageHeader) packet).command == 0x80000004) {
            SubmitResponse response = (SubmitResponse) packet;
            HeaderBuilder header;
            (header = message.ensureScheduleInfo()).setTimestamp(System.currentTimeMillis());
            header.setSequence(response.sequence);
            // The peer's spId becomes the header label, and the numeric error is stored with its
            // MpcpStatus name.
            header.setLabel(response.spId);
            header.setStatus(response.error);
            header.setStatusText(MpcpStatus.statusName(response.error));
            return true;
        } else if (((MessageHeader) packet).command == 0x80000005) {
            /*
             *  SMIAS Deliver Resp
             */
            DeliverResponse response = (DeliverResponse) packet;
            HeaderBuilder header;
            (header = message.ensureScheduleInfo()).setTimestamp(System.currentTimeMillis());
            header.setSequence(response.sequence);
            // Deliver responses carry no id, so the label is built like the one in getMessage:
            // current time shifted left 32 bits, ORed with the sequence.
            header.setLabel(HexFormat.toHex(System.currentTimeMillis() << 32 | response.sequence));
            header.setStatus(response.error);
            header.setStatusText(MpcpStatus.statusName(response.error));
            return true;
        } else {
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("SMIASGateway", getGatewayName(), "setResponse").writeCString("fail to set response of packet !").send();
            }

            // Any other packet type is not a response this gateway handles, so nothing is written
            // to the message.
            return false;
        }
    }

    @Override
    protected final SimplePacket getResponse(SimplePacket packet) {
        SimplePacket response;
        MessageHeader requestHeader = (MessageHeader) packet;

        // Every reply echoes the request's sequence. Only submit (4) and deliver (5) compute an
        // error code; codes 1, 2 and 6 to 8 just build their matching packet. Any other code
        // returns null with an optional debug log.
        switch (requestHeader.command) {
            case 1:
                response = new CreateRequest(requestHeader.sequence);
                break;
            case 2:
                response = new SmiasTerminateResponse(requestHeader.sequence);
                break;
            case 4:
                response = new SubmitResponse(requestHeader.sequence);
                // When the request already carries an error, that error is returned as is.
                // Otherwise handleRequestPacket decides, and spId returns the id stored by getMessage.
                if (requestHeader.error == 0) {
                    ((SubmitResponse) response).error = handleRequestPacket(requestHeader) ? 0 : -1;
                    ((SubmitResponse) response).spId = HexFormat.toHex(lastTime);
                } else {
                    ((SubmitResponse) response).error = requestHeader.error;
                }
                break;
            case 5:
                response = new DeliverResponse(requestHeader.sequence);
                // The same rule as for submit applies: a request error is echoed, otherwise
                // handleRequestPacket's result becomes 0 or -1. No id is returned.
                if (requestHeader.error == 0) {
                    ((DeliverResponse) response).error = handleRequestPacket(requestHeader) ? 0 : -1;
                } else {
                    ((DeliverResponse) response).error = requestHeader.error;
                }
                break;
            case 6:
                response = new CancelRequest(requestHeader.sequence);
                break;
            case 7:
                response = new ResultResponse(requestHeader.sequence);
                break;
            case 8:
                response = new AlertResponse(requestHeader.sequence);
                break;
            default:
                if (DebugFlags.isEnabled(-9219149912204115968L)) {
                    SimpleLog.newBuffer("SMIASGateway", getGatewayName(), "getResponse").writeCString("invalid SMIAS request !").send();
                }

                return null;
        }

        // The request's priority and parameter are carried onto the reply before it is returned.
        response.priority = requestHeader.priority;
        response.setParameter(requestHeader.getParameter());
        return response;
    }
}
