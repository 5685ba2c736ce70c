/*
 * Sets up a server-side stream session acceptor by handing SimpleAccepter the server name, the
 * configuration and three CountLimit objects named for server transmitter, receiver and
 * transceiver sessions.
 */
package com.zalrelia.connection.stream;

import com.zalrelia.n.assistant.SimpleAccepter;
import com.zalrelia.gateway.CountLimit;

public
abstract class StreamAccepter extends SimpleAccepter
{
    public
    StreamAccepter( String server , String config )
    {
        super( server , config ,
            new CountLimit[]{ new CountLimit("session.server.transmitter") ,
                new CountLimit("session.server.receiver") ,
                new CountLimit("session.server.transceiver") } );
    }
}
