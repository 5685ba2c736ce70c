/*
 * Base for session transactors built on an input and an output PacketQueue: callers push packets
 * into the input queue and take them from the output queue. configure gives both queues one shared
 * queue node with separate input and output sub-directories. initialize starts input then output,
 * preprocess fails when either queue has stopped, and releaseResources stops both after the
 * superclass.
 */
package com.zalrelia.session.transactor;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.index.PacketQueue;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;

import java.io.File;
import java.io.PrintWriter;

public class QueuedSessionTransactor extends PacketableSessionTransactor {
	/**
	 * Created in the field initializer, before the constructor body; both queues are protected so
	 * subclasses can drain them in release.
	 */
	protected PacketQueue inputQueue = new PacketQueue(getName2() + ".IQ");
	protected PacketQueue outputQueue;
	
	public QueuedSessionTransactor(String type, String name) {
		super(type, name);
		
		inputQueue.setParent(this);
		
		outputQueue = new PacketQueue(getName2() + ".OQ");
		outputQueue.setParent(this);
		
	}
	
	public void finalize() {
		super.finalize();
		
		if (inputQueue != null) {
			inputQueue.clearParent();
			inputQueue = null;
		}
		
		if (outputQueue != null) {
			outputQueue.clearParent();
			outputQueue = null;
		}
		
	}
	
	/**
	 * Room is reported only while the input queue runs and isEmpty holds; a stopped queue reports
	 * false.
	 */
	public final boolean hasInputRoom() {
		return inputQueue.isRunning() ? inputQueue.isEmpty() : false;
	}
	
	public final void pushInput(SimplePacket packet) {
		inputQueue.offer(packet);
	}
	
	/**
	 * Output is reported only while the output queue runs and isFull holds, whereas takeOutput
	 * polls regardless of running state.
	 */
	public final boolean hasOutput() {
		return outputQueue.isRunning() ? outputQueue.isFull() : false;
	}
	
	public final SimplePacket takeOutput() {
		return outputQueue.poll();
	}
	
	protected final boolean configure(ConfigNode config, File directory) {
		ConfigNode queueNode = config.getChild("queue");
		// A missing queue child is replaced by a default added to config: priority list queue,
		// cache 8, removable.
		if (queueNode == null) {
			queueNode = new ConfigNode("queue");
			queueNode.setProperty("type", "queue.list.priority");
			queueNode.setInt("cache", 8);
			queueNode.setProperty("removable", "true");
			config.addChild(queueNode);
		}
		inputQueue.setConfig(queueNode);
		inputQueue.setDirectory(new File(directory, "input"));
		
		outputQueue.setConfig(queueNode);
		outputQueue.setDirectory(new File(directory, "output"));
		
		return super.configure(config, directory);
		
	}
	
	protected final boolean initialize() {
		if (!inputQueue.start()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DealerSessionTransactor", getName2(), "prepared")
						.writeCString("fail to startup input queue !")
						.log();
			
			return false;
		}
		
		if (!outputQueue.start()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DealerSessionTransactor", getName2(), "prepared")
						.writeCString("fail to startup output queue !")
						.log();
			
			return false;
		}
		
		return super.initialize();
		
	}
	
	protected final boolean preprocess() {
		// While isSessionAlive is true, preprocess returns false before checking the queues.
		if (isSessionAlive())
			return false;

		if (!inputQueue.isRunning()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DealerSessionTransactor", getName2(), "preprocess")
						.writeCString("input queue stopped unexpectedly !")
						.log();
			
			return false;
		}
		
		if (!outputQueue.isRunning()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("DealerSessionTransactor", getName2(), "preprocess")
						.writeCString("output queue stopped unexpectedly !")
						.log();
			
			return false;
		}

		return super.preprocess();
		
	}

	protected final void releaseResources() {
		super.releaseResources();
		
		if (inputQueue != null)
			inputQueue.stop();
		
		if (outputQueue != null)
			outputQueue.stop();
		
	}
	
	/**
	 * Only the two queues are dumped, input first, then output after a blank line.
	 */
	public final void dumpStatus(PrintWriter pw) {
		if (inputQueue != null)
			inputQueue.dumpTo("iQueue", pw);
		
		if (outputQueue != null) {
			pw.println();
			outputQueue.dumpTo("oQueue", pw);
		}
		
	}
	
}
