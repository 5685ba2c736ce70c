package com.zalrelia.ssmp.codec;

import com.zalrelia.StatusParser;
import com.zalrelia.HexFormat;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DataCodingConverter;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.MessageInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.pdu.CommandTypes;
import com.zalrelia.packet.pdu.MessageRecord;

/**
 * Helper for message record encoding
 */
public final class PacketMessageEncoder {

    /**
     * Fills the message from a message record. Addressing, service and link data are written
     * before the body check, so a false return still leaves them changed.
     */
    public static boolean encodeMessage(SimpleMessage msg, MessageRecord pkg) {

        msg.setSourceId(pkg.sourceId);
        if (msg.getDestinationCount() > 0) {
            msg.clearDestinations();
        }
        int dcount = 0;
        while (pkg.destinationPeers != null && dcount < pkg.destinationPeers.length) {
            msg.addDestination(pkg.destinationPeers[dcount]);
            ++dcount;
        }
        MessageInfo session = msg.getMessageInfo();
        session.setSourceAddress(pkg.sourceAddress);
        session.setSequenceNo(pkg.sequenceNo);
        session.setTimestamp(System.currentTimeMillis());
        session.setCommandCode(CommandTypes.toCode(pkg.commandType));
        session.setHeaderSeq((pkg.packedFlags >> 4) & 0x0F);

        ServiceInfo service = msg.getServiceInfo();
        service.setSourceCode(pkg.sourceCode);
        service.setServiceLevel(pkg.serviceLevel);
        service.setCodingScheme(DataCodingConverter.fromCode(pkg.codingScheme & 0x0F));

        LinkInfo info = msg.getLinkInfo();
        info.setPeerType("DESTINATION_PEERS");
        String thirdPartyPeer = pkg.thirdPartyPeer;
        // A third-party peer that is empty, or already among the destinations, keeps the type
        // DESTINATION_PEERS and is not stored.
        if (thirdPartyPeer != null && thirdPartyPeer.length() > 0 && !msg.hasDestination(thirdPartyPeer)) {
            info.setPeerType("THIRD_PARTY");
            info.setThirdPartyPeer(thirdPartyPeer);
        }
        // Forwarding is read from bit 1 alone, so flag values 2 and 3 both forward.
        info.setForward((pkg.packedFlags & 2) == 2);
        info.setPeerList(pkg.peerList);

        if (!(msg.getBody() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPPacketMessage", "getMessage").error("fail to get SSMP message body !").flush();
            }
            return false;
        }
        SsmpMessageBody msgBody = (SsmpMessageBody) msg.getBody();

        // packedCoding holds the charset code in bits 0–3, a flag in bits 4–7 mapped to body flag
        // 64, and the message class in bits 8–11. For example, 0x0312 gives charset code 2, flag
        // 64 and class 3.
        msgBody.setCharset(ByteCodec.toCharset((byte) (pkg.packedCoding & 0x0F)));
        msgBody.setMessageClass((byte) ((pkg.packedCoding >> 8) & 0x0F));
        msgBody.setFlags(((pkg.packedCoding >> 4) & 0x0F) == 0 ? (byte) 0 : (byte) 64);
        msgBody.setPlainText(pkg.plainText);

        SsmpOptionsHeader header = msgBody.getOptionsHeader(true);
        if (header == null) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPPacketMessage", "getMessage").error("fail to get SSMP multipart !").flush();
            }
            return false;
        }
        header.openSection("SSMP", true);
        header.setSid(pkg.sid);

        SessionInfo si = pkg.getSession();
        if (si != null) {
            String tmps = si.getUser();
            if (tmps != null && tmps.length() > 0) {
                header.setString("SSMP.session_user", tmps);
            }
        }

        header.openSection("CMPP", true);
        if (pkg.hexData != null) {
            header.setMessageId(HexFormat.decode(pkg.hexData));
        }
        // Bits 12–15 and 8–11 of packedFlags feed the total and number here. The same nibbles are
        // read again by the SGIP, SMGP and CNGP sections below.
        header.setPkTotal((byte) ((pkg.packedFlags >> 12) & 0x0F));
        header.setPkNumber((byte) ((pkg.packedFlags >> 8) & 0x0F));
        header.setRegisteredDelivery((byte) (pkg.packedFlags & 0x0F));
        if (pkg.peerList != null && pkg.peerList.length() > 0) {
            header.setCmppReserve(pkg.peerList);
        }
        // Terminal-type attributes are removed, and only values that parse to nonzero are set as
        // the terminal type.
        String tmp = header.getAttribute("dest_terminal_type");
        if (tmp != null && tmp.length() > 0) {
            header.removeAttribute("dest_terminal_type");
            byte tt = StatusParser.parseByte(tmp);
            if (tt != 0) {
                header.setTerminalType(tt);
            }
        }
        tmp = header.getAttribute("src_terminal_type");
        if (tmp != null && tmp.length() > 0) {
            header.removeAttribute("src_terminal_type");
            byte tt = StatusParser.parseByte(tmp);
            if (tt != 0) {
                header.setTerminalType(tt);
            }
        }

        header.openSection("PROVISION", true);
        // serviceLevel packs the action id in bits 4–7, reason id in 8–11, access mode in 12–15
        // and given value in 16–31. For example, 0x00053210 yields action 1, reason 2, access 3
        // and given value 5.
        header.setActionId((pkg.serviceLevel >> 4) & 0x0F);
        header.setReasonId((pkg.serviceLevel >> 8) & 0x0F);
        header.setAccessMode((pkg.serviceLevel >> 12) & 0x0F);
        // dest_user moves from the options header into the service info.
        tmp = header.getAttribute("dest_user");
        if (tmp != null && tmp.length() > 0) {
            header.removeAttribute("dest_user");
            service.setDestUser(tmp);
        }

        header.openSection("SGIP", true);
        if (pkg.peerList != null && pkg.peerList.length() > 0) {
            header.setSgipReserve(pkg.peerList);
        }
        header.setAgentFlag((byte) ((pkg.packedFlags >> 12) & 0x0F));
        header.setMoRelatedToMtFlag((byte) ((pkg.packedFlags >> 8) & 0x0F));
        header.setGivenValue((pkg.serviceLevel >> 16) & 0xFFFF);
        if (pkg.peerList != null && pkg.peerList.length() > 0) {
            header.setSgipReserve(pkg.peerList);
        }

        header.openSection("SMGP", true);
        header.openSection("SMGP", true);
        if (pkg.peerList != null && pkg.peerList.length() > 0) {
            header.setSmgpReserve(pkg.peerList);
        }
        header.setMsgType((byte) ((pkg.packedFlags >> 8) & 0x0F));

        header.openSection("CNGP", true);
        header.setSubType((byte) ((pkg.packedFlags >> 8) & 0x0F));

        return true;
    }
}
