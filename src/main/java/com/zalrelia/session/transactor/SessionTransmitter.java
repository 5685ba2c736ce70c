/*
 * Queued child for responses; on release it drains its output queue, passing each response to the
 * session's preprocessIncoming.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.packet.SimplePacket;

import java.io.File;

public final class SessionTransmitter extends QueuedSessionTransactor {
	
	public SessionTransmitter(String name) {
		super("session.transmitter", name);
		
	}
	
	protected final void release(ConfigNode config, File directory) {
		super.release(config, directory);
		
		SimplePacket packet;
		// Runs while the queue reports full and poll yields a packet; non-responses are discarded.
		while (outputQueue.isFull() && ((packet = outputQueue.poll()) != null)) {
			if (((DealerSession) getParent()).isResponse(packet))
				((DealerSession) getParent()).preprocessIncoming(packet);
		}
		
	}
	
}
