/*
 * Adapts a packet session to asynchronous transport by pairing a session writer and a session
 * reader with an address index keyed by packet sequence. configure hands the shared config to all
 * three parts, each with its own sub-directory. initialize starts the index first, then the
 * writer, then the reader, re-parenting the reader and writer to the session, and preprocess fails
 * if any of them has stopped. sendPacket lets the session preprocess a packet and enqueues it on
 * the writer, and getPendingPacket pulls from the reader and postprocesses. send and receive store
 * and restore each packet's SessionInfo by sequence, so a later packet with the same sequence gets
 * the stored info back.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.index.AddressIndex;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;

import java.io.File;
import java.io.PrintWriter;

public final class AsynchronousSessionTransactor extends PacketTransactor {
	private AddressIndex addresses;
	private PacketSessionReader reader;
	private PacketSessionWriter writer;
	/**
	 * Read from auto_synchronize_sequence in configure; when true, receive passes an unknown
	 * sequence to the session's setTimer.
	 */
	private boolean autoSynchronize;

	public AsynchronousSessionTransactor(String name) {
		super("session.asynchronize", name);

		// Children are parented to this transactor here; initialize later moves the reader and
		// writer to this transactor's own parent before starting them.
		addresses = new AddressIndex(name + ".addresses");
		addresses.setParent(this);

		reader = new PacketSessionReader(name + ".reader");
		reader.setParent(this);
		
		writer = new PacketSessionWriter(name + ".writer");
		writer.setParent(this);

	}

	/**
	 * Each child is detached before its reference is dropped; because the fields are nulled, a
	 * second call skips them.
	 */
	public final void finalize() {
		super.finalize();
		if (addresses != null) {
			addresses.clearParent();
			addresses = null;
		}
		if (reader != null) {
			reader.clearParent();
			reader = null;
		}
		if (writer != null) {
			writer.clearParent();
			writer = null;
		}
	}

	public final AddressIndex getAddresses() {
		return addresses;
	}
	
	public final PacketSessionReader getReader() {
		return reader;
	}
	
	public final PacketSessionWriter getWriter() {
		return writer;
	}
	
	protected final boolean configure(ConfigNode config, File directory) {
		// When no address child exists, a default one is built and added to config itself, so the
		// node stays in the config afterwards: mixed index, cache 8, removable.
		ConfigNode addNode = config.getChild("address");
		if (addNode == null) {
			addNode = new ConfigNode("address");
			addNode.setProperty("type", "index.mixed");
			addNode.setInt("cache", 8);
			addNode.setProperty("removable", "true");
			config.addChild(addNode);
		}
		addresses.setConfig(addNode);
		addresses.setDirectory(directory);

		// Reader and writer get the whole config, not a child node, but separate reader and writer
		// sub-directories.
		reader.setConfig(config);
		reader.setDirectory(new File(directory, "reader"));
		writer.setConfig(config);
		writer.setDirectory(new File(directory, "writer"));
		
		autoSynchronize = config.getBoolean("auto_synchronize_sequence");
		
		// The superclass is configured last, after all three children already hold their config
		// and directories.
		return super.configure(config, directory);
	}

	protected final boolean initialize() {
		// Start order is index, writer, reader, and the first failure ends the sequence with
		// false.
		if (!addresses.start()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("AsynchronizePacketTransactor", getName2(), "prepared")
						.writeCString("fail to startup addresses !")
						.log();
			
			return false;

		}

		// Re-parenting before start means the writer runs with the session as parent rather than
		// this transactor.
		writer.setParent(getParent());
		if (!writer.start()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("AsynchronizePacketTransactor", getName2(), "prepared")
						.writeCString("fail to startup session writer !")
						.log();

			return false;
		}

		reader.setParent(getParent());
		if (!reader.start()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("AsynchronizePacketTransactor", getName2(), "prepared")
						.writeCString("fail to startup session reader !")
						.log();

			return false;
		}

		return super.initialize();

	}

	protected final boolean preprocess() {
		// The cast requires a PacketSession parent; while it reports connected, preprocess returns
		// false before any child check.
		if (((PacketSession) getParent()).isConnected())
			return false;

		// Any child that stopped after initialize makes preprocess fail, logged when the debug
		// flag is on.
		if (!addresses.isRunning()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("AsynchronizePacketTransactor", getName2(), "preprocess")
						.writeCString("addresses stopped unexpectedly !")
						.log();
			
			return false;
		}

		if (!reader.isRunning()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("AsynchronizePacketTransactor", getName2(), "preprocess")
						.writeCString("reader stopped unexpectedly !")
						.log();

			return false;
		}

		if (!writer.isRunning()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("AsynchronizePacketTransactor", getName2(), "preprocess")
						.writeCString("writer stopped unexpectedly !")
						.log();

			return false;
		}

		return super.preprocess();
	}

	/**
	 * The superclass is released first, then reader, writer and index, the reverse of the start
	 * order.
	 */
	protected final void releaseResources() {
		super.releaseResources();

		if (reader != null)
			reader.stop();
		if (writer != null)
			writer.stop();

		if (addresses != null)
			addresses.stop();
	}

	/**
	 * Passive errors are the writer's flux value even when it is not running; initiative errors
	 * need a running writer and report its flux limit.
	 */
	public final int getPassiveErrors() {
		return writer != null ? writer.getFluxValue() : 0;
	}
	
	public final int getInitiativeErrors() {
		return (writer != null && writer.isRunning()) ? writer.getFluxLimit() : 0;
	}
	
	public final void send(SimplePacket packet) {
		// The outgoing packet's SessionInfo is stored under its sequence; a packet without one is
		// only logged, so a later receive for that sequence finds nothing.
		SessionInfo info = packet.getParameter();
		if (info != null)
			addresses.put(packet.sequence, info);
		else {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("AsynchronizePacketTransactor", getName2(), "saveAddress")
						.writeSpace().writeString("fail to save address(")
						.resize(packet.sequence).writeString(") !")
						.log();
		}

	}

	public final void receive(SimplePacket packet) {
		// A sent packet with sequence 42 and info X stored X, so an arriving packet with sequence
		// 42 gets X attached here.
		SessionInfo info = addresses.get(packet.sequence);
		if (info != null)
			packet.setParameter(info);
		else {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("AsynchronizePacketTransactor", getName2(), "loadAddress")
						.writeSpace().writeString("invalid sequence (")
						.resize(packet.sequence).writeString(") !")
						.log();
			
			// With auto-synchronization on, the unknown sequence itself is handed to the session's
			// timer.
			if (autoSynchronize) {
				((PacketSession) getParent()).setTimer(packet.sequence);
				
				if (DebugFlags.isEnabled(2315131683445145600L))
					SimpleLog.newBuffer("AsynchronizePacketTransactor", getName2(), "loadAddress")
							.writeCString("try auto synchronization !").log();
			}
		}

	}

	/**
	 * Both pending checks return false when the child is absent or stopped, without querying it.
	 */
	public final boolean hasOutputPending() {
		return (writer != null && writer.isRunning()) ?
			writer.hasOutgoing() : false;
		
	}

	public final boolean hasInputPending() {
		return (reader != null && reader.isRunning()) ?
			reader.hasPacket() : false;
		
	}

	/**
	 * Outbound order is enquire handling, session preprocessing, then enqueue; a packet the
	 * session rejects never reaches the writer.
	 */
	public final boolean sendPacket(SimplePacket packet) {
		if (packet == null)
			return false;

		handleOutboundEnquire(packet);

		if (!((PacketSession) getParent()).preprocessPacket(packet)) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("AsynchronizePacketTransactor", getName2(), "writePacket")
						.writeCString("fail to preprocess packet !")
						.log();

			return false;

		}

		writer.enqueue(packet);
		
		return true;

	}

	public final SimplePacket getPendingPacket() {
		// Inbound mirror of sendPacket; a packet the session rejects is dropped and null returned,
		// the same result as an empty reader.
		SimplePacket packet = reader.nextPacket();
		if (packet == null)
			return null;

		handleInboundEnquire(packet);

		if (!((PacketSession) getParent()).postprocessPacket(packet)) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("AsynchronizePacketTransactor", getName2(), "readPacket")
						.writeCString("fail to postprocess packet !")
						.log();

			return null;

		}

		return packet;

	}

	/**
	 * Status is printed as superclass, addresses, writer, reader, each child block preceded by a
	 * blank line.
	 */
	public final void dumpStatus(PrintWriter pw) {
		super.dumpStatus(pw);

		if (addresses != null) {
			pw.println();
			addresses.dump("addresses", pw);
		}
		
		if (writer != null) {
			pw.println();
			writer.dumpStatus(pw);
		}
		
		if (reader != null) {
			pw.println();
			reader.dumpStatus(pw);
		}
		
	}
	
}
