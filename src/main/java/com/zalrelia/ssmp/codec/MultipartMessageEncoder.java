package com.zalrelia.ssmp.codec;

import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DataCodingConverter;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.MessageInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.pdu.CommandTypes;
import com.zalrelia.packet.pdu.MultipartPacket;

/**
 * Helper for multi-part message encoding
 */
public final class MultipartMessageEncoder {

    /**
     * Fills the message from the multipart packet. Returns false if the body is not an
     * SsmpMessageBody or no options header is available; body changes made before that point stay
     * in place.
     */
    public static boolean encodeMessage(SimpleMessage msg, MultipartPacket pkg) {
        if (!(msg.getBody() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPMultipartPacketMessage", "getMessage").
                error("fail to get message body !").
                flush();
            }
            return false;
        }
        SsmpMessageBody msgBody = (SsmpMessageBody) msg.getBody();

        if (pkg.contentType != null && pkg.contentType.length() > 0) {
            msgBody.setContentType(pkg.contentType);
        }
        // Plain text is stored as encoded unicode content. A non-null pkg.body, set next, replaces
        // that content, while the charset stays "unicode".
        if (pkg.plainText != null && pkg.plainText.length() > 0) {
            msgBody.setCharset("unicode");
            msgBody.setContent(TextCodec.encode(pkg.plainText));
        }
        if (pkg.body != null) {
            msgBody.setContent(pkg.body);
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
        header.openSection("SSMP", true);
        header.setSid(pkg.sid);

        // A "location" attribute found here is moved into the content location, so it is not also
        // left as a plain attribute.
        header.openSection("MM1", true);
        String tmp = header.getAttribute("location");
        if (tmp != null && tmp.length() > 0) {
            header.removeAttribute("location");
            header.setContentLocation(tmp);
        }

        SimpleMessage msgObj = msg;
        MultipartPacket pkgObj = pkg;
        msgObj.setSourceId(pkgObj.sourceId);
        // Destinations are replaced, not merged: old ones are cleared, then the packet peers are
        // added in order. A null array leaves the list empty.
        if (msgObj.getDestinationCount() > 0) {
            msgObj.clearDestinations();
        }
        int dcount = 0;
        while (pkgObj.destinationPeers != null && dcount < pkgObj.destinationPeers.length) {
            msgObj.addDestination(pkgObj.destinationPeers[dcount]);
            ++dcount;
        }
        MessageInfo session = msgObj.getMessageInfo();
        session.setSourceAddress(pkgObj.sourceAddress);
        session.setTimestamp(System.currentTimeMillis());
        session.setCommandCode(CommandTypes.toCode(pkgObj.commandType));
        session.setSequenceNo(pkgObj.sequenceNo);
        // Bits 4–7 of packedFlags hold the header sequence. For example, 0x32 gives header
        // sequence 3, and its low nibble 2 marks forwarding.
        session.setHeaderSeq((pkgObj.packedFlags >> 4) & 0x0F);

        ServiceInfo service = msgObj.getServiceInfo();
        service.setSourceCode(pkgObj.sourceCode);
        service.setServiceLevel(pkgObj.serviceLevel);
        // Only the low nibble of codingScheme is used.
        service.setCodingScheme(DataCodingConverter.fromCode(pkgObj.codingScheme & 0x0F));

        LinkInfo info = msgObj.getLinkInfo();
        // Peer type depends only on thirdPartyPeer being non-null, so an empty string still
        // selects THIRD_PARTY.
        info.setPeerType(pkgObj.thirdPartyPeer != null ? "THIRD_PARTY" : "DESTINATION_PEERS");
        info.setThirdPartyPeer(pkgObj.thirdPartyPeer);
        info.setForward((pkgObj.packedFlags & 0x0F) == 2);
        info.setPeerList(pkgObj.peerList);

        return true;
    }
}
