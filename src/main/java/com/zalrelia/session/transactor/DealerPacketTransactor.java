/*
 * Base for dealer-side packet transactors that refuses configuration unless its parent is a
 * DealerSession, so subclasses can cast getParent() to DealerSession.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.File;

public abstract class DealerPacketTransactor extends PacketableTransactor {

	public DealerPacketTransactor(String type, String name) {
		super(type, name);
	}

	protected boolean configure(ConfigNode config, File directory) {
		// The check runs before the superclass configure, which is skipped on a wrong parent.
		if (!(getParent() instanceof DealerSession)) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DealerPacketTransactor", getName2(), "prepare")
						.writeCString("fail to get session !")
						.log();
			
			return false;
			
		}
			
		return super.configure(config, directory);

	}

}
