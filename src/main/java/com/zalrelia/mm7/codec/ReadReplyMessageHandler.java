package com.zalrelia.mm7.codec;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.m.mm7.ReadReplyRequest;
import com.zalrelia.j.session.BaseSession;

public final class ReadReplyMessageHandler
{
    /**
     * Builds an outgoing read-reply message from the session's ReadReplyRequest. Unlike deliver and
     * submit, no multipart is loaded first. Returns false if the provider is not an SSMP body, if
     * options are null, or if ReportMessageHandler fails.
     */
    public static boolean handleReadReply(SimpleMessage message, BaseSession session)
    {
        // Process packet descriptor properties
        //   originating request name
        PacketDescriptor timing = message.ensureTiming();
        timing.setCommand("ReadReplyReq");

        // Process report body
        ReadReplyRequest readReply = (ReadReplyRequest) session.getPayload();

        // Process gateway name
        message.setSourceGatewayName(readReply.getVaspId());

        // Process SSMP options properties
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7ReadReplyMessage", "getMessage")
                        .append("fail to get SSMP message body !")
                        .flush();
            }
            return false;
        }

        SsmpMessageBody ssmpMessage = (SsmpMessageBody) message.getServiceProvider();
        SsmpOptionsHeader options = ssmpMessage.getOptionsHeader(true);

        if (options == null)
        {
            if (DebugFlags.isEnabled(-9217179587367141376L))
            {
                SimpleLog.newBuffer("MM7ReadReplyMessage", "getMessage")
                        .append("fail to get SSMP multipart !")
                        .flush();
            }
            return false;
        }

        //   server ID
        String serverId = readReply.getRelayServerId();
        // The serverID option is set only for a non-empty id; otherwise any existing option stays
        // as it was.
        if (serverId != null && serverId.length() > 0)
        {
            options.setOption("serverID", readReply.getRelayServerId());
        }

        if (!ReportMessageHandler.handleReport(message, readReply))
        {
            return false;
        }

        return true;
    }
}
