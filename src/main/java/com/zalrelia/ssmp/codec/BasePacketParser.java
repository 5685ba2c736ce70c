/*
 * Copies the fields shared by SSMP records from a SimpleMessage into a MessageRecord;
 * MultipartRequestDecoder calls it after filling its own fields. parseCommon attaches a new
 * SessionInfo holding the gateway names and copies the source and destination peers. It pushes the
 * record's command code into the schedule header and reads the priority back, then takes the
 * service id, charge and routing fields from the message. The options text is the existing
 * pkg.options followed by the SSMP options header string. It always returns true.
 */
package com.zalrelia.ssmp.codec;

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
 * Common packet parsing
 */
public final class BasePacketParser {
    public static boolean parseCommon(SimpleMessage msg, MessageRecord pkg) {
        StringBuffer textb = new StringBuffer();

        if (pkg.options != null && pkg.options.length() > 0) {
            textb.append(pkg.options);
        }

        SessionInfo session = new SessionInfo();
        pkg.setParameter(session);
        session.setSourceGateway(msg.getSourceGatewayName());
        session.setDestinationGateway(msg.getDestinationGatewayName());

        pkg.sourcePeer = msg.getSourcePeerId();
        // When the message has no destination peers, destinationPeers keeps its previous value
        // rather than being emptied.
        int dcount = msg.getDestinationPeerCount();
        if (dcount > 0) {
            pkg.destinationPeers = new String[dcount];
            for (int di = 0; di < dcount; ++di) {
                pkg.destinationPeers[di] = msg.getDestinationPeerName(di);
            }
        }

        HeaderBuilder header = msg.ensureScheduleInfo();
        // The command flows from the record into the header, the opposite direction from the other
        // fields here, and the priority is then read back from that same header.
        header.setCommand(CommandTypes.toCode(pkg.command));
        pkg.priority = header.getPriority();

        ServiceInfo service = msg.ensureReportInfo();
        pkg.serviceId = service.getServiceId();
        pkg.actCode = service.getChargeValue();
        pkg.actType = DataCodingConverter.parseChargeType(service.getChargeType());

        LinkInfo info = msg.ensureRouting();
        pkg.lid = info.getSubscriptionId();
        // Forwarding sets the flags to exactly 2 and drops any earlier bits. Otherwise registers
        // is left as it was.
        if (info.isPaymentBill()) {
                pkg.registers = 2;
        }
        pkg.otherPeer = info.getFeeTerminalId();

        // A body of another type adds no options text, and the method still succeeds.
        if (msg.getServiceProvider() instanceof SsmpMessageBody) {
            SsmpOptionsHeader header2 = ((SsmpMessageBody) msg.getServiceProvider()).getOptionsHeader(false);
            if (header2 != null) {
                textb.append(header2.buildOptionString());
            }
        }

        // An empty result leaves pkg.options as it was rather than blanking it.
        String text = textb.toString();
        if (text != null && text.length() > 0) {
            pkg.options = text;
        }

        return true;
    }
}
