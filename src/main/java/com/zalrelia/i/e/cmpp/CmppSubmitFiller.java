package com.zalrelia.i.e.cmpp;

import com.zalrelia.DateFormatter;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.j.cmpp.CommandTypes;
import com.zalrelia.j.cmpp.SubmitRequest;

/**
 * The <code>CmppSubmitFiller</code> class.
 */
public final class CmppSubmitFiller {
    
    /** Header pattern compared against the start of the user data header. */
    private static final byte[] headerMarker = { 0x05, 0x04, 0x0B, (byte) 0x84, 0x23, (byte) 0xF0 }; 

    /**
     * Populates the given <code>SimpleMessage</code> object from the given
     * <code>SubmitRequest</code> object.
     * 
     * @param msg
     *            <code>SimpleMessage</code> object to be populated.
     * @param sr
     *            <code>SubmitRequest</code> object from which the
     *            <code>SimpleMessage</code> object to be populated.
     * @return <code>true</code> if populates successfully, otherwise
     *         <code>false</code>.
     */
	public static boolean populateCmppSubmit(SimpleMessage msg, SubmitRequest sr) {
        // Sets schedule time
	    String at = sr.atTime;
        // A null time, or one shorter than 10 characters, is skipped and leaves the current
        // schedule unchanged.
        if (at != null && at.length() >= 10) {
            msg.setSchedule(DateFormatter.parseDate(at));
        }
        // Sets valid time
        at = sr.validTime;
        // The same 10-character rule applies to the valid time.
        if (at != null && at.length() >= 10) {
            msg.setExpirationTime(DateFormatter.parseDate(at));
        }
        // Sets source peer's name
        msg.setSourcePeerName(sr.srcTerminalId);
        // Sets destination peer list
        if (msg.getDestinationPeerCount() > 0) {
            // Cleared first so a reused message does not keep peers from an earlier fill. A null
            // id array leaves the list empty.
            msg.clearDestinationPeers();
        }
        int up = 0;
        if (sr.destTerminalIds != null) {
            for (up = 0; up < sr.destTerminalIds.length; up++) {
                msg.addDestinationPeerName(sr.destTerminalIds[up]);
            }
        }
        // Sets packet descriptor
        PacketDescriptor pi = msg.ensureTiming();
        pi.setSequence(sr.sequence);
        pi.setTimestamp(System.currentTimeMillis());
        pi.setCommand(CommandTypes.forCode(sr.command));
        pi.setPriority(sr.priority);
        // Sets SMS report info
        ServiceInfo stri = msg.ensureReportInfo();
        stri.setSpId(sr.msgSrc);
        stri.setServiceId(sr.serviceId);
        stri.setFeeType(FeeTypeCodec.decodeFeeType(sr.feeType));
        try {
            // A null or non-numeric fee code is stored as 0 instead of failing the fill.
            stri.setFeeCode(Integer.parseInt(sr.feeCode));
        } catch (Exception ex) {
            stri.setFeeCode(0);
        }
        // Sets route info
        LinkInfo linkInfo = msg.ensureRouting();
        linkInfo.setFeeUserType(UserTypeCodec.typeToName(sr.feeUserType));
        linkInfo.setFeeTerminalId(sr.feeTerminalId);
        // Only the low four bits count, so 0x12 acts as 2. Value 2 sets the fee flag and falls
        // through to also request a report; 1 only requests one.
        switch (sr.registeredDelivery & 0x0F) {
        case 0x02:
            linkInfo.setPaymentBill(true);
        case 0x01:
            msg.setReportNeeded(true);
            break;
        default:
            break;
        }
        // Populates SMS body.
        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("CMPPSubmitMessage", "getMessage").message
                ("fail to get SSMP message body !").log();
            }
            // Fields set above stay on msg even when this returns false.
            return false;
        }
        SsmpMessageBody smb = (SsmpMessageBody) msg.getServiceProvider();
        smb.setCharset(ByteCodec.encode(sr.msgFmt));
        smb.setProtocolId(sr.tpPid);
        smb.setClassFlag((sr.tpUdhi == 0 ? (byte) 0x00 : (byte) 0x40));
        smb.setContent(sr.msgContent);
        // Sets SSMP optional header
        SsmpOptionsHeader soh = smb.getOptionsHeader(true);
        if (soh != null) {
            soh.setBoolean("CMPP", true);
            // Sets fragment info from the request
            soh.setCmppPkTotal(sr.pkTotal);
            soh.setCmppPkNumber(sr.pkNumber);

            // A zero id leaves any id already in the header as it is.
            if (sr.msgId != 0) {
                soh.setCmppMsgId(sr.msgId);
            }
            soh.setCmppRegisteredDelivery(sr.registeredDelivery);
            
            if (sr.tpUdhi != 0 && sr.msgContent != null && sr.msgContent.length > 0) {
                int cl = sr.msgContent.length;
                // First byte is the user data header length.
                int np = sr.msgContent[0] & 0x000000FF;
                // np counts the header bytes after the length byte and reads as 0 to 255. With at
                // least 6 header bytes, the first element fills indices 1 to 6, so a fragment
                // element starts at index 7 and needs np of at least 11.
                if (np >= 6 && sr.msgContent.length > np) {
                    // Check or get fragment header
                    if ((np >= 11 && sr.msgContent.length > np) && 
                        (sr.msgContent[7] == 0x00 && sr.msgContent[8] == 0x03)) {
                        soh.setCmppMsgRef(sr.msgContent[9]);
                        soh.setCmppPkTotal(sr.msgContent[10]);
                        soh.setCmppPkNumber(sr.msgContent[11]);
                    }
                    boolean ret = false;
                    // ret stays false unless bytes 1 to 6 equal headerMarker; only a full match
                    // sets OTA type 7.
                    if (sr.msgContent.length >= 7) {
                        // Checks the header against the known pattern
                        ret = true;
                        for (int i = 0; i < headerMarker.length; i++) {
                            if (sr.msgContent[i + 1] != headerMarker[i]) {
                                ret = false;
                                break;
                            }
                        }
                    }
                    if (ret) {
                        soh.setOtaType(7);
                    }
                } else if (np >= 5 && sr.msgContent.length > np) {
                    // Check fragment header
                    if (sr.msgContent[1] == 0x00 && sr.msgContent[2] == 0x03) {
                        // With a 5-byte header, the reference, total and number sit at indices 3
                        // to 5.
                        soh.setCmppMsgRef(sr.msgContent[3]);
                        soh.setCmppPkTotal(sr.msgContent[4]);
                        soh.setCmppPkNumber(sr.msgContent[5]);
                    }
                }
                // Populates the message content. (gets rid of the header)
                if (sr.msgContent.length > np) {
                    // The length byte is skipped too. For example, with np 5 and 20 content bytes,
                    // the last 14 are kept.
                    np++;
                    byte[] mc = new byte[cl - np];
                    System.arraycopy(sr.msgContent, np, mc, 0, cl - np);
                    smb.setContent(mc);
                }
            }
        }
        return true;
    }

}
