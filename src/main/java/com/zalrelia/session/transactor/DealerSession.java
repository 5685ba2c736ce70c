/*
 * Abstract session that delegates its packet traffic to one DealerPacketTransactor, chosen by the
 * type of the transactor config node: single or double. configure builds and configures it,
 * initialize names and starts it, preprocess checks it still runs, and the pending and send
 * methods forward to it, returning false, null or 0 when none exists. The transactor calls back
 * into preprocessPacket and postprocessPacket to stamp SessionInfo and filter packets, and into
 * startEnquire and stopEnquire to drive the message timeout. preprocessOutgoing and
 * preprocessIncoming hand packets back to a PacketGateway parent.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.SequenceCounter;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.gateway3.PacketGateway;
import com.zalrelia.session.MessageCounter;
import com.zalrelia.session.Session;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public abstract class DealerSession extends Session implements PacketSessionHandler {
	private DealerPacketTransactor transactor;

	/**
	 * Set from check_validation; when true, supported packets must also pass isValid in both
	 * directions.
	 */
	private boolean checkValidation;
	/**
	 * Supplies the fresh sequence numbers that preprocessPacket gives outgoing requests.
	 */
	private SequenceCounter sequence = new SequenceCounter();
	/**
	 * Message timeout counter in milliseconds, hit, missed and reset by the enquire methods and
	 * reset by preprocess.
	 */
	private MessageCounter timeout = new MessageCounter();

	public DealerSession(String type, String name) {
		super(type, name);
	}

	public void finalize() {
		super.finalize();

		sequence = null;

		if (transactor != null) {
			transactor.clearParent();
			transactor = null;
		}

		timeout = null;
	}

	/**
	 * Returns the gateway's retryRequest result; a parent that is not a PacketGateway, including
	 * null, gives false.
	 */
	final boolean preprocessOutgoing(SimplePacket request) {
		SimpleTransactor gateway = getParent();
		if (gateway instanceof PacketGateway)
			return ((PacketGateway) gateway).retryRequest(request);
		else
			return false;
	}

	final boolean preprocessIncoming(SimplePacket response) {
		SimpleTransactor gateway = getParent();
		if (gateway instanceof PacketGateway)
			return ((PacketGateway) gateway).retryResponse(response);
		else
			return false;
	}

	/**
	 * Records a hit and resets; the double transactor calls this when it receives an enquire
	 * packet, and stopEnquire when it sends one.
	 */
	public final void startEnquire() {
		timeout.hit();
		timeout.reset();
	}

	public final void stopEnquire() {
		timeout.miss();
		timeout.reset();
	}

	public final boolean isOpen() {
		return false;
	}

	/**
	 * Makes sure the packet carries a SessionInfo and stamps it with session id, user, flags,
	 * sequence and the current time. Requests then take a new sequence from the counter,
	 * written to both packet and info. Only supported or exportable packets pass; with
	 * check_validation, invalid ones also fail.
	 */
	protected boolean preprocessPacket(SimplePacket packet) {
		SessionInfo info = packet.getParameter();
		if (info == null) {
			info = new SessionInfo();
			packet.setParameter(info);
		}
		info.setSessionId(getFlags());
		info.setUser(getUser());
		info.setFlags(getFlags());
		info.setSequence(packet.sequence);
		info.setTimeMillis(System.currentTimeMillis());

		if (isRequest(packet))
			info.setSequence(packet.sequence = sequence.nextInt());

		// Validation runs only after the support or export test passes; a packet failing that test
		// is rejected with the not-exportable log whether or not it is valid.
		if (isSupported(packet) || isExportable(packet)) {
			if (checkValidation && !packet.isValid()) {
				if (DebugFlags.isEnabled(2315131683445145600L))
					SimpleLog.newBuffer("DealerSession", getName2(), "preprocess")
							.writeCString("packet is not valid !")
							.log();
				
				return false;
			}

			return true;

		} else {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DealerSession", getName2(), "preprocess")
						.writeCString("packet is not exportable !")
						.log();

			return false;

		}
	}

	/**
	 * Inbound counterpart of preprocessPacket: the same stamping, but every packet keeps its own
	 * sequence, and import rather than export decides acceptance.
	 */
	protected boolean postprocessPacket(SimplePacket packet) {
		SessionInfo info = packet.getParameter();
		if (info == null) {
			info = new SessionInfo();
			packet.setParameter(info);
		}
		info.setSessionId(getFlags());
		info.setUser(getUser());
		info.setFlags(getFlags());
		info.setSequence(packet.sequence);
		info.setTimeMillis(System.currentTimeMillis());

		if (isSupported(packet) || isImportable(packet)) {
			if (checkValidation && !packet.isValid()) {
				if (DebugFlags.isEnabled(2315131683445145600L))
					SimpleLog.newBuffer("DealerSession", getName2(), "postprocess")
							.writeCString("packet is not valid !")
							.log();
				
				return false;
			}

			return true;
			
		} else {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DealerSession", getName2(), "postprocess")
						.writeCString("packet is not importable !")
						.log();

			return false;

		}
	}

	protected final boolean configure(ConfigNode config, File directory) {
		checkValidation = config.getBoolean("check_validation");
		// A missing timeout.message key gives -1, stored as -1000 ms.
		timeout.setTimeout(config.getLong("\\timeout.message", -1) * 1000L); //秒转毫秒

		ConfigNode transactorNode = config.getChild("transactor");
		if (transactorNode != null) {
			String type = transactorNode.getString("\\.type", null);
			if (type != null && type.length() > 0) {
				// Only types not already starting with "session" get the prefix, so "single" and
				// "session.single" both select the single transactor.
				if (!type.startsWith("session"))
					type = "session." + type;
				
				if (type.equals("session.single"))
					transactor = new SingleDealerPacketTransactor(getName2());
				else if (type.equals("session.double"))
					transactor = new DoubleDealerPacketTransactor(getName2());
				else {
					if (DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("DealerSession", getName2(), "prepare")
								.writeSpace().writeString("type(")
								.writeString(type).writeString(") not supported !")
								.log();

					return false;

				}

				// The parent is set to this session first, which DealerPacketTransactor.configure
				// requires; superclass configure runs only after the transactor is set up.
				transactor.setParent(this);
				transactor.setConfig(transactorNode);
				transactor.setDirectory(directory);

				return super.configure(config, directory);
				
			} else {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("DealerSession", getName2(), "prepare")
							.writeCString("fail to get type of transactor !")
							.log();

				return false;

			}
		
		} else {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DealerSession", getName2(), "prepare")
						.writeCString("fail to create transactor !")
						.log();

			return false;

		}
	}

	protected final boolean initialize() {
		// The transactor is renamed with a ".PT" suffix before starting; initialize relies on
		// configure having created it.
		transactor.setName(getName2() + ".PT");
		if (!transactor.start()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DealerSession", getName2(), "prepared")
						.writeCString("fail to startup transactor !")
						.log();
			
			return false;
		}

		return super.initialize();

	}

	protected final void releaseResources() {
		super.releaseResources();

		if (transactor != null)
			transactor.stop();
	}

	protected final boolean preprocess() {
		// Like initialize, preprocess relies on configure having created the transactor; the
		// timeout is reset only once the transactor is found running.
		if (!transactor.isRunning()) {
			if (DebugFlags.isEnabled(4620974692658839552L))
				SimpleLog.newBuffer("DealerSession", getName2(), "preprocess")
						.writeCString("transactor stopped unexpectedly !")
						.log();
			
			return false;
			
		}
		
		timeout.reset();

		return super.preprocess();
	}

	public final int getPassiveErrors() {
		return transactor != null ? transactor.getPassiveErrors() : 0;
	}
	
	public final int getInitiativeErrors() {
		return  transactor != null ? transactor.getInitiativeErrors() : 0;
	}

	public final boolean hasInputPending() {
		return transactor != null ? transactor.hasInputPending() : false;
	}

	public final boolean hasOutputPending() {
		return transactor != null ? transactor.hasOutputPending() : false;
	}

	public final SimplePacket getPendingPacket() {
		return transactor != null ? transactor.getPendingPacket() : null;
	}
	
	public final boolean sendPacket(SimplePacket packet) {
		return transactor != null ? transactor.sendPacket(packet) : false;
	}

	public final void fillProperties(Properties props) {
		super.fillProperties(props);

		if (transactor != null)
			transactor.fillProperties(props);

		props.put("check validation", checkValidation ? "true" : "false");

		// The timeout is shown in seconds, so the default -1000 ms appears as "-1s".
		if (timeout != null)
			props.put("message timeout", Long.toString(timeout.getTimeout() / 1000L) + "s");
	}

	public final void dumpStatus(PrintWriter pw) {
		super.dumpStatus(pw);

		if (transactor != null)
			transactor.dumpStatus(pw);
	}

}
