package com.zalrelia.gateway2;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.n.profile.AuthConfig;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.gateway3.PacketGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.transactor.PacketSessionHandler;

/**
 * Gateway class for HCMPP gateway.
 * <p>
 *
 */
public abstract
class AbstractHcmppGateway extends PacketGateway {

	/**
	 * constructor
	 */
	public AbstractHcmppGateway(String pszURI, String pszName) {
		super(pszURI, pszName);
		return;
	} /* end of constructor() */

	/**
	 * to encapsulate AuthConfig object
	 *
	 * @param config - ConfigNode object
	 */
	public Transport toCredential(ConfigNode config) {

		//
		return (new AuthConfig(config));
	} /* end of toCredential() */

	/**
	 * to set state level (R/T) of gateway. <br>
	 * According to current sessions.
	 */
	protected final void refreshSessionFlags() {

		// (1) check each group
		// check readable
		boolean bReadable = false;
		// The gateway is receivable when any active session has a receive type. Null and inactive
		// sessions are skipped.
		for (int i = 0; i < this.getSessionCount(); i ++) {

			// retrieve session
			Session ss = this.getSession(i);
			if ((ss == null) || (! ss.isActive())) {
				continue;
			}

			// check for read
			if (SessionTypeChecks.isServerType(ss.getType())) {
				bReadable = true;
			}
		}

		// check transfer
		boolean bTransmittable = false;
		// Transmittable when any active session has a transmit type, and the loop stops at the
		// first one.
		for (int i = 0; i < this.getSessionCount(); i ++) {

			// retrieve session
			Session ss = this.getSession(i);
			if ((ss == null) || (! ss.isActive())) {
				continue;
			}

			// check for write
			if (SessionTypeChecks.isClientType(ss.getType())) {
				bTransmittable = true;
				break;
			}
		}

		// (2) set properties
		this.setReceivable(bReadable);
		this.setTransmittable(bTransmittable);

		// (3) return result
		return;
	} /* end of refreshSessionFlags() */

	/**
	 * to calculate the total pending segments for receive and transmit sessions.
	 * <p>
	 *
	 * @return pending segments for sending, or -1 for unlimited
	 */
	public final int countPendingSegments() {

		// check each session
		int nlSegments = 0;
		// Only active, unpaused PacketSessionHandler sessions are counted. Receive-only sessions
		// add nothing.
		for (int i = 0; i < this.getSessionCount(); i ++) {

			// retrieve active session
			Session ss = this.getSession(i);
			if (!(ss instanceof PacketSessionHandler) || (!ss.isActive()) || (ss.isConnected())) {
				continue;
			}
			int nlPending = ((PacketSessionHandler) ss).getPassiveErrors();

			// check for transmit
			if (SessionTypeChecks.isTransceiver(ss.getType())) {
				// A -1 from any counted session means unlimited and ends the count at once.
				if (nlPending == -1) {
					return (-1);
				}
				nlSegments += (nlPending + 1) / 2;
			} else if (SessionTypeChecks.isClientType(ss.getType())) {
				if (nlPending == -1) {
					return (-1);
				}
				nlSegments += nlPending;
			}
		}

		// return result
		return (nlSegments);
	} /* end of countPendingSegments() */
}
