package com.zalrelia.gateway3;

import com.zalrelia.gateway.ConnectionCounts;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.index.MessageQueue;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.process.TaskManager;
import com.zalrelia.properties.PropertiesCache;
import com.zalrelia.FluxMeter;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

/**
  * <b>GatewayTransactor</b> represents a transactor with
  * one <b>MessageQueue</b> to store messages and deliver.
  */
public abstract class GatewayTransactor extends SimpleTransactor {
	/**
	  * Represents the list of messages to deliver
	  */
	private MessageQueue messageQueue;

	/**
	  * counts the number of messages sent
	  */
	private ConnectionCounts stats;

	/**
	  * timer to calculate flux
	  */
	private FluxMeter fluxMeter;

	/**
	  * Constructs a <b>GatewayTransactor</b> object with the given
	  * <i>name</i> and <i>groupName</i>.
	  * 
	  * @param name the name of the transactor
	  * @param groupName the name of group
	  */
	public GatewayTransactor(String name, String groupName) {
		super(name, groupName);
		// The queue name is derived from the group name, so a group "sms" gives
		// "sms.messageQueue", and transactors in the same group get the same queue name.
		messageQueue = new MessageQueue(groupName + ".messageQueue");
		messageQueue.setParent(this);

		stats = new ConnectionCounts();

		// The meter is not ticking yet; it is only registered with TaskManager in initialize,
		// after the queue has started.
		fluxMeter = new FluxMeter(0);
	}

	/**
	  * Clean up all allocations.
	  */
	public void finalize() {
		// The base cleanup runs first, and each field is nulled after release, so a second call
		// skips the shutdown and the timer removal.
		super.finalize();

		if (messageQueue != null) {
			messageQueue.stop();
			messageQueue = null;
		}

		stats = null;

		if (fluxMeter != null) {
			TaskManager.removeTimer(fluxMeter);
			fluxMeter = null;
		}
	}

	/**
	  * Returns the message queue.
	  *
	  * @return the message queue
	  */
	public final MessageQueue getMessageQueue() {
		return messageQueue;
	}

	/**
	  * Determines if the message queue is running and
	  * allows the slot at the given index.
	  *
	  * @param ndx the index of the slot
	  * @return true if available, otherwise false
	  */
	public final boolean offer(int ndx) {
		// This is false whenever the queue is not running, whatever the slot.
		if (messageQueue.isRunning()) {
			return messageQueue.isAllowed(ndx);
		}
		return false;
	}

	/**
	  * Gets the message at the given <i>index</i>.
	  *
	  * @param ndx the index of the message
	  * @return the message object
	  */
	public final SimpleMessage getMessage(int ndx) {
		return messageQueue.peek(ndx);
	}

	/**
	  * Removes the message at the given <i>index</i> if the
	  * message queue is running.
	  * 
	  * @param ndx the index of the message
	  * @return true if removed, otherwise false
	  */
	public final boolean removeMessage(int ndx) {
		// This is false whenever the queue is not running; otherwise the queue's answer for the
		// slot is returned.
		if (messageQueue.isRunning()) {
			return messageQueue.isEnabled(ndx);
		}
		return false;
	}

	/**
	  * Offers a new message to the message queue at the given index.
	  *
	  * @param msg the new message to offer
	  * @param ndx the index on which the message will be added to
	  */
	public final void enqueue(SimpleMessage msg, int ndx) {
		messageQueue.offerAt(msg, ndx);
	}

	/**
	  * Tests if a message waits in the slot at the given index (see <i>offer</i>).
	  */
	public final boolean hasMessage(int ndx) {
		return offer(ndx);
	}

	/**
	  * Takes the next message of the slot at the given index (see <i>getMessage</i>).
	  */
	public final SimpleMessage takeMessage(int ndx) {
		return getMessage(ndx);
	}

	/**
	  * Tests if the slot at the given index can take a message (see <i>removeMessage</i>).
	  */
	public final boolean canSend(int ndx) {
		return removeMessage(ndx);
	}

	/**
	  * Stores a message in the slot at the given index (see <i>enqueue</i>).
	  */
	public final void storeMessage(SimpleMessage msg, int ndx) {
		enqueue(msg, ndx);
	}

/**
  * resets the statistics.
  */
	public final void resetStats() {
		stats.reset();
	}

	/**
	  * sets the statistics counter to the value specified by <i>count</i>.
	  *
	  * @param count the new count
	  */
	public final void setStats(int count) {
		// This overwrites the same counter that getWaitCount returns and that is reported as "wait
		// count" and "W".
		stats.setAvailable(count);
	}

	/**
	  * increments the number of the wait connections.
	  */
	public final void incrementWait() {
		stats.incrementClosed();
	}

	/**
	  * increments the number of the failure connections.
	  */
	public final void incrementFailure() {
		stats.incrementFailed();
	}

	/**
	  * increments the number of the success connections.
	  */
	public final void incrementSuccess() {
		stats.incrementRejected();
	}

	/**
	  * increments the number of all connections.
	  */
	public final void incrementTotal() {
		stats.incrementActive();
	}

	/**
	  * get the number of the wait connections.
	  *
	  * @return the number of the wait connections
	  */
	final int getWaitCount() {
		// This reads the counter written by setStats.
		return stats.getAvailable();
	}

	/**
	  * resets the statistics for flux.
	  */
	final void resetFlux() {
		fluxMeter.reset();
	}

	/**
	  * Tests if the task is running
	  *
	  * @return true or false
	  */
	final boolean isFluxRunning() {
		return fluxMeter.isRunning();
	}

	/**
	  * get the current flux.
	  *
	  * @return the current flux
	  */
	final int getCurrentFlux() {
		return fluxMeter.getFlux();
	}

	/**
	  * sets the maximum flux that the transactor is able to process.
	  * 
	  * @param count the maximum flux
	  */
	final void setMaxFlux2(int count) {
		fluxMeter.setMaxFlux(count);
	}

	/**
	  * loads the the information of transactor.
	  * 
	  * @param domain the domain of transactor.
	  * @param prop the properties where the statistics are kept.
	  * @return true on success, otherwise false.
	  */
	protected final boolean loadStatistics(String domain, PropertiesCache prop) {
		// Each key defaults to 0 when absent. The four keys must stay paired with the same
		// counters in saveStatistics, or a save and reload will mix them up.
		stats.setActive(prop.getInteger(domain + ".total", 0));
		stats.setRejected(prop.getInteger(domain + ".success", 0));
		stats.setFailed(prop.getInteger(domain + ".failure", 0));
		stats.setClosed(prop.getInteger(domain + ".expire", 0));
		return true;
	}

	/**
	  * saves the the information of this transactor.
	  * 
	  * @param domain the domain of transactor.
	  * @param prop the properties where the statistics are saved.
	  */
	protected final void saveStatistics(String domain, PropertiesCache prop) {
		// These are the same key and counter pairs that loadStatistics reads, so saving and then
		// loading restores each counter.
		prop.setInteger(domain + ".total", stats.getActive());
		prop.setInteger(domain + ".success", stats.getRejected());
		prop.setInteger(domain + ".failure", stats.getFailed());
		prop.setInteger(domain + ".expire", stats.getClosed());
	}

	/**
	  * <b>loadConfig</b> loads information about the transactor from
	  * the given properties.
	  *
	  * @param prop the properties where the transactor info is kept
	  * @return true on success, otherwise false
	  */
	protected boolean loadConfig(PropertiesCache prop) {
		return true;
	}

	/**
	  * <b>saveConfig</b> saves information about the transactor to
	  * the given properties.
	  *
	  * @param prop the properties where the transactor info will be saved
	  */
	protected void saveConfig(PropertiesCache prop) {
	}

	/**
	  * Configures the message queue, creating a default queue node
	  * if the configuration has none.
	  * 
	  * @param node configuration node of this transactor
	  * @param directory directory where this transactor will store
	  * @return true on success, otherwise false
	  */
	protected boolean configure(ConfigNode node, File directory) {
		ConfigNode queueNode = node.getChild("queue");
		if (queueNode == null) {
			// The default node is attached to the configuration, so the base configure sees it and
			// a later call reuses it instead of making another. The defaults are a cache of 32, a
			// size of 1024, and not removable.
			queueNode = new ConfigNode("queue");
			queueNode.setAttribute("type", "queue.direct.classify");
			queueNode.setAttribute("cache", "32");
			queueNode.setAttribute("size", "1024");
			queueNode.setAttribute("removable", "false");

			node.addChild(queueNode);
		}

		// The queue gets its config and directory here, before initialize starts it.
		messageQueue.setConfig(queueNode);
		messageQueue.setDirectory(directory);

		return super.configure(node, directory);
	}

	/**
	  * Do some initializing basic work. The derived class can do something
	  * more inside this function in order to start up the transactor.
	  *
	  * @return true on success
	  */
	protected boolean initialize() {
		// Properties are only loaded under a QueuedGateway parent; under any other parent this
		// step is skipped and startup goes on.
		if (getParent() instanceof QueuedGateway) {
			if (!loadConfig(((QueuedGateway)getParent()).getPropertiesCache())) {
				// The same debug flag gates every failure message here; with it off, failures just
				// return false.
				if (DebugFlags.isEnabled(-9219149912204115968L)) {
					SimpleLog.newBuffer("GatewayTransactor", getName2(), "prepared")
						.append("failed to load properties !")
						.flush();
				}
				// Returning here leaves the queue unstarted and the flux timer unregistered.
				return false;
			}
		}

		// start up the messageQueue
		if (!messageQueue.start()) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("GatewayTransactor", getName2(), "prepared")
					.append("fail to startup transmit queue !")
					.flush();
			}
			// On this path the flux timer is never registered and the base initialize never runs.
			return false;
		}

		// register
		TaskManager.addTimer(fluxMeter);

		// The timer registered above is removed again in both releaseResources and finalize.
		return super.initialize();
	}

	/**
	  * Checks that the message queue is still running before the
	  * base preparation is done.
	  *
	  * @return true on success
	  */
	protected boolean preprocess() {
		// A stopped queue fails preprocessing before the base preparation runs.
		if (!messageQueue.isRunning()) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("GatewayTransactor", getName2(), "preprocess")
					.append("message queue stopped unexpectedly !")
					.flush();
			}
			return false;
		}
		return super.preprocess();
	}

	/**
	  * Release all the resources allocated. Saves the configuration into
	  * the parent's properties and unregisters the flux timer.
	  */
	protected void releaseResources() {
		// The base release runs first. saveConfig is then skipped when the parent is not a
		// QueuedGateway or it has no properties cache.
		super.releaseResources();

		PropertiesCache cache;

		if (getParent() instanceof QueuedGateway) {
			cache = ((QueuedGateway)getParent()).getPropertiesCache();
			if (cache != null) {
				saveConfig(cache);
			}
		}

		// unregister
		TaskManager.removeTimer(fluxMeter);
	}

	/**
	  * Stops the transactor. Inside this function, the message queue of
	  * this transactor is also stopped.
	  */
	public final void stop() {
		// The base stop runs before the queue stop. The null check is there because finalize
		// clears messageQueue.
		super.stop();
		if (messageQueue != null) {
			messageQueue.stop();
		}
	}

	/**
	  * Put all required properties into the collection. The derived
	  * class can override this function and put more properties into
	  * the properties collection, no need to put the base properties.
	  *
	  * @param props the collection for the properties
	  */
	public void fillProperties(Properties props) {
		super.fillProperties(props);
		// The closed counter, saved as ".expire" and dumped as "E", is not included among these
		// properties.
		props.put("total count", Integer.toString(stats.getActive()));
		props.put("success count", Integer.toString(stats.getRejected()));
		props.put("failure count", Integer.toString(stats.getFailed()));
		props.put("wait count", Integer.toString(stats.getAvailable()));
		props.put("maximum flux", Integer.toString(fluxMeter.getMaxFlux()));
		props.put("current flux", Integer.toString(fluxMeter.getFlux()));
	}

	/**
	  * Dump the status of this transactor.
	  *
	  * @param indent the indent used
	  * @param writer the writer where status to be dumped
	  */
	public void dump(String indent, PrintWriter writer) {
		String str;

		str = indent;
		// Each field is padded to at least 10 characters and never cut. "T123" gets six trailing
		// spaces, while a longer value prints in full and pushes the later columns right.
		while (str.length() < 10) {
			str += " ";
		}
		writer.print(str);

		str = "T" + Integer.toString(stats.getActive());
		while (str.length() < 10) {
			str += " ";
		}
		writer.print(str);

		str = "S" + Integer.toString(stats.getRejected());
		while (str.length() < 10) {
			str += " ";
		}
		writer.print(str);

		str = "F" + Integer.toString(stats.getFailed());
		while (str.length() < 10) {
			str += " ";
		}
		writer.print(str);

		str = "E" + Integer.toString(stats.getClosed());
		while (str.length() < 10) {
			str += " ";
		}
		writer.print(str);

		str = "W" + Integer.toString(stats.getAvailable());
		while (str.length() < 10) {
			str += " ";
		}
		writer.print(str);

		str = "MF" + Integer.toString(fluxMeter.getMaxFlux());
		while (str.length() < 10) {
			str += " ";
		}
		writer.print(str);

		str = "CF" + Integer.toString(fluxMeter.getFlux());
		while (str.length() < 10) {
			str += " ";
		}
		writer.print(str);

		// The line is only ended, and the queue status printed, when a queue exists.
		if (messageQueue != null) {
			writer.println();
			messageQueue.dumpStatus(writer);
		}
	}
}
