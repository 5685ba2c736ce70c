/*
 * Splits a dealer session's traffic across two queued children: outgoing requests go into a
 * SessionReceiver and outgoing responses into a SessionTransmitter. Inbound packets are taken from
 * the receiver first, then from the transmitter. configure accepts only the session.double type
 * and creates both children, initialize starts receiver then transmitter under the session, and
 * process fails if either child has stopped. Each packet passes through the session's
 * preprocessPacket or postprocessPacket, and enquire packets drive the session's enquire timeout.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.FileUtils;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;

import java.io.File;
import java.io.PrintWriter;

public final class DoubleDealerPacketTransactor extends DealerPacketTransactor {
	private SessionReceiver receiver;
	private SessionTransmitter transmitter;

	public DoubleDealerPacketTransactor(String name) {
		super("session.double", name);
	}

	public final void finalize() {
		super.finalize();

		if (receiver != null) {
			receiver.clearParent();
			receiver = null;
		}
		if (transmitter != null) {
			transmitter.clearParent();
			transmitter = null;
		}
	}

	protected final boolean configure(ConfigNode config, File directory) {
		// The type is read again from this transactor's own node with the same prefix rule as
		// DealerSession; only session.double creates the children.
		String type = config.getString("\\.type", null);
		if (type != null && type.length() > 0) {
			if (!type.startsWith("session"))
				type = "session." + type;

			if (type.equals("session.double")) {
				receiver = new SessionReceiver(getName2() + ".receiver");
				transmitter = new SessionTransmitter(getName2() + ".transmitter");
	
				receiver.setParent(this);
				receiver.setConfig(config);
				// Both children share this node but get receiver and transmitter sub-directories.
				receiver.setDirectory(new File(directory, "receiver"));
	
				transmitter.setParent(this);
				transmitter.setConfig(config);
				transmitter.setDirectory(new File(directory, "transmitter"));
	
			} else {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "prepare")
							.writeSpace().writeString("type(")
							.writeString(type).writeString(") not supported !")
							.log();

				return false;
			}

			return super.configure(config, directory);

		} else {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "prepare")
						.writeCString("fail to get type of transceiver !")
						.log();

			return false;
		}
	}

	protected final boolean initialize() {
		// Children move from this transactor to the session before starting; their release casts
		// getParent() to DealerSession.
		receiver.setParent(getParent());
		if (!receiver.start()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "prepared")
						.writeCString("fail to startup session receiver !")
						.log();

			return false;

		}

		transmitter.setParent(getParent());
		if (!transmitter.start()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "prepared")
						.writeCString("fail to startup session transmitter !")
						.log();

			return false;

		}

		return super.initialize();
	}
	
	protected final boolean process() {
		if (!receiver.isRunning()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "process")
						.writeCString("receiver stopped unexpectedly !")
						.log();
	
			return false;
		}

		if (!transmitter.isRunning()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "process")
						.writeCString("transmitter stopped unexpectedly !")
						.log();

			return false;
		}

		return super.process();
	}
	
	/**
	 * After both children stop, the whole configured directory is deleted; a failed delete is only
	 * logged.
	 */
	protected final void releaseResources() {
		super.releaseResources();

		if (receiver != null)
			receiver.stop();
		if (transmitter != null)
			transmitter.stop();
		
		File directory = getDirectory();
		if (directory != null && directory.exists()) {
			if (!FileUtils.deleteDirectory(directory)) {
				if (DebugFlags.isEnabled(2315131683445145600L))
					SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "preclosed")
							.writeCString("fail to delete directory !")
							.log();
			}
		}
	}

	/**
	 * Both error counts come from the transmitter alone, and the initiative count only while it
	 * runs.
	 */
	public final int getPassiveErrors() {
		return (transmitter != null) ? transmitter.getFluxValue() : 0;
	}

	public final int getInitiativeErrors() {
		return (transmitter != null && transmitter.isRunning()) ? transmitter.getFluxLimit() : 0;
	}
	
	/**
	 * Input is pending when either running child has output ready, the receiver being checked
	 * first.
	 */
	public final boolean hasInputPending() {
		if (receiver != null && receiver.isRunning() && receiver.hasOutput())
			return true;

		if (transmitter != null && transmitter.isRunning() && transmitter.hasOutput())
			return true;

		return false;
	}

	/**
	 * New output is accepted only while both children run and both report input room.
	 */
	public final boolean hasOutputPending() {
		if (receiver != null && receiver.isRunning()) {
			if (transmitter != null && transmitter.isRunning())
				return receiver.hasInputRoom() && transmitter.hasInputRoom();
			else
				return false;
		}

		return false;
	}

	public final boolean sendPacket(SimplePacket packet) {
		if (packet == null)
			return false;

		// The cast relies on configure's DealerSession check; a null parent is logged and
		// rejected.
		DealerSession session = (DealerSession) getParent();
		if (session == null) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "writePacket")
						.writeCString("fail to get session !")
						.log();

			return false;
		}

		if (!session.preprocessPacket(packet)) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "writePacket")
						.writeCString("fail to preprocess packet !")
						.log();

			return false;
		}

		// Routing uses the session's classification after preprocessing: requests to the receiver,
		// responses to the transmitter; anything else is rejected after already being stamped.
		if (session.isRequest(packet)) {
			receiver.pushInput(packet);

		} else if (session.isResponse(packet)) {
			transmitter.pushInput(packet);

		} else {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "writePacket")
						.writeCString("neither request nor response !")
						.log();

			return false;
		}

		// Sending an enquire calls stopEnquire, recording a miss and resetting the timeout.
		if (session.isEnquire(packet))
			session.stopEnquire();

		return true;
	}

	public final SimplePacket getPendingPacket() {
		// Receiver output has priority; the transmitter is polled only when the receiver yields
		// null.
		SimplePacket packet = receiver.takeOutput();
		if (packet == null)
			packet = transmitter.takeOutput();
			
		if (packet != null) {
			DealerSession session = (DealerSession) getParent();
			if (session == null) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "readPacket")
							.writeCString("fail to get session !")
							.log();

				return null;
			}
		
			// A packet failing postprocess is dropped, since it has already been taken from its
			// queue, and null is returned.
			if (!session.postprocessPacket(packet)) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("DoubleDealerPacketTransactor", getName2(), "readPacket")
							.writeCString("fail to postprocess packet !")
							.log();

				return null;
			}
			
			// Receiving an enquire calls startEnquire, recording a hit and resetting the timeout.
			if (session.isEnquire(packet))
				session.startEnquire();
		}
		
		return packet;
	}
	
	/**
	 * Transmitter status is printed before receiver status, each after a blank line.
	 */
	public final void dumpStatus(PrintWriter pw) {
		super.dumpStatus(pw);

		if (transmitter != null) {
			pw.println();
			transmitter.dumpStatus(pw);
		}

		if (receiver != null) {
			pw.println();
			receiver.dumpStatus(pw);
		}

	}

}
