package com.zalrelia.message.filler.mpcp;

import com.zalrelia.DateFormatter;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.i.e.cmpp.UserTypeCodec;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.j.mpcp.MpcpCommand;
import com.zalrelia.j.mpcp.MpcpSubmit;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DataCodingConverter;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;

/**
 * Fills a message from an MPCP submit, the reverse of the submit built by MpcpGateway.
 */
public final class SmsFiller {

    /**
     * Returns false, with the header fields already set, when the body is not an SsmpMessageBody.
     */
    public static boolean fill(SimpleMessage msg, MpcpSubmit submit) {
        // Times shorter than 10 characters leave the message times unchanged.
        if (submit.schedule != null && submit.schedule.length() >= 10) {
            msg.setSchedule(DateFormatter.parse(submit.schedule));
        }
        if (submit.validityPeriod != null && submit.validityPeriod.length() >= 10) {
            msg.setExpirationTime(DateFormatter.parse(submit.validityPeriod));
        }
        msg.setSourcePeerName(submit.sourceAddress);
        // The destinations travel as one comma separated list.
        if (msg.getDestinationPeerCount() > 0) {
            msg.clearDestinationPeers();
        }
        if (submit.destinationAddress != null) {
            msg.parseDestinationPeers(submit.destinationAddress);
        }

        PacketDescriptor timing = msg.ensureTiming();
        timing.setSequence(submit.sequence);
        timing.setTimestamp(System.currentTimeMillis());
        timing.setCommand(MpcpCommand.commandName(submit.command));
        timing.setPriority(submit.priority);

        ServiceInfo charge = msg.ensureReportInfo();
        charge.setServiceProvider(submit.spId);
        charge.setServiceId(submit.serviceType);
        charge.setChargeType(DataCodingConverter.formatChargeType(submit.feeType));
        charge.setChargeValue(submit.info_fee);

        LinkInfo routing = msg.ensureRouting();
        routing.setLinkId(submit.moMessageId);
        routing.setFeeUserType(UserTypeCodec.typeToName(submit.feeUserType));
        routing.setFeeTerminalId(submit.feeUser);

        // Mode bit 1 asks for a report.
        msg.setReportNeeded((submit.messageMode & 1) != 0);

        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("MPCPSubmitMessage", "getMessage").append("fail to get SSMP message body !").log();
            }
            return false;
        }
        SsmpMessageBody sms = (SsmpMessageBody) msg.getServiceProvider();
        sms.setCharset(ByteCodec.convert(submit.dataCoding));
        sms.setProtocolId(submit.protocolId);
        // Mode bit 8 becomes body flag 0x40, as for a deliver.
        sms.setClassFlag((byte) (((submit.messageMode & 0x08) != 0) ? 0x40 : 0x00));
        sms.setContent(submit.shortMessage);

        // The received mode is kept so that a new export copies its high nibble back.
        SsmpOptionsHeader options = sms.getOptionsHeader(true);
        if (options != null) {
            options.setBoolean("MPCP", true);
            options.setMpcpMessageMode(submit.messageMode);
        }
        return true;
    }
}
