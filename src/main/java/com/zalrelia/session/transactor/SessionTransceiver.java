/*
 * Queued session transactor that on release drains both queues: input requests go back through
 * preprocessOutgoing and output responses through preprocessIncoming.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.packet.SimplePacket;

import java.io.File;

public final class SessionTransceiver extends QueuedSessionTransactor {
	
	public SessionTransceiver(String name) {
		super("session.transceiver", name);
		
	}
	
	protected final void release(ConfigNode config, File data) {
		super.release(config, data);

		SimplePacket packet;
		// Input is drained before output; packets of the other kind are polled and discarded.
		while (inputQueue.isFull() && ((packet = inputQueue.poll()) != null)) {
			if (((DealerSession) getParent()).isRequest(packet))
				((DealerSession) getParent()).preprocessOutgoing(packet);
		}
		while (outputQueue.isFull() && ((packet = outputQueue.poll()) != null)) {
			if (((DealerSession) getParent()).isResponse(packet))
				((DealerSession) getParent()).preprocessIncoming(packet);
		}
		
	}
	
}
