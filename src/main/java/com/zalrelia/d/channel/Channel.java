/*
 * Hands packets from a transport connection to its attached adapter, cast to ChannelAdapter; offer
 * gives the adapter's answer, or false when no adapter is attached.
 */
package com.zalrelia.d.channel;

import com.zalrelia.adapter.channel.ChannelAdapter;
import com.zalrelia.transport.Connection;
import com.zalrelia.packet.SimplePacket;

import java.io.IOException;

/**
 * Connection that hands packets to its channel adapter.
 */

public final class Channel
extends Connection
{
	public final boolean offer(SimplePacket packet)
	{
		ChannelAdapter adpter;
		if((adpter=(ChannelAdapter)getAdapter())!=null) return adpter.offer(packet);
		return false;
	}
	public final void send(SimplePacket packet) throws IOException
	{
		ChannelAdapter adpter;
		// With no adapter attached, the packet is dropped and no exception is raised.
		if((adpter=(ChannelAdapter)getAdapter())!=null) adpter.send(packet);
	}
}
