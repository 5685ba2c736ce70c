package com.zalrelia.i.sms;

import com.zalrelia.DateFormatter;
import com.zalrelia.HexFormat;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.i.e.cmpp.FeeTypeCodec;
import com.zalrelia.i.e.cmpp.UserTypeCodec;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.j.cmpp.CMPP3Deliver;
import com.zalrelia.j.cmpp.CmppDeliver;
import com.zalrelia.j.cmpp.CommandTypes;
import com.zalrelia.j.cmpp.SubmitRequest;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;

/**
 * Converts between messages and the CMPP submit and deliver packets, with the same fields as the
 * HTTP CMPP gateway puts in its forms.
 */
public final class CmppMessageConverter {

    /**
     * Fills a submit from the message. Returns false when the message has no SSMP body.
     */
    public static boolean parseSubmitRequest(SimpleMessage msg, SubmitRequest submit) {
        long time = msg.getSchedule();
        if (time > 0L) {
            submit.atTime = DateFormatter.format(time);
        }
        time = msg.getExpirationTime();
        if (time > 0L) {
            submit.validTime = DateFormatter.format(time);
        }
        submit.srcTerminalId = msg.getSourcePeerName();
        int count = msg.getDestinationPeerCount();
        submit.destUsrTl = (byte) count;
        submit.destTerminalIds = new String[count];
        for (int i = 0; i < count; i++) {
            submit.destTerminalIds[i] = msg.getDestinationPeerName(i);
        }
        HeaderBuilder header = msg.ensureScheduleInfo();
        header.setCommand(CommandTypes.forCode(4));
        submit.priority = header.getPriority();
        submit.msgLevel = submit.priority;
        ServiceInfo service = msg.ensureReportInfo();
        submit.serviceId = service.getServiceId();
        submit.msgSrc = service.getServiceProvider();
        submit.feeType = FeeTypeCodec.encodeFeeType(service.getFeeType());
        submit.feeCode = Integer.toString(service.getFeeCode());
        LinkInfo link = msg.ensureRouting();
        submit.feeUserType = UserTypeCodec.nameToType(link.getFeeUserType());
        submit.feeTerminalId = link.getFeeTerminalId();
        // A report needed by the message wins over one requested by the link.
        if (msg.isReportNeeded()) {
            submit.registeredDelivery = 1;
        } else if (link.isPaymentBill()) {
            submit.registeredDelivery = 2;
        }
        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("CMPPSubmitRequest", "getRequest").message("fail to get SSMP message body !").log();
            }
            return false;
        }
        SsmpMessageBody body = (SsmpMessageBody) msg.getServiceProvider();
        submit.msgContent = body.getContent();
        submit.msgLength = (submit.msgContent != null ? submit.msgContent.length : 0);
        submit.msgFmt = ByteCodec.mapCoding(body.getCoding());
        submit.tpPid = body.getProtocolId();
        submit.tpUdhi = (byte) ((body.getClassFlag() & 0x40) != 0 ? 1 : 0);
        // a single part unless the CMPP options of the message say otherwise
        submit.pkTotal = 1;
        submit.pkNumber = 1;
        SsmpOptionsHeader options = body.getOptions(false);
        if (options != null) {
            if (options.getBoolean("CMPP", false)) {
                submit.msgId = options.getLong("CMPP.msg_id", 0L);
                submit.pkTotal = options.getByte("CMPP.pk_total", (byte) 1);
                submit.pkNumber = options.getByte("CMPP.pk_number", (byte) 1);
            }
            options.clearOtherProtocols("CMPP");
        }
        return true;
    }

    /**
     * Fills a deliver, or its status report when the message is a delivery report, from the
     * message. Returns false when the message has no SSMP body.
     */
    public static boolean parseDeliverRequest(SimpleMessage msg, CmppDeliver deliver) {
        deliver.serviceId = msg.getReportInfoLabel();
        HeaderBuilder header = msg.ensureScheduleInfo();
        header.setCommand(CommandTypes.forCode(5));
        deliver.priority = header.getPriority();
        if (msg.isDeliveryReport()) {
            deliver.registeredDelivery = 1;
            deliver.msgId = HexFormat.parseLong(msg.getDeliveryLabel());
            // Report-only messages take the submit id from the schedule header label; a message
            // that no peer submitted here (one from the console) has none and reports id 0.
            String submitLabel = (msg.isReportOnly() ? header.getLabel() : msg.getTimingLabel());
            deliver.submitId = (submitLabel != null ? HexFormat.parseLong(submitLabel) : 0L);
            DeliveryInfo delivery = msg.ensureDelivery();
            deliver.status = delivery.getStatus();
            deliver.submitTime = DateFormatter.format(header.getTime());
            deliver.doneTime = DateFormatter.format(delivery.getTime());
            deliver.smscSequence = delivery.getSequenceId();
            // the report block, 71 bytes with the 32-byte terminal of CMPP 3.0, 60 with 21 bytes
            deliver.msgLength = (deliver instanceof CMPP3Deliver ? 71 : 60);
            // the report names the mobile that the submit went to and goes back to its source
            deliver.destTerminalId = msg.getFirstDestinationPeerName();
            deliver.destinationId = msg.getSourcePeerName();
            deliver.srcTerminalId = msg.getFirstDestinationPeerName();
            return true;
        }
        deliver.msgId = HexFormat.parseLong(msg.getScheduleLabel());
        deliver.srcTerminalId = msg.getSourcePeerName();
        deliver.destinationId = msg.getFirstDestinationPeerName();
        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("CMPPDeliverRequest", "getRequest").message("fail to get SSMP message body !").log();
            }
            return false;
        }
        SsmpMessageBody body = (SsmpMessageBody) msg.getServiceProvider();
        deliver.msgFmt = ByteCodec.mapCoding(body.getCoding());
        deliver.tpPid = body.getProtocolId();
        deliver.tpUdhi = (byte) ((body.getClassFlag() & 0x40) != 0 ? 1 : 0);
        deliver.msgContent = body.getContent();
        deliver.msgLength = (deliver.msgContent != null ? deliver.msgContent.length : 0);
        return true;
    }

    /**
     * Fills the message from a received deliver or status report. Returns false when the message
     * has no SSMP body.
     */
    public static boolean buildDeliverMessage(SimpleMessage msg, CmppDeliver deliver) {
        PacketDescriptor desc = msg.ensureTiming();
        desc.setSequence(deliver.sequence);
        desc.setCommand(CommandTypes.forCode(5));
        desc.setLabel(HexFormat.format(deliver.msgId));
        desc.setPriority(deliver.priority);
        msg.setReportInfoLabel(deliver.serviceId);
        msg.setDeliveryReport((deliver.registeredDelivery & 0x0F) == 1);
        if (msg.getDestinationPeerCount() > 0) {
            msg.clearDestinationPeers();
        }
        if (msg.isDeliveryReport()) {
            HeaderBuilder header = msg.ensureScheduleInfo();
            header.setLabel(HexFormat.format(deliver.submitId));
            // times shorter than 10 characters are left unset
            if (deliver.submitTime != null && deliver.submitTime.length() >= 10) {
                header.setTime(DateFormatter.parse(deliver.submitTime));
            }
            DeliveryInfo delivery = msg.ensureDelivery();
            delivery.setMessageId(HexFormat.format(deliver.msgId));
            delivery.setStatus(deliver.status);
            if (deliver.doneTime != null && deliver.doneTime.length() >= 10) {
                delivery.setTime(DateFormatter.parse(deliver.doneTime));
            }
            // the report keeps the direction of its submit: to the mobile that it names
            msg.setSourcePeerName(deliver.destinationId);
            msg.addDestinationPeerName(deliver.destTerminalId);
        } else {
            msg.setSourcePeerName(deliver.srcTerminalId);
            msg.addDestinationPeerName(deliver.destinationId);
        }
        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("CMPPDeliverMessage", "getMessage").message("fail to get SSMP message body !").log();
            }
            return false;
        }
        SsmpMessageBody body = (SsmpMessageBody) msg.getServiceProvider();
        body.setCharset(ByteCodec.mapCoding(deliver.msgFmt));
        body.setProtocolId(deliver.tpPid);
        body.setClassFlag(deliver.tpUdhi == 0 ? (byte) 0x00 : (byte) 0x40);
        body.setContent(deliver.msgContent);
        SsmpOptionsHeader options = body.getOptions(true);
        if (options != null) {
            options.setBoolean("CMPP", true);
            options.setCmppMsgId(deliver.msgId);
            options.setCmppRegisteredDelivery(deliver.registeredDelivery);
        }
        return true;
    }
}
