/*
 * Fills a SimpleMessage from a CMPP submit whose fields arrive as named string parameters of a
 * Request rather than as typed fields. The parameters set, in order, the message's schedule and
 * expiry, its source and destination peers, the timing descriptor, the report info, the routing
 * info, and then the SSMP body and its optional header. The message must already hold an
 * SsmpMessageBody as its service provider; if it does not, the method returns false after the
 * earlier sections have been written. Content is read as a hex string, and the CMPP options come
 * straight from parameters, without parsing a user data header.
 */
package com.zalrelia.i.e.cmppmap;

import com.zalrelia.DateFormatter;
import com.zalrelia.HexFormat;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.e.cmpp.FeeTypeCodec;
import com.zalrelia.i.e.cmpp.UserTypeCodec;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.j.cmpp.CommandTypes;
import com.zalrelia.http.packet.Request;

/**
 * The <code>CmppMapSubmitFiller</code> class.
 */
public final class CmppMapSubmitFiller {

    /**
     * Populates the given <code>SimpleMessage</code> object from the given
     * <code>Request</code> object.
     * 
     * @param msg
     *            <code>SimpleMessage</code> object to be populated.
     * @param submitRequest
     *            <code>Request</code> object from which the
     *            <code>SimpleMessage</code> object to be populated.
     * @return <code>true</code> if populates successfully, otherwise
     *         <code>false</code>.
     */
    public static boolean populateCmppSubmitFromMap(SimpleMessage msg,
     Request submitRequest) {
        // Sets schedule time.
        String at = submitRequest.getParameter("at_time");
        // A value shorter than 10 characters is skipped, which leaves any schedule already on the
        // message unchanged.
        if (at != null && at.length() >= 10) {
            msg.setSchedule(DateFormatter.parseDate(at));
        }
        // Sets valid time.
        at = submitRequest.getParameter("valid_time");
        if (at != null && at.length() >= 10) {
            msg.setExpirationTime(DateFormatter.parseDate(at));
        }
        // Sets source peer's name
        msg.setSourcePeerName(submitRequest.getParameter("src_terminal_id"));
        // Sets destination peer list
        if (msg.getDestinationPeerCount() > 0) {
            // Existing destinations are dropped so that the list holds only the peers from this
            // request.
            msg.clearDestinationPeers();
        }
        // dest_url_tl gives how many indexed parameters to read. For example, 2 reads
        // dest_terminal_id[0] and dest_terminal_id[1], and any missing or empty entry is skipped
        // rather than added.
        int pcount = submitRequest.getIntParameter("dest_url_tl", 0);
        for (int i = 0; i < pcount; i++) {
            String pid = submitRequest.getParameter("dest_terminal_id[" + i
             + "]");
            if (pid != null && pid.length() > 0) {
                msg.addDestinationPeerName(pid);
            }
        }
        // Sets packet descriptor
        PacketDescriptor pi = msg.ensureTiming();
        pi.setSequence(submitRequest.getIntParameter("sequence", 0));
        // The command code is fixed at 4 instead of being read from the request, and no timestamp
        // is set on the descriptor here.
        pi.setCommand(CommandTypes.forCode(4));
        pi.setPriority(submitRequest.getIntParameter("msg_level", 0));
        // Sets SMS report info
        ServiceInfo stri = msg.ensureReportInfo();
        stri.setSpId(submitRequest.getParameter("msg_src"));
        stri.setServiceId(submitRequest.getParameter("service_id"));
        stri.setFeeType(FeeTypeCodec.decodeFeeType(submitRequest
         .getParameter("fee_type")));
        // Any parse failure, including an absent fee_code, stores a fee code of 0.
        try {
            stri.setFeeCode(Integer.parseInt(submitRequest
             .getParameter("fee_code")));
        } catch (Exception ex) {
            stri.setFeeCode(0);
        }
        // Sets route info
        LinkInfo linkInfo = msg.ensureRouting();
        linkInfo.setFeeUserType(UserTypeCodec.typeToName(submitRequest
         .getByteParameter("fee_user_type", (byte) 0)));
        linkInfo.setFeeTerminalId(submitRequest
         .getParameter("fee_terminal_id"));
        // Only the low four bits count. A value of 2 marks a payment bill and falls through to
        // also request a report, while 1 only requests a report; for example, 0x12 masks to 2 and
        // sets both.
        switch (submitRequest.getIntParameter("registered_delivery", 0) & 0x0F){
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
            // Returning false here leaves the timing, report and routing values already written on
            // msg.
            return false;
        }
        SsmpMessageBody smb = (SsmpMessageBody) msg.getServiceProvider();
        // msg_fmt defaults to 15 when it is absent.
        smb.setCharset(ByteCodec.encode(submitRequest.getByteParameter
         ("msg_fmt", (byte) 15)));
        smb.setProtocolId(submitRequest.getByteParameter("tp_pid", (byte) 0));
        // Any non-zero tp_udhi sets class flag 0x40, but the content below is stored whole, with
        // any header left in place.
        smb.setClassFlag((submitRequest.getByteParameter("tp_udhi", (byte) 0)
         == 0 ? (byte) 0x00 : (byte) 0x40));
        smb.setContent(HexFormat.hexToBytes(submitRequest.getParameter
         ("msg_content")));
        // Sets SSMP optional header
        SsmpOptionsHeader soh = smb.getOptionsHeader(true);
        if (soh != null) {
            soh.setBoolean("CMPP", true);
            String msgId = submitRequest.getParameter("msg_id");
            // msg_id is used only if it is hex and has at most 16 digits, which is 64 bits;
            // otherwise 0 is stored. For example, "1A2B" gives 0x1A2B.
            soh.setCmppMsgId(HexFormat.isHex(msgId) && msgId.length() <= 16 ? HexFormat.parseLong(msgId) : 0L);
            soh.setCmppPkTotal(submitRequest.getByteParameter("pk_total",
             (byte) 0));
            soh.setCmppPkNumber(submitRequest.getByteParameter("pk_number",
             (byte) 0));
            // The raw registered_delivery byte is stored here without a mask, alongside the flags
            // derived from its low bits above.
            soh.setCmppRegisteredDelivery(submitRequest.getByteParameter(
             "registered_delivery", (byte) 0));
        }
        return true;
    }

}
