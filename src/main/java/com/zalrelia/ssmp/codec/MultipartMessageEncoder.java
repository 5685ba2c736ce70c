/*
 * Writes a multipart MessagePacket into a SimpleMessage, the reverse of MultipartRequestDecoder.
 * encodeMessage first fills the SsmpMessageBody with content type, text or raw content and copied
 * parts, then marks the SSMP and MM1 sections in its options header. It then rebuilds the peer
 * list, timing descriptor, charge info and routing info from the packet. It returns false, logging
 * when debugging is on, if the body is not an SsmpMessageBody or no options header is returned;
 * body changes made before that check stay in place.
 */
package com.zalrelia.ssmp.codec;

import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DataCodingConverter;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.ssmp.CommandTypes;
import com.zalrelia.packet.smil.MessagePacket;

/**
 * Helper for multi-part message encoding
 */
public final class MultipartMessageEncoder {

    public static boolean encodeMessage(SimpleMessage msg, MessagePacket pkg) {
        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPMultipartPacketMessage", "getMessage").
                error("fail to get message body !").
                flush();
            }
            return false;
        }
        SsmpMessageBody msgBody = (SsmpMessageBody) msg.getServiceProvider();

        if (pkg.contentType != null && pkg.contentType.length() > 0) {
            msgBody.setContentType(pkg.contentType);
        }
        // Plain text is stored as encoded unicode content. A non-null pkg.content, set next, replaces
        // that content, while the charset stays "unicode".
        if (pkg.subject != null && pkg.subject.length() > 0) {
            msgBody.setCharset("unicode");
            msgBody.setContent(TextCodec.encode(pkg.subject));
        }
        if (pkg.content != null) {
            msgBody.setContent(pkg.content);
        }
        // Parts a store loaded come over with their header.
        if (pkg.multipart != null) {
            msgBody.copyFrom(pkg.multipart);
        }
        
        SsmpOptionsHeader header = msgBody.getOptionsHeader(true);
        if (header == null) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPMultipartPacketMessage", "getMessage").
                error("fail to get SSMP multipart !").
                flush();
            }
            return false;
        }
        header.setBoolean("SSMP", true);
        header.setSid(pkg.recordId);

        header.setBoolean("MM1", true);
        // A "location" entry in the free options, as MultipartRequestDecoder writes it, is removed
        // and moved into the MM1 content location.
        String tmp = header.getOption("location");
        if (tmp != null && tmp.length() > 0) {
            header.removeOption("location");
            header.setMm1ContentLocation(tmp);
        }

        msg.setSourcePeerName(pkg.sourcePeer);
        // Existing destinations are cleared first, so the message ends up with exactly the
        // packet's peers; a null destinationPeers leaves it with none.
        if (msg.getDestinationPeerCount() > 0) {
            msg.clearDestinationPeers();
        }
        int dcount = 0;
        while (pkg.destinationPeers != null && dcount < pkg.destinationPeers.length) {
            msg.addDestinationPeerName(pkg.destinationPeers[dcount]);
            ++dcount;
        }
        PacketDescriptor session = msg.ensureTiming();
        session.setTimestamp(System.currentTimeMillis());
        session.setCommand(CommandTypes.toCode(pkg.command));
        session.setSequence(pkg.sequence);
        // Bits 4–7 of registers hold the priority. For example, 0x32 gives header
        // sequence 3, and its low nibble 2 marks forwarding.
        session.setPriority((pkg.registers >> 4) & 0x0F);

        ServiceInfo service = msg.ensureReportInfo();
        service.setServiceId(pkg.serviceId);
        service.setChargeValue(pkg.actCode);
        service.setChargeType(DataCodingConverter.formatChargeType(pkg.actType & 0x0F));

        LinkInfo info = msg.ensureRouting();
        // A non-null otherPeer, even an empty string, selects third-party payment;
        // PacketMessageEncoder also requires it to be non-empty and not already a destination.
        info.setPaymentType(pkg.otherPeer != null ? "THIRD_PARTY" : "DESTINATION_PEERS");
        info.setFeeTerminalId(pkg.otherPeer);
        // The bill flag needs the low nibble to equal exactly 2, so 0x32 sets it but 0x33 does
        // not.
        info.setPaymentBill((pkg.registers & 0x0F) == 2);
        info.setSubscriptionId(pkg.lid);

        return true;
    }
}
