/*
 * Writes a MessageRecord into a SimpleMessage, the counterpart of PacketRequestDecoder.
 * encodeMessage first sets peers, timing, charge and routing on the message, then the
 * SsmpMessageBody's charset, protocol id, class flag and content. Last, it marks the SSMP, CMPP,
 * PROVISION, SGIP, SMGP and CNGP sections in the options header. The packed registers and actCode
 * ints are unpacked nibble by nibble into those sections, and option entries such as
 * dest_terminal_type or dest_user are moved out of the free options into typed fields. It returns
 * false when the body has the wrong type or there is no options header; message fields set earlier
 * stay set.
 */
package com.zalrelia.ssmp.codec;

import com.zalrelia.IntParser;
import com.zalrelia.HexFormat;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DataCodingConverter;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.ssmp.CommandTypes;
import com.zalrelia.packet.ssmp.MessageRecord;

/**
 * Helper for message record encoding
 */
public final class PacketMessageEncoder {

    public static boolean encodeMessage(SimpleMessage msg, MessageRecord pkg) {

        msg.setSourcePeerName(pkg.sourcePeer);
        if (msg.getDestinationPeerCount() > 0) {
            msg.clearDestinationPeers();
        }
        int dcount = 0;
        while (pkg.destinationPeers != null && dcount < pkg.destinationPeers.length) {
            msg.addDestinationPeerName(pkg.destinationPeers[dcount]);
            ++dcount;
        }
        PacketDescriptor session = msg.ensureTiming();
        session.setSequence(pkg.sequence);
        session.setTimestamp(System.currentTimeMillis());
        session.setCommand(CommandTypes.toCode(pkg.command));
        session.setPriority((pkg.registers >> 4) & 0x0F);

        ServiceInfo service = msg.ensureReportInfo();
        service.setServiceId(pkg.serviceId);
        service.setChargeValue(pkg.actCode);
        service.setChargeType(DataCodingConverter.formatChargeType(pkg.actType & 0x0F));

        LinkInfo info = msg.ensureRouting();
        info.setPaymentType("DESTINATION_PEERS");
        String thirdPartyPeer = pkg.otherPeer;
        // Third-party payment needs a non-empty peer that is not already among the destinations
        // just added; otherwise the type stays DESTINATION_PEERS and no fee terminal is set.
        if (thirdPartyPeer != null && thirdPartyPeer.length() > 0 && !msg.hasDestinationPeer(thirdPartyPeer)) {
            info.setPaymentType("THIRD_PARTY");
            info.setFeeTerminalId(thirdPartyPeer);
        }
        // Only bit 1 is tested, so registers 0x32 and 0x33 both set the bill flag.
        info.setPaymentBill((pkg.registers & 2) == 2);
        info.setSubscriptionId(pkg.lid);

        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPPacketMessage", "getMessage").error("fail to get SSMP message body !").flush();
            }
            return false;
        }
        SsmpMessageBody msgBody = (SsmpMessageBody) msg.getServiceProvider();

        // coding holds the charset code in bits 0–3, a flag in bits 4–7 mapped to body flag
        // 64, and the message class in bits 8–11. For example, 0x0312 gives charset code 2, flag
        // 64 and class 3.
        msgBody.setCharset(ByteCodec.toCharset((byte) (pkg.coding & 0x0F)));
        msgBody.setProtocolId((byte) ((pkg.coding >> 8) & 0x0F));
        msgBody.setClassFlag(((pkg.coding >> 4) & 0x0F) == 0 ? (byte) 0 : (byte) 64);
        msgBody.setContent(pkg.content);

        SsmpOptionsHeader header = msgBody.getOptionsHeader(true);
        if (header == null) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPPacketMessage", "getMessage").error("fail to get SSMP multipart !").flush();
            }
            return false;
        }
        header.setBoolean("SSMP", true);
        header.setSid(pkg.recordId);

        SessionInfo si = pkg.getParameter();
        if (si != null) {
            String tmps = si.getUser();
            if (tmps != null && tmps.length() > 0) {
                // The user reaches the header only when a SessionInfo is attached and its user is
                // non-empty; PacketRequestDecoder reads it back from SSMP.session_user.
                header.setString("SSMP.session_user", tmps);
            }
        }

        header.setBoolean("CMPP", true);
        if (pkg.cid != null) {
            header.setCmppMsgId(HexFormat.parseLong(pkg.cid));
        }
        // Bits 12–15 and 8–11 of registers feed the total and number here. The same nibbles are
        // read again by the SGIP, SMGP and CNGP sections below.
        header.setCmppPkTotal((byte) ((pkg.registers >> 12) & 0x0F));
        header.setCmppPkNumber((byte) ((pkg.registers >> 8) & 0x0F));
        // Registered delivery takes the low nibble, so registers 0x2152 gives total 2, number 1
        // and registered delivery 2.
        header.setCmppRegisteredDelivery((byte) (pkg.registers & 0x0F));
        if (pkg.lid != null && pkg.lid.length() > 0) {
            header.setCmppReserve(pkg.lid);
        }
        String tmp = header.getOption("dest_terminal_type");
        if (tmp != null && tmp.length() > 0) {
            header.removeOption("dest_terminal_type");
            // The option text is parsed to an int and narrowed to a byte; a result of 0 is removed
            // from the options but not stored.
            byte tt = (byte)IntParser.parse(tmp);
            if (tt != 0) {
                header.setCmppDestTerminalType(tt);
            }
        }
        tmp = header.getOption("src_terminal_type");
        if (tmp != null && tmp.length() > 0) {
            header.removeOption("src_terminal_type");
            byte tt = (byte)IntParser.parse(tmp);
            if (tt != 0) {
                header.setByte("CMPP.src_terminal_type", tt);
            }
        }

        header.setBoolean("PROVISION", true);
        // actCode packs the action id in bits 4–7, reason id in 8–11, access mode in 12–15
        // and given value in 16–31. For example, 0x00053210 yields action 1, reason 2, access 3
        // and given value 5.
        header.setProvisionActionId((pkg.actCode >> 4) & 0x0F);
        header.setProvisionReasonId((pkg.actCode >> 8) & 0x0F);
        header.setProvisionAccessMode((pkg.actCode >> 12) & 0x0F);
        tmp = header.getOption("dest_user");
        if (tmp != null && tmp.length() > 0) {
            header.removeOption("dest_user");
            // dest_user becomes the service enjoyment type, which PacketRequestDecoder turns back
            // into a dest_user option.
            service.setEnjoymentType(tmp);
        }

        header.setBoolean("SGIP", true);
        if (pkg.lid != null && pkg.lid.length() > 0) {
            header.setSgipReserve(pkg.lid);
        }
        // The nibbles that gave the CMPP total and number also feed the agent flag and MO-related
        // flag; with 0x2152 those are 2 and 1.
        header.setSgipAgentFlag((byte) ((pkg.registers >> 12) & 0x0F));
        header.setSgipMoRelatedToMtFlag((byte) ((pkg.registers >> 8) & 0x0F));
        header.setSgipGivenValue((pkg.actCode >> 16) & 0xFFFF);
        if (pkg.lid != null && pkg.lid.length() > 0) {
            header.setSgipReserve(pkg.lid);
        }

        header.setBoolean("SMGP", true);
        header.setBoolean("SMGP", true);
        if (pkg.lid != null && pkg.lid.length() > 0) {
            header.setSmgpReserve(pkg.lid);
        }
        // The SMGP message type and the CNGP subtype both reuse bits 8–11 of registers.
        header.setSmgpMsgType((byte) ((pkg.registers >> 8) & 0x0F));

        header.setBoolean("CNGP", true);
        header.setCngpSubType((byte) ((pkg.registers >> 8) & 0x0F));

        return true;
    }
}
