/*
 * Reads a SimpleMessage into a MessageRecord, the reverse of PacketMessageEncoder. decodeRequest
 * first makes the same peer, header, charge and routing copy as BasePacketParser. It then packs
 * the body's charset, protocol id and class flag into coding, and walks the SSMP, CMPP, PROVISION,
 * SGIP, SMGP and CNGP sections in that fixed order. Values with no typed slot in the record go
 * into the options string as "key=value;" entries, which PacketMessageEncoder later moves back
 * into typed header fields.
 */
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
import com.zalrelia.packet.ssmp.CommandTypes;
import com.zalrelia.packet.ssmp.MessageRecord;

/**
 * Helper for request decoding
 */
public final class PacketRequestDecoder {
    /**
     * Copies message fields into the record and rebuilds registers, coding and
     * actCode from the options sections. Returns false if the body is not an SsmpMessageBody
     * or has no options header; fields set before that point stay set.
     */
    public static boolean decodeRequest(SimpleMessage msg, MessageRecord pkg) {
        StringBuffer textb = new StringBuffer();

        if (pkg.options != null && pkg.options.length() > 0) {
            textb.append(pkg.options);
        }

        SessionInfo session = new SessionInfo();
        // A new SessionInfo is attached on each call; its user is filled in only later, when the
        // SSMP section is present.
        pkg.setParameter(session);
        session.setSourceGateway(msg.getSourceGatewayName());
        session.setDestinationGateway(msg.getDestinationGatewayName());

        pkg.sourcePeer = msg.getSourcePeerId();
        int dcount = msg.getDestinationPeerCount();
        if (dcount > 0) {
            pkg.destinationPeers = new String[dcount];
            for (int di = 0; di < dcount; ++di) {
                pkg.destinationPeers[di] = msg.getDestinationPeerName(di);
            }
        }

        HeaderBuilder header = msg.ensureScheduleInfo();
        header.setCommand(CommandTypes.toCode(pkg.command));
        pkg.priority = header.getPriority();

        ServiceInfo service = msg.ensureReportInfo();
        pkg.serviceId = service.getServiceId();
        pkg.actCode = service.getChargeValue();
        pkg.actType = DataCodingConverter.parseChargeType(service.getChargeType());

        LinkInfo info = msg.ensureRouting();
        pkg.lid = info.getSubscriptionId();
        if (info.isPaymentBill()) {
            // Registers is replaced, not ORed, and keeps any earlier value when there is no
            // payment bill. Both 3 and 2 have bit 1 set, which PacketMessageEncoder tests to
            // restore the bill flag.
            pkg.registers = msg.isReportNeeded() ? 3 : 2;
        }
        pkg.otherPeer = info.getFeeTerminalId();

        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPPacketRequest", "getRequest").error("fail to get SSMP message body !").flush();
            }
            return false;
        }
        SsmpMessageBody msgBody = (SsmpMessageBody) msg.getServiceProvider();

        // For example, a charset code of 8, protocol id 1 and class flag 0x40 give coding 0x0118.
        pkg.coding = ByteCodec.toCode(msgBody.getCharset()) & 0x0F;
        pkg.coding |= (msgBody.getProtocolId() & 0x0F) << 8;
        // Only bit 6 of the class flag counts, stored as a single bit at position 4; the encoder
        // maps any nonzero bits 4–7 back to 64.
        pkg.coding |= ((msgBody.getClassFlag() & 0x40) != 0 ?
            (1 << 4) : 0);
        pkg.content = msgBody.getContent();

        SsmpOptionsHeader oheader = msgBody.getOptionsHeader(true);
        if (oheader != null) {
            // Options text follows any existing pkg.options, and the "key=value;" entries below
            // follow it.
            textb.append(oheader.buildOptionString());
            if (oheader.getBoolean("SSMP", false)) {
                pkg.recordId = oheader.getInt("SSMP.sid", 0);
                session.setUser(oheader.getString("SSMP.session_user", (String) null));
            }
            // Each protocol section rebuilds registers from its low nibble and the priority
            // sequence, so when several sections are present the last one decides bits 8–15.
            // Likewise the last non-empty reserve becomes lid.
            if (oheader.getBoolean("CMPP", false)) {
                // only the low nibble of the flags is kept, the rest is rebuilt
                pkg.registers = (pkg.registers & 0x0F) | (pkg.priority & 0x0F) << 4;
                // For example, flags 2, priority 5, pk_number 1, pk_total 2 and
                // registered_delivery 0 give 0x2152.
                pkg.registers |= (oheader.getByte("CMPP.pk_number", (byte) 0) & 0x0F) << 8;
                pkg.registers |= (oheader.getByte("CMPP.pk_total", (byte) 0) & 0x0F) << 12;
                // registered_delivery goes to bits 16–19; a later SGIP, SMGP or CNGP section
                // clears it, since those keep only bits 0–3 before rebuilding.
                pkg.registers |= (oheader.getByte("CMPP.registered_delivery", (byte) 0) & 0x0F) << 16;

                String tmps = oheader.getString("CMPP.reserve", (String) null);
                if (tmps != null && tmps.length() > 0) {
                    pkg.lid = tmps;
                }

                byte tt = oheader.getByte("CMPP.dest_terminal_type", (byte) 0);
                if (tt != 0) {
                    // Nonzero terminal types are kept as options, such as "dest_terminal_type=1;",
                    // for PacketMessageEncoder to move back into the CMPP header.
                    textb.append("dest_terminal_type").append('=').append(tt).append(';');
                }
                tt = oheader.getByte("CMPP.src_terminal_type", (byte) 0);
                if (tt != 0) {
                    textb.append("src_terminal_type").append('=').append(tt).append(';');
                }
            }

            if (oheader.getBoolean("PROVISION", false)) {
                // Only the low nibble of the current actCode survives, so bits above 15 are
                // dropped here. The SGIP given value can set them again below.
                pkg.actCode = (pkg.actCode & 0x0F) | (oheader.getInt("PROVISION.action_id", 0) & 0x0F) << 4;
                pkg.actCode |= (oheader.getInt("PROVISION.reason_id", 0) & 0x0F) << 8;
                pkg.actCode |= (oheader.getInt("PROVISION.access_mode", 0) & 0x0F) << 12;

                String tmps = service.getEnjoymentType();
                if (tmps != null && tmps.length() > 0) {
                    textb.append("dest_user").append('=').append(tmps).append(';');
                }
            }

            if (oheader.getBoolean("SGIP", false)) {
                pkg.registers = (pkg.registers & 0x0F) | (pkg.priority & 0x0F) << 4;
                // When the fields are absent SGIP defaults to 2 and 1, so a bare SGIP section
                // still gives bits 8–15 a value of 0x12.
                pkg.registers |= (oheader.getByte("SGIP.mo_related_to_mt_flag", (byte) 2) & 0x0F) << 8;
                pkg.registers |= (oheader.getByte("SGIP.agent_flag", (byte) 1) & 0x0F) << 12;
                int tmpi = oheader.getInt("SGIP.given_value", 0);
                if (tmpi > 0) {
                    // The given value is ORed into bits 16–31. After a PROVISION section has
                    // cleared those bits it stands alone; without one it combines with the high
                    // bits of the charge value. For example, 5 adds 0x00050000.
                    pkg.actCode |= (tmpi & 0xFFFF) << 16;
                }
                String tmps = oheader.getString("SGIP.reserve", (String) null);
                if (tmps != null && tmps.length() > 0) {
                    pkg.lid = tmps;
                }
            }

            if (oheader.getBoolean("SMGP", false)) {
                pkg.registers = (pkg.registers & 0x0F) | (pkg.priority & 0x0F) << 4;
                // SMGP sets only bits 8–11, so bits 12–15 end up zero when it is the last section.
                pkg.registers |= (oheader.getByte("SMGP.msg_type", (byte) 0) & 0x0F) << 8;
                String tmps = oheader.getString("SMGP.reserve", (String) null);
                if (tmps != null && tmps.length() > 0) {
                    pkg.lid = tmps;
                }
            }

            if (oheader.getBoolean("CNGP", false)) {
                pkg.registers = (pkg.registers & 0x0F) | (pkg.priority & 0x0F) << 4;
                pkg.registers |= (oheader.getByte("CNGP.sub_type", (byte) 0) & 0x0F) << 8;
            }
        } else {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("SSMPPacketRequest", "getRequest").error("fail to get SSMP multipart !").flush();
            }
            return false;
        }

        String tmp = textb.toString();
        if (tmp != null && tmp.length() > 0) {
            // textb started with the old options, so a non-empty result always extends them rather
            // than dropping them.
            pkg.options = tmp;
        }
        return true;
    }
}
