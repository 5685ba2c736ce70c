package com.zalrelia.ssmp.codec;

import com.zalrelia.message.DataCodingConverter;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.pdu.CommandTypes;
import com.zalrelia.packet.pdu.PacketBase;

/**
 * Common packet parsing
 */
public final class BasePacketParser {
    /**
     * Copies session, addressing, header, service and link data from the message into the packet,
     * and always returns true. Text already on the packet is kept, and the body's options text is
     * appended after it.
     */
    public static boolean parseCommon(SimpleMessage msg, PacketBase pkg) {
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
        // With no destinations, destinationPeers keeps whatever the packet already held.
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
        // Forwarding sets the flags to exactly 2 and drops any earlier bits. Otherwise packedFlags
        // is left as it was.
        if (info.isForward()) {
                pkg.packedFlags = 2;
        }
        pkg.thirdPartyPeer = info.getThirdPartyPeer();

        MessageBody body = msg.getBody();
        if (body != null) {
            SsmpOptionsHeader header2 = body.getOptionsHeader(false);
            if (header2 != null) {
                textb.append(header2.getOptionsText());
            }
        }

        // An empty result leaves pkg.text as it was rather than blanking it.
        String text = textb.toString();
        if (text != null && text.length() > 0) {
            pkg.text = text;
        }

        return true;
    }
}
