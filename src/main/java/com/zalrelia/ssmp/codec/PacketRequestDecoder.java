package com.zalrelia.ssmp.codec;

import com.zalrelia.codec.ByteCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DataCodingConverter;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.pdu.CommandTypes;
import com.zalrelia.packet.pdu.MessageRecord;

/**
 * Helper for request decoding
 */
public final class PacketRequestDecoder {
    /**
     * Copies message fields into the record and rebuilds packedFlags, packedCoding and
     * serviceLevel from the options sections. Returns false if the body is not an SsmpMessageBody
     * or has no options header; fields set before that point stay set.
     */
    public static boolean decodeRequest(SimpleMessage msg, MessageRecord pkg) {
        StringBuffer textb = new StringBuffer();

        if (pkg.text != null && pkg.text.length() > 0) {
            textb.append(pkg.text);
        }

        SessionInfo session = new SessionInfo();
        pkg.fillSession(session);
        session.setId(msg.getSessionId());
        session.setAddress(msg.getSessionAddress());

        pkg.sourceId = msg.getSourceId();
        int dcount = msg.getDestinationCount();
        if (dcount > 0) {
            pkg.destinationPeers = new String[dcount];
            for (int di = 0; di < dcount; ++di) {
                pkg.destinationPeers[di] = msg.getDestination(di);
            }
        }

        HeaderBuilder header = msg.getHeader();
        header.setCommandCode(CommandTypes.toCode(pkg.commandType));
        pkg.headerSeq = header.getHeaderSeq();

        ServiceInfo service = msg.getServiceInfo();
        pkg.sourceCode = service.getSourceCode();
        pkg.serviceLevel = service.getServiceLevel();
        pkg.codingScheme = DataCodingConverter.toCode(service.getCodingScheme());

        LinkInfo info = msg.getLinkInfo();
        pkg.peerList = info.getPeerList();
        if (info.isForward()) {
            // Forwarding sets the flags to 2, or to 3 when the message is flagged; a bit-1 test
            // reads both as forward.
            pkg.packedFlags = msg.isFlagged() ? 3 : 2;
        }
        pkg.thirdPartyPeer = info.getThirdPartyPeer();

        if (!(msg.getBody() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPPacketRequest", "getRequest").error("fail to get SSMP message body !").flush();
            }
            return false;
        }
        SsmpMessageBody msgBody = (SsmpMessageBody) msg.getBody();

        // Packs the charset code into bits 0–3, the message class into bits 8–11, and body flag
        // 0x40 into bit 4.
        pkg.packedCoding = ByteCodec.toCode(msgBody.getCharset()) & 0x0F;
        pkg.packedCoding |= (msgBody.getMessageClass() & 0x0F) << 8;
        pkg.packedCoding |= ((msgBody.getFlags() & 0x40) != 0 ?
            (1 << 4) : 0);
        pkg.plainText = msgBody.getPlainText();

        SsmpOptionsHeader oheader = msgBody.getOptionsHeader(true);
        if (oheader != null) {
            // Options text follows any existing pkg.text, and the "key=value;" entries below
            // follow it.
            textb.append(oheader.getOptionsText());
            if (oheader.hasSection("SSMP", false)) {
                pkg.sid = oheader.getInt("SSMP.sid", 0);
                session.setUser(oheader.getString("SSMP.session_user", (String) null));
            }
            // Each protocol section rebuilds packedFlags from its low nibble and the header
            // sequence, so when several sections are present the last one decides bits 8–15.
            // Likewise the last non-empty reserve becomes peerList.
            if (oheader.hasSection("CMPP", false)) {
                // only the low nibble of the flags is kept, the rest is rebuilt
                pkg.packedFlags = (pkg.packedFlags & 0x0F) | (pkg.headerSeq & 0x0F) << 4;
                // For example, flags 2, headerSeq 5, pk_number 1, pk_total 2 and
                // registered_delivery 0 give 0x2152.
                pkg.packedFlags |= (oheader.getByte("CMPP.pk_number", (byte) 0) & 0x0F) << 8;
                pkg.packedFlags |= (oheader.getByte("CMPP.pk_total", (byte) 0) & 0x0F) << 12;
                pkg.packedFlags |= (oheader.getByte("CMPP.registered_delivery", (byte) 0) & 0xF0) << 12;

                String tmps = oheader.getString("CMPP.reserve", (String) null);
                if (tmps != null && tmps.length() > 0) {
                    pkg.peerList = tmps;
                }

                // Nonzero terminal types are carried only as "key=value;" text entries.
                byte tt = oheader.getByte("CMPP.dest_terminal_type", (byte) 0);
                if (tt != 0) {
                    textb.append("dest_terminal_type").append('=').append(tt).append(';');
                }
                tt = oheader.getByte("CMPP.src_terminal_type", (byte) 0);
                if (tt != 0) {
                    textb.append("src_terminal_type").append('=').append(tt).append(';');
                }
            }

            if (oheader.hasSection("PROVISION", false)) {
                // Only the low nibble of the current serviceLevel survives, so bits above 15 are
                // dropped here. The SGIP given value can set them again below.
                pkg.serviceLevel = (pkg.serviceLevel & 0x0F) | (oheader.getInt("PROVISION.action_id", 0) & 0x0F) << 4;
                pkg.serviceLevel |= (oheader.getInt("PROVISION.reason_id", 0) & 0x0F) << 8;
                pkg.serviceLevel |= (oheader.getInt("PROVISION.access_mode", 0) & 0x0F) << 12;

                String tmps = service.getDestUser();
                if (tmps != null && tmps.length() > 0) {
                    textb.append("dest_user").append('=').append(tmps).append(';');
                }
            }

            if (oheader.hasSection("SGIP", false)) {
                pkg.packedFlags = (pkg.packedFlags & 0x0F) | (pkg.headerSeq & 0x0F) << 4;
                // A missing mo_related_to_mt_flag defaults to 2 and a missing agent_flag to 1,
                // unlike the zero defaults elsewhere.
                pkg.packedFlags |= (oheader.getByte("SGIP.mo_related_to_mt_flag", (byte) 2) & 0x0F) << 8;
                pkg.packedFlags |= (oheader.getByte("SGIP.agent_flag", (byte) 1) & 0x0F) << 12;
                int tmpi = oheader.getInt("SGIP.given_value", 0);
                // Only a positive given value is ORed into bits 16–31; any upper bits already
                // present remain.
                if (tmpi > 0) {
                    pkg.serviceLevel |= (tmpi & 0xFFFF) << 16;
                }
                String tmps = oheader.getString("SGIP.reserve", (String) null);
                if (tmps != null && tmps.length() > 0) {
                    pkg.peerList = tmps;
                }
            }

            if (oheader.hasSection("SMGP", false)) {
                pkg.packedFlags = (pkg.packedFlags & 0x0F) | (pkg.headerSeq & 0x0F) << 4;
                pkg.packedFlags |= (oheader.getByte("SMGP.msg_type", (byte) 0) & 0x0F) << 8;
                String tmps = oheader.getString("SMGP.reserve", (String) null);
                if (tmps != null && tmps.length() > 0) {
                    pkg.peerList = tmps;
                }
            }

            if (oheader.hasSection("CNGP", false)) {
                pkg.packedFlags = (pkg.packedFlags & 0x0F) | (pkg.headerSeq & 0x0F) << 4;
                pkg.packedFlags |= (oheader.getByte("CNGP.sub_type", (byte) 0) & 0x0F) << 8;
            }
        } else {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPPacketRequest", "getRequest").error("fail to get SSMP multipart !").flush();
            }
            return false;
        }

        String tmp = textb.toString();
        if (tmp != null && tmp.length() > 0) {
            pkg.text = tmp;
        }
        return true;
    }
}
