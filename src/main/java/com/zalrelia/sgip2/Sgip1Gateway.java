package com.zalrelia.sgip2;

import com.zalrelia.cache2.IndexCache;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.sgip.DeliverRequest;
import com.zalrelia.sgip.SubmitRequest;

import java.io.File;

/**
 * An SGIP gateway that caches the link ids of delivered messages.
 * 
 */

public class Sgip1Gateway extends SgipGateway {
	/** The cache timeout in milliseconds. */
	private long timeoutMillis;
	/** The index cache of link ids. */
	private IndexCache indexCache;

	/**
	 * A convinience constructor with default argument.
	 */
	public Sgip1Gateway(String type) {
		this("gateway.sgip1", type);
	} // end constructor(String)

	/**
	 * Creates a new <code>Sgip1Gateway</code> object.
	 */
	protected Sgip1Gateway(String componentType, String gatewayType) {
		// initialize variables
		super(componentType, gatewayType);
	} // end constructor(String, String)

	/**
	 * Called by garbage collection to free resources.
	 */
	public void finalize() {
		super.finalize();
		indexCache = null;
	} // end finalize()

	/**
	 * Pre-processes for the process.
	 * 
	 * @return true if no error
	 */
	protected final boolean preprocess() {
		// process the cache
		if (!indexCache.isRunning()) {
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog
						.newBuffer("SGIP1Gateway", getName(), "preprocess")
						.text("index cache is not running !")
						.write();
			return false;
		} // end if
		// Expired link ids are evicted on every pass, before the parent's work. If the cache is
		// not running, the pass fails and the parent's preprocess is never reached.
		indexCache.nextExpired(timeoutMillis);
		return super.preprocess();
	} // end preprocess()

	/**
	 * Configures the component from specified configuration node.
	 * 
	 * @param config
	 *            the configuration node
	 * @param dir
	 *            the directory of the storage
	 * @return true if no error
	 */
	protected final boolean configure(ConfigNode config, File dir) {
		ConfigNode node;
		// check link options
		if ((node = config.getNode("links")) == null) {
			// When no "links" node exists, a default one is built and added to the configuration.
			// The cache and the timeout are then read from it.
			node = new ConfigNode("links");
			node.setValue("type", "index.mixed");
			node.setValue("cache", "32");
			node.setValue("size", "1024");
			node.setValue("removable", "true");
			node.setValue("timeout", "3600");
			config.addNode(node);
		} // end if
		// create the index cache
		indexCache = IndexCache.create(node, dir);
		if (indexCache == null) {
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog
						.newBuffer("SGIP1Gateway", getName(), "prepare")
						.text("fail to load index !")
						.write();
			return false;
		} // end if
		// The timeout is configured in seconds. The default 3600 becomes 3,600,000 ms. Multiplying
		// by 1000L keeps the product in long arithmetic, so large values cannot overflow int.
		timeoutMillis = node.getInt("\\.timeout", 3600) * 1000L;
		return super.configure(config, dir);
	} // end configure(ConfigNode, File)

	/**
	 * Prepares for processing.
	 * 
	 * @return true if no error
	 */
	protected final boolean initialize() {
		// check for cache
		indexCache.setName(getName() + ".links");
		// The cache must start before the parent initializes. On failure the parent is never
		// initialized.
		if (!indexCache.start()) {
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog
						.newBuffer("SGIP1Gateway", getName(), "prepared")
						.text("fail to startup index cache !")
						.write();
			return false;
		} // end if
		return super.initialize();
	} // end initialize()

	/**
	 * Releases the acquired resources.
	 */
	protected final void releaseResources() {
		// The parent releases its resources first, and only then is the cache stopped.
		super.releaseResources();
		// shutdown index cache
		if (indexCache != null) {
			indexCache.stop();
			if (DebugFlags.isEnabled(1157143629257506816L))
				SimpleLog
						.newBuffer("SGIP1Gateway", getName(), "shutdown")
						.text("index cache was shutdown !")
						.write();
		} // end if
	} // end releaseResources()

	/**
	 * Fills the specified submit request.
	 * 
	 * @param message
	 *            the message object
	 * @param submit
	 *            the submit request
	 * @return true if no error
	 */
	protected boolean fillSubmitRequest(SimpleMessage message, SubmitRequest submit) {
		if (!super.fillSubmitRequest(message, submit))
			return false;
		// what type of the message?
		String linkId = message.getRoutingValue();
		if (linkId != null && linkId.length() > 0) {
			// need check cached index
			Boolean isMO = (Boolean) indexCache.remove(linkId);
			if (isMO != null) {
				if (isMO.booleanValue()) {
					submit.moRelatedToMtFlag = (byte) 0;
					indexCache.put(linkId, Boolean.FALSE, null);
					if (DebugFlags.isEnabled(1157143629257506816L))
						SimpleLog
								.newBuffer("SGIP1Gateway", getName(), "getSubmitRequest")
								.begin()
								.append("link id(")
								.append(linkId)
								.append(") was cached second time !")
								.write();
				} // end if
				else {
					submit.moRelatedToMtFlag = (byte) 1;
					indexCache.put(linkId, Boolean.FALSE, null);
				} // end else
			} // end if
			else
				submit.moRelatedToMtFlag = (byte) 0;
		} // end if
		else if (submit.sendMode == 3)
			submit.moRelatedToMtFlag = (byte) 3;
		else
			submit.moRelatedToMtFlag = (byte) 2;
		String serviceCode = submit.serviceCode;
		// A service code of exactly "ERROR" overrides every branch above. It forces flag 2 and the
		// all-zero source address.
		if (serviceCode != null && serviceCode.equals("ERROR")) {
			submit.moRelatedToMtFlag = (byte) 2;
			submit.sourceAddress = "000000000000000000000";
		} // end if
		return true;
	} // end fillSubmitRequest(SimpleMessage, SubmitRequest)

	/**
	 * Fills the specified deliver message.
	 * 
	 * @param message
	 *            the message object
	 * @param deliver
	 *            the deliver request
	 * @return true if no error
	 */
	protected final boolean fillDeliverMessage(SimpleMessage message, DeliverRequest deliver) {
		// need add link id
		String linkId = deliver.reference;
		if (linkId != null && linkId.length() > 0) {
			// The cache entry is written before the parent fills the message, so it stays cached
			// even if the parent then fails.
			indexCache.put(linkId, Boolean.TRUE, null);
			if (DebugFlags.isEnabled(1157143629257506816L))
				SimpleLog
						.newBuffer("SGIP1Gateway", getName(), "getDeliverMessage")
						.begin()
						.append("link id(")
						.append(linkId)
						.append(") was cached first time !")
						.write();
		} // end if
		return super.fillDeliverMessage(message, deliver);
	} // end fillDeliverMessage(SimpleMessage, DeliverRequest)
} // end Sgip1Gateway
