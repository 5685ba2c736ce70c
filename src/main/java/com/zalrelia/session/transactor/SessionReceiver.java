/*
 * Queued child that holds outgoing requests; on release it drains its input queue, passing each
 * request to the session's preprocessOutgoing.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.packet.SimplePacket;

import java.io.File;

public final class SessionReceiver extends QueuedSessionTransactor {
	
	public SessionReceiver(String name) {
		super("session.receiver", name); 
		
	}
	
	protected final void release(ConfigNode config, File directory) {
		super.release(config, directory);

		SimplePacket packet;
		// Runs while the queue reports full and poll yields a packet; non-requests are discarded.
		while (inputQueue.isFull() && ((packet = inputQueue.poll()) != null)) {
			if (((DealerSession) getParent()).isRequest(packet))
				((DealerSession) getParent()).preprocessOutgoing(packet);
		}

	}
	
}
