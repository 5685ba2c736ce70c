/*
 * Fills a SimpleMessage from a typed CNGP submit packet. It sets the times, the peers, the timing
 * descriptor, the report info and the routing info, and then the SSMP body. Fee type codes are
 * decoded inline with a mapping that differs from FeeTypeCodec's, while the fee user type reuses
 * UserTypeCodec. The report flag comes directly from needReport, and the payment-bill flag is set
 * only when the fee type is exactly "04". The message must already hold an SsmpMessageBody;
 * otherwise the method returns false, with the earlier sections already written.
 */
package com.zalrelia.i.e.cngp;

import com.zalrelia.DateFormatter;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.e.cmpp.UserTypeCodec;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.cngp.CNGPSubmit;
import com.zalrelia.cngp.CngpCommand;

/**
 * The <code>CngpSubmitFiller</code> class.
 */
public final class CngpSubmitFiller {

    /**
     * Populates the given <code>SimpleMessage</code> object from the given
     * <code>CNGPSubmit</code> object.
     * 
     * @param msg
     *            <code>SimpleMessage</code> object to be populated.
     * @param cngpSubmit
     *            <code>CNGPSubmit</code> object from which the
     *            <code>SimpleMessage</code> object to be populated.
     * @return <code>true</code> if populates successfully, otherwise
     *         <code>false</code>.
     */
    public static boolean populateCngpSubmit(SimpleMessage msg,
     CNGPSubmit cngpSubmit) {
        // Sets schedule time
        String at = cngpSubmit.atTime;
        // A time shorter than 10 characters is ignored, so any earlier schedule stays in place.
        if (at != null && at.length() >= 10) {
            msg.setSchedule(DateFormatter.parseDate(at));
        }
        // Sets valid time
        at = cngpSubmit.validTime;
        if (at != null && at.length() >= 10) {
            msg.setExpirationTime(DateFormatter.parseDate(at));
        }
        // Sets source peer's name
        msg.setSourcePeerName(cngpSubmit.srcTermId);
        // Sets destination peer list
        if (msg.getDestinationPeerCount() > 0) {
            // Existing destinations are cleared so that only this packet's peers remain.
            msg.clearDestinationPeers();
        }
        int up = 0;
        // A null array leaves the message with no destinations; the entries are added as given,
        // without filtering.
        if (cngpSubmit.destTermIds != null) {
            for (up = 0; up < cngpSubmit.destTermIds.length; up++) {
                msg.addDestinationPeerName(cngpSubmit.destTermIds[up]);
            }
        }
        // Sets packet descriptor
        PacketDescriptor pinfo = msg.ensureTiming();
        pinfo.setSequence(cngpSubmit.sequence);
        // The timestamp records when the message was filled, not a time carried in the packet.
        pinfo.setTimestamp(System.currentTimeMillis());
        pinfo.setCommand(CngpCommand.commandName(cngpSubmit.command));
        pinfo.setPriority(cngpSubmit.priority);
        // Sets SMS report info
        ServiceInfo stri = msg.ensureReportInfo();
        stri.setSpId(cngpSubmit.spId);
        stri.setServiceId(cngpSubmit.serviceId);
        String ft = cngpSubmit.feeType;
        // CNGP fee type codes map to names differently from CMPP's
        String feeTypeName;
        // Both "02" and "04" give MONTHLY_PAYMENT, so the name alone cannot tell them apart; the
        // payment-bill flag set below is what keeps "04" distinct.
        if (ft == null || ft.length() <= 0) {
            feeTypeName = "FREE_OF_CHARGE";
        } else if (ft.equals("00") || ft.equals("0")) {
            feeTypeName = "FREE_OF_CHARGE";
        } else if (ft.equals("01") || ft.equals("1")) {
            feeTypeName = "EVERY_PIECE";
        } else if (ft.equals("02") || ft.equals("2")) {
            feeTypeName = "MONTHLY_PAYMENT";
        } else if (ft.equals("03") || ft.equals("3")) {
            feeTypeName = "UPPER_LIMITED";
        } else if (ft.equals("04") || ft.equals("4")) {
            feeTypeName = "MONTHLY_PAYMENT";
        } else if (ft.equals("05") || ft.equals("5")) {
            feeTypeName = "BILLING";
        } else {
            feeTypeName = "FREE_OF_CHARGE";
        }
        stri.setFeeType(feeTypeName);
        // Any parse failure, including a null feeCode, stores a fee code of 0.
        try {
            stri.setFeeCode(Integer.parseInt(cngpSubmit.feeCode));
        } catch (Exception ex) {
            stri.setFeeCode(0);
        }
        // Sets route info
        LinkInfo linkInfo = msg.ensureRouting();
        // Only the exact two-digit "04" sets this flag. "4" decodes to the same fee type name
        // above but leaves the payment-bill flag false.
        linkInfo.setPaymentBill(cngpSubmit.feeType != null
                && cngpSubmit.feeType.equals("04"));

        // A feeUserType of 1 to 3 gives a named type, and any other value, 0 included, gives
        // DESTINATION_PEERS.
        byte feeType = cngpSubmit.feeUserType;
        String feeTypeStr = UserTypeCodec.typeToName(feeType);
        linkInfo.setFeeUserType(feeTypeStr);
        linkInfo.setFeeTerminalId(cngpSubmit.chargeTermId);

        // Any non-zero needReport requests a report, whereas the CMPP fillers request one only
        // when the masked value is 1 or 2.
        msg.setReportNeeded(cngpSubmit.needReport != 0);
        // Populates SMS body.
        if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {
            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                SimpleLog.newBuffer("CNGPSubmitMessage", "getMessage").message
                ("fail to get SSMP message body !").log();
            }
            return false;
        }
        SsmpMessageBody smb = (SsmpMessageBody) msg.getServiceProvider();
        smb.setCharset(ByteCodec.encode(cngpSubmit.msgFmt));
        // Content is stored as received. Unlike the CMPP filler, this sets no protocol id or class
        // flag and strips no header.
        smb.setContent(cngpSubmit.msgContent);
        // Sets SSMP optional header
        SsmpOptionsHeader soh = smb.getOptionsHeader(true);
        // The CNGP marker and the sub type are written only when an options header is returned.
        if (soh != null) {
            soh.setBoolean("CNGP", true);
            soh.setCngpSubType(cngpSubmit.subType);
        }
        
        return true;
    }

}
