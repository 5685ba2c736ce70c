package com.zalrelia.servlet.action;

import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.session.ConnectableSession;
import com.zalrelia.session.Session;
import com.zalrelia.ssmp.codec.PacketRequestDecoder;
import com.zalrelia.transport.session.JdbcSession;

/**
 * Puts a short message into a table gateway as if the service provider had written it to its
 * submit table (the message of SmsSubmit): a row of the transmitter session's table, sequence 1
 * as an application's row, which the gateway reads and answers.
 */
public class InsertSSMPSubmit extends SmsSubmit
{
    public static final String className = new InsertSSMPSubmit().getClass().getName();

    protected final void enqueue(QueuedGateway gateway, SimpleMessage message)
    {
        Session session = ((BaseGateway)gateway).findSession(0, null, "session.server.transmitter");
        ControlMessage submit = new ControlMessage(1);
        submit.registers = (message.isReportNeeded() ? 1 : 0);
        if ((session instanceof ConnectableSession) && PacketRequestDecoder.decodeRequest(message, submit))
            ((JdbcSession)((ConnectableSession)session).getTransport()).writePacket(submit);
    }
}
