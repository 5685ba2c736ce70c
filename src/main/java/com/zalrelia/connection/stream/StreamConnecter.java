/*
 * Sets up a client-side stream session connector through SessionConnecter, passing the server
 * name, the configuration and five CountLimit objects: client transmitter, receiver, transceiver
 * and retriever, plus server retriever.
 */
package com.zalrelia.connection.stream;

import com.zalrelia.n.assistant.SessionConnecter;
import com.zalrelia.gateway.CountLimit;

public
abstract class StreamConnecter extends SessionConnecter
{
    public
    StreamConnecter( String server , String config )
    {
        super( server , config ,
            new CountLimit[]{ new CountLimit("session.client.transmitter") ,
                new CountLimit("session.client.receiver") ,
                new CountLimit("session.client.transceiver") ,
                new CountLimit("session.client.retriever") ,
                new CountLimit("session.server.retriever") } );
    }
}
