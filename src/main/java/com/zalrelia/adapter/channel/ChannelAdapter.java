package com.zalrelia.adapter.channel;

import com.zalrelia.adapter.Adapter;
import com.zalrelia.packet.SimplePacket;

import java.io.IOException;

/**
 * Adapter of a Channel: it hands whole packets over instead of a byte stream.
 */
public abstract class ChannelAdapter extends Adapter
{
	/**
	 * Fills the packet with the next one that arrived; false when none is waiting.
	 */
	public abstract boolean offer(SimplePacket packet);

	public abstract void send(SimplePacket packet) throws IOException;
}
