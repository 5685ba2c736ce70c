package com.zalrelia.message.sms.convert;

import com.zalrelia.DateFormatter;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.i.e.cmpp.UserTypeCodec;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DataCodingConverter;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.smias.MessageType;
import com.zalrelia.smias.SmiasSubmit;

/**
 * Fills a message from a SMIAS submit, the reverse of the submit built by SmiasGateway.
 */
public final class PacketCodec {

    /**
     * Returns false, with the header fields already set, when the body is not an SsmpMessageBody.
     */
    public static boolean decodeSubmit(SimpleMessage msg, SmiasSubmit submit) {
        // Times shorter than 10 characters leave the message times unchanged.
        if (submit.schedule != null && submit.schedule.length() >= 10) {
            msg.setSchedule(DateFormatter.parseDateTime(submit.schedule));
        }
        if (submit.validityPeriod != null && submit.validityPeriod.length() >= 10) {
            msg.setExpirationTime(DateFormatter.parseDateTime(submit.validityPeriod));
        }
        msg.setSourcePeerName(submit.sourceAddress);
        if (msg.getDestinationPeerCount() > 0) {
            msg.clearDestinationPeers();
        }
        for (int i = 0; submit.destinationAddresses != null && i < submit.destinationAddresses.length; i++) {
            msg.addDestinationPeerName(submit.destinationAddresses[i]);
        }

        PacketDescriptor timing = msg.ensureTiming();
        timing.setSequence(submit.sequence);
        timing.setTimestamp(System.currentTimeMillis());
        timing.setCommand(MessageType.fromCode(submit.command));
        timing.setPriority(submit.priority);

        ServiceInfo service = msg.ensureReportInfo();
        service.setServiceProvider(submit.spId);
        service.setServiceId(submit.serviceType);
        service.setChargeType(DataCodingConverter.formatChargeType(submit.feeType));
        service.setChargeValue(submit.infoFee);

        LinkInfo routing = msg.ensureRouting();
        routing.setFeeUserType(UserTypeCodec.typeToName(submit.feeUserType));
        routing.setFeeTerminalId(submit.feeUser);

        // Mode bit 1 asks for a report.
        msg.setReportNeeded((submit.messageMode & 0x01) != 0);

        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SMIASSubmitMessage", "getMessage").writeCString("fail to get SSMP message body !").send();
            }
            return false;
        }
        SsmpMessageBody body = (SsmpMessageBody) msg.getServiceProvider();
        body.setCharset(ByteCodec.convert(submit.dataCoding));
        body.setProtocolId(submit.protocolId);
        // Mode bit 0x08 maps back to class flag 64, as for a deliver.
        body.setClassFlag((submit.messageMode & 0x08) == 0 ? (byte) 0 : (byte) 64);
        body.setContent(submit.shortMessage);

        // The received mode is kept so that a new export copies its high nibble back.
        SsmpOptionsHeader options = body.getOptionsHeader(true);
        if (options != null) {
            options.setBoolean("SMIAS", true);
            options.setSmiasMessageMode(submit.messageMode);
        }
        return true;
    }
}
