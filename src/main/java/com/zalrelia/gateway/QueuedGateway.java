/*
 * Provides a base gateway that owns a receive queue, a transmit queue and a properties cache,
 * keeps per-day hourly traffic statistics, and includes a static factory that builds the right
 * subclass from a configuration node. The steps run in order: createGateway sets up the instance,
 * configure creates the cache and hands the queues their settings, and initialize names and starts
 * the cache and then both queues. Once all three are running, preprocess lets work proceed.
 * Incoming traffic is counted when a message is polled from the receive queue, and outgoing
 * traffic when a message is offered to the transmit queue. releaseResources writes the counts into
 * the properties cache, and loadFlux reads them back during a later configure. configure must run
 * before initialize, preprocess, loadFlux or releaseResources can do useful work, because
 * propertiesCache stays null until then.
 */
package com.zalrelia.gateway;

import com.zalrelia.ColorPalette;
import com.zalrelia.Lifecycle;
import com.zalrelia.SimpleTime;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.index.GatewayStats;
import com.zalrelia.index.HourlyStats;
import com.zalrelia.index.MessageQueue;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.gateway.asiainfo.AsiainfoGateway;
import com.zalrelia.gateway.asiainfo.Cmpp3Gateway;
import com.zalrelia.gateway.asiainfo.CmppGateway;
import com.zalrelia.cmpp.gateway.Cmpp3AspiretechGateway;
import com.zalrelia.cmpp.gateway.Cmpp3BaseGateway;
import com.zalrelia.cmpp.gateway.Cmpp3HuaweiGateway;
import com.zalrelia.cmpp.gateway.Cmpp3PlainGateway;
import com.zalrelia.cmpp.gateway.Cmpp3TssxGateway;
import com.zalrelia.cmpp.gateway.CmppAspiretechGateway;
import com.zalrelia.cmpp.gateway.CmppBaseGateway;
import com.zalrelia.cmpp.gateway.CmppBispGateway;
import com.zalrelia.cmpp.gateway.CmppHuaweiGateway;
import com.zalrelia.cmpp.gateway.CmppIntrinsicGateway;
import com.zalrelia.cmpp.gateway.CmppIpaiGateway;
import com.zalrelia.cmpp.gateway.CmppSitechGateway;
import com.zalrelia.cmpp.gateway.CmppTalkwebGateway;
import com.zalrelia.cmpp.gateway.CmppTssx2Gateway;
import com.zalrelia.cmpp.gateway.CmppTssxGateway;
import com.zalrelia.cngp2.CngpGateway;
import com.zalrelia.gateway.ftp.FtpGateway;
import com.zalrelia.gateway.ftp.ParlayFtpGateway;
import com.zalrelia.gateway2.HcmppGateway;
import com.zalrelia.gateway2.IdeaGateway;
import com.zalrelia.gateway2.WppGateway;
import com.zalrelia.index.gateway.js.JsmilGateway;
import com.zalrelia.index.gateway.js.JsmilGateway2;
import com.zalrelia.index.gateway.js.JsmilGateway3;
import com.zalrelia.index.gateway.js.JssmpGateway;
import com.zalrelia.index.gateway.js.JssmpGateway2;
import com.zalrelia.mms.mm1.gateway.MM1Gateway;
import com.zalrelia.mm7.gateway.MM7Gateway;
import com.zalrelia.mm7.gateway.Mm7CmccGateway;
import com.zalrelia.mm7.gateway.Mm7CucGateway;
import com.zalrelia.mm7.gateway.Mm7GeminiGateway;
import com.zalrelia.mpcp.gateway.MpcpGateway;
import com.zalrelia.parlay.ParlayCsapiGateway;
import com.zalrelia.parlay.ParlayCtccGateway;
import com.zalrelia.parlay.ParlayCucGateway;
import com.zalrelia.parlay.ParlaySbellGateway;
import com.zalrelia.parlay.ParlayVac2Gateway;
import com.zalrelia.index.gateway.parlay.ParlayVacGateway;
import com.zalrelia.network.gateway.provision.GeminiProvisionGateway;
import com.zalrelia.network.gateway.provision.ProvisionGateway;
import com.zalrelia.sgip2.Sgip1Gateway;
import com.zalrelia.sgip2.Sgip2Gateway;
import com.zalrelia.sgip2.SgipGateway;
import com.zalrelia.gateway.share.ShareGateway;
import com.zalrelia.gateway.smgp.Smgp1Gateway;
import com.zalrelia.gateway.smgp.Smgp2Gateway;
import com.zalrelia.gateway.smgp.Smgp3Gateway;
import com.zalrelia.gateway.smgp.SmgpGateway;
import com.zalrelia.smias2.SmiasGateway;
import com.zalrelia.n.d.q.SMPPGateway;
import com.zalrelia.ssmp.SSMP2Gateway;
import com.zalrelia.ssmp.SsmpGateway;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.properties.PropertiesCache;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * Subclasses inherit the queues, the statistics and the start and stop ordering, and are reached
 * only through createGateway's type switch.
 */
public class QueuedGateway extends SimpleTransactor implements Lifecycle {
	/**
	 * Stays null until configure succeeds, so every use outside configure comes after it.
	 */
	private PropertiesCache propertiesCache;
	private MessageQueue receiveQueue;
	private MessageQueue transmitQueue;
	private boolean receiveNeeded;
	private boolean transmitNeeded;
	private boolean receivable;
	private boolean transmittable;
	/**
	 * The initial scale of 1000 matches the default that configure reads for the report scale, so
	 * the HTML looks the same with or without a report section.
	 */
	private ColorPalette htmlFormat = new ColorPalette(1000);
	/**
	 * Counts messages flowing from any source ("*") into this gateway; it is ticked in
	 * pollReceive.
	 */
	private GatewayStats inputFlux = new GatewayStats();
	/**
	 * Counts messages flowing from this gateway to any destination ("*"); it is ticked in
	 * enqueueTransmit and created in the constructor.
	 */
	private GatewayStats outputFlux;

	public QueuedGateway(String type, String name) {
		super(type, name);

		{
			this.inputFlux.setFromName("*");
			this.inputFlux.setToName(this.getName());
			// Seven days is the default window, and configure can replace it from the report days
			// setting before loadFlux reads the stored history.
			this.inputFlux.setMaxDays(7);
			this.outputFlux = new GatewayStats();
			this.outputFlux.setFromName(this.getName());
			this.outputFlux.setToName("*");
			this.outputFlux.setMaxDays(7);
		}

		// Each queue name is derived from the gateway name, so a gateway "sms1" gets
		// "sms1.receive" and "sms1.transmit". setParent links each queue back to this gateway.
		this.receiveQueue = new MessageQueue(name + ".receive");
		this.receiveQueue.setParent(this);
		this.transmitQueue = new MessageQueue(name + ".transmit");
		this.transmitQueue.setParent(this);
	}

	/**
	 * The superclass is finalized first, then the parent links are cleared so neither queue keeps
	 * referring to this gateway, and every field is dropped.
	 */
	public void finalize() {
		super.finalize();
		this.propertiesCache = null;
		if (this.receiveQueue != null) {
			this.receiveQueue.clearParent();
			this.receiveQueue = null;
		}
		if (this.transmitQueue != null) {
			this.transmitQueue.clearParent();
			this.transmitQueue = null;
		}
		this.htmlFormat = null;
		this.inputFlux = null;
		this.outputFlux = null;
	}

	public final String getGatewayName() {
		return this.getName();
	}

	public final PropertiesCache getPropertiesCache() {
		return this.propertiesCache;
	}

	public final MessageQueue getReceiveQueue() {
		return this.receiveQueue;
	}

	public final MessageQueue getTransmitQueue() {
		return this.transmitQueue;
	}

	/**
	 * The four need and able flags below are only stored here; within this class they are read
	 * only by fillProperties and printDetails.
	 */
	public final void setReceivable(boolean receivable) {
		this.receivable = receivable;
	}

	public final void setReceiveNeeded(boolean receiveNeeded) {
		this.receiveNeeded = receiveNeeded;
	}

	public final boolean isTransmittable() {
		return this.transmittable;
	}

	public final void setTransmittable(boolean transmittable) {
		this.transmittable = transmittable;
	}

	public final void setTransmitNeeded(boolean transmitNeeded) {
		this.transmitNeeded = transmitNeeded;
	}

	/**
	 * The checks run in a fixed order (properties cache, then transmit queue, then receive queue),
	 * and the first one not running makes the method return false without calling the superclass
	 * check.
	 */
	protected boolean preprocess() {
		if (!this.propertiesCache.isRunning()) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("SimpleGateway", this.getName(), "preprocess").message("properties cache is not running !").log();
			}
			return false;
		}
		if (!this.transmitQueue.isRunning()) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("SimpleGateway", this.getName(), "preprocess").message("transmit queue is not running !").log();
			}
			return false;
		}
		if (!this.receiveQueue.isRunning()) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("SimpleGateway", this.getName(), "preprocess").message("receive queue is not running !").log();
			}
			return false;
		}
		return super.preprocess();
	}

	/**
	 * Walks back one day at a time from now for maxDays days and looks up the keys
	 * "inputFlux.<date>" and "outputFlux.<date>". With maxDays 7 it reads today and the six days
	 * before.
	 */
	protected boolean loadFlux(PropertiesCache propertiesCache) {
		{
			int maxDays = this.inputFlux.getMaxDays();
			for (int i = 0; i < maxDays; i++) {
				// 86400000 ms is one day, so i = 0 gives today's date integer and i = 6 gives the
				// date six days earlier.
				int date = SimpleTime.toDateInt(System.currentTimeMillis() - 86400000L * (long) i);
				byte[] bytes = propertiesCache.getBytes("inputFlux." + Integer.toString(date), (byte[]) null);
				// Days with no stored entry, or with an entry whose length is not exactly 96
				// bytes, are skipped, so a gap in the history simply leaves that day out.
				if (bytes != null && bytes.length == 96) {
					HourlyStats h = new HourlyStats();
					h.setDay(date);
					h.fromBytes(bytes);
					this.inputFlux.addRecord(h);
				}
			}
		}
		{
			int maxDays = this.outputFlux.getMaxDays();
			for (int i = 0; i < maxDays; i++) {
				int date = SimpleTime.toDateInt(System.currentTimeMillis() - 86400000L * (long) i);
				byte[] bytes = propertiesCache.getBytes("outputFlux." + Integer.toString(date), (byte[]) null);
				if (bytes != null && bytes.length == 96) {
					HourlyStats h = new HourlyStats();
					h.setDay(date);
					h.fromBytes(bytes);
					this.outputFlux.addRecord(h);
				}
			}
		}
		// This method always returns true, so the failure branch in configure is only taken if an
		// override reports failure.
		return true;
	}

	/**
	 * Mirrors loadFlux: each record in memory is written under the key for its own day, so a later
	 * loadFlux can find it. Keys for days no longer held are neither overwritten nor removed here.
	 */
	protected void saveFlux(PropertiesCache propertiesCache) {
		{
			Vector records = this.inputFlux.getRecords();
			for (int i = 0; records != null && i < records.size(); i++) {
				HourlyStats h = (HourlyStats) records.get(i);
				if (h != null) {
					byte[] bytes = h.toBytes();
					// A record whose serialized form is not 96 bytes is not written, which keeps
					// loadFlux's length check consistent with what is stored.
					if (bytes != null && bytes.length == 96) {
						propertiesCache.setBytes("inputFlux." + Integer.toString(h.getDay()), bytes);
					}
				}
			}
		}
		{
			Vector records = this.outputFlux.getRecords();
			for (int i = 0; records != null && i < records.size(); i++) {
				HourlyStats h = (HourlyStats) records.get(i);
				if (h != null) {
					byte[] bytes = h.toBytes();
					if (bytes != null && bytes.length == 96) {
						propertiesCache.setBytes("outputFlux." + Integer.toString(h.getDay()), bytes);
					}
				}
			}
		}
	}

	protected boolean configure(ConfigNode config, File directory) {
		{
			// Any missing properties, transmit or receive node is created with defaults and added
			// to the config tree, so later readers of the config see the defaults as if they had
			// been configured.
			ConfigNode configPropertiesCache = config.getChild("properties");
			if (configPropertiesCache == null) {
				configPropertiesCache = new ConfigNode("properties");
				configPropertiesCache.setAttribute("type", "properties.mixed");
				configPropertiesCache.setAttribute("cache", "32");
				configPropertiesCache.setAttribute("removable", "false");
				config.addChild(configPropertiesCache);
			}
			// The cache is only created here; it is named and started later in initialize.
			this.propertiesCache = PropertiesCache.create(configPropertiesCache, directory);
			if (this.propertiesCache == null) {
				if (DebugFlags.isEnabled(-9219149912204115968L)) {
					SimpleLog.newBuffer("SimpleGateway", this.getName(), "prepare").message("fail to load propertis !").log();
				}
				return false;
			}
		}
		{
			ConfigNode configTransmitQueue = config.getChild("transmit");
			if (configTransmitQueue == null) {
				configTransmitQueue = new ConfigNode("transmit");
				configTransmitQueue.setAttribute("type", "queue.mixed.priority");
				configTransmitQueue.setAttribute("cache", "32");
				configTransmitQueue.setAttribute("size", "1024");
				configTransmitQueue.setAttribute("removable", "false");
				config.addChild(configTransmitQueue);
			}
			// The queues receive only a directory and a config here; they are not started until
			// initialize.
			this.transmitQueue.setDirectory(directory);
			this.transmitQueue.setConfig(configTransmitQueue);
		}
		{
			ConfigNode configReceiveQueue = config.getChild("receive");
			if (configReceiveQueue == null) {
				configReceiveQueue = new ConfigNode("receive");
				configReceiveQueue.setAttribute("type", "queue.mixed.priority");
				configReceiveQueue.setAttribute("cache", "32");
				configReceiveQueue.setAttribute("size", "1024");
				configReceiveQueue.setAttribute("removable", "false");
				config.addChild(configReceiveQueue);
			}
			this.receiveQueue.setDirectory(directory);
			this.receiveQueue.setConfig(configReceiveQueue);
		}

		{
			ConfigNode reportNode;
			if ((reportNode = config.find("\\mail\\report")) != null) {
				// \\mail\\report\\days
				do {
					int days = reportNode.getInt("\\.days", 7);
					// Only 1 to 364 days are accepted. Any other value leaves the seven-day window
					// set in the constructor.
					if (days <= 0 || days >= 365) {
						break;
					}
					try {
						// These settings run before the loadFlux call below, so the configured day
						// count decides how many days of history are read back.
						if (this.inputFlux != null) {
							this.inputFlux.setMaxDays(days);
						}
						if (this.outputFlux != null) {
							this.outputFlux.setMaxDays(days);
						}
					} catch (Exception ex) {
						if (DebugFlags.isEnabled(-9219149912204115968L)) {
							SimpleLog.newBuffer("SimpleGateway", this.getName(), "prepare").exception(ex, false).log();
						}
						if (DebugFlags.isEnabled(-9219149912204115968L)) {
							SimpleLog.newBuffer("SimpleGateway", this.getName(), "prepare").message("fail to set days !").log();
						}
						break;
					}
				} while (false);

				// \\mail\\report\\scale
				do {
					int scale = reportNode.getInt("\\.scale", 1000);
					// Only 1 to 65535 is accepted; otherwise the palette keeps the scale it was
					// constructed with.
					if (scale <= 0 || scale >= 65536) {
						break;
					}
					this.htmlFormat.setScale(scale);
				} while (false);

				// \\mail\\report\\timeout
				long timeout = reportNode.getLong("\\.timeout", 1440L);
				// The timeout is given in minutes. The default of 1440 minutes times 60000 gives
				// 86,400,000 ms, which is one day.
				this.setReportTimeout(timeout * 60000L);
			}
		}

		// The stored flux history is read from the cache created above before the superclass
		// configuration runs.
		if (!this.loadFlux(this.propertiesCache)) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("SimpleGateway", this.getName(), "prepare").message("fail to load properties !").log();
			}
			return false;
		}

		return super.configure(config, directory);
	}

	protected boolean initialize() {
		// The name must be set before startup. It is derived from the gateway name, e.g. "sms1"
		// uses "sms1.properties".
		this.propertiesCache.setName(this.getName() + ".properties");
		// Startup order is properties cache, transmit queue, receive queue, and the method returns
		// false at the first start that fails without attempting the rest.
		if (!this.propertiesCache.start()) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("SimpleGateway", this.getName(), "prepared").message("fail to startup properties cache !").log();
			}
			return false;
		}

		if (!this.transmitQueue.start()) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("SimpleGateway", this.getName(), "prepared").message("fail to startup transmit queue !").log();
			}
			return false;
		}

		if (!this.receiveQueue.start()) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("SimpleGateway", this.getName(), "prepared").message("fail to startup receive queue !").log();
			}
			return false;
		}

		return super.initialize();
	}

	/**
	 * Runs the superclass release first, then saves the flux history into the cache. The cache
	 * itself is stopped later in stop.
	 */
	protected void releaseResources() {
		super.releaseResources();
		if (this.propertiesCache != null) {
			this.saveFlux(this.propertiesCache);
			if (DebugFlags.isEnabled(1157143629257506816L)) {
				SimpleLog.newBuffer("SimpleGateway", this.getName(), "preclosed").message("properties was saved !").log();
			}
		}
	}

	/**
	 * Calls the superclass stop first, then stops the receive queue, the transmit queue and the
	 * cache. The null checks let this run on a gateway that was never fully configured.
	 */
	public final void stop() {
		super.stop();
		if (this.receiveQueue != null) {
			this.receiveQueue.stop();
			if (DebugFlags.isEnabled(1157143629257506816L)) {
				SimpleLog.newBuffer("SimpleGateway", this.getName(), "shutdown").message("receive queue was shutdown !").log();
			}
		}
		if (this.transmitQueue != null) {
			this.transmitQueue.stop();
			if (DebugFlags.isEnabled(1157143629257506816L)) {
				SimpleLog.newBuffer("SimpleGateway", this.getName(), "shutdown").message("transmit queue was shutdown !").log();
			}
		}
		if (this.propertiesCache != null) {
			this.propertiesCache.stop();
			if (DebugFlags.isEnabled(1157143629257506816L)) {
				SimpleLog.newBuffer("SimpleGateway", this.getName(), "shutdown").message("properties cache was shutdown !").log();
			}
		}
	}

	/**
	 * Renders the output statistics first and the input statistics second, each followed by the
	 * palette's HTML and separated by a horizontal rule.
	 */
	public final String getFluxHtml() {
		StringBuffer out = new StringBuffer();
		out.append(this.outputFlux.toHtml(this.htmlFormat));
		out.append(this.htmlFormat.getHtml());
		out.append("<hr>\r\n");
		out.append(this.inputFlux.toHtml(this.htmlFormat));
		out.append(this.htmlFormat.getHtml());
		return out.toString();
	}

	/**
	 * Reports the receive queue's cached count and the transmit queue's pending count, and falls
	 * back to 0 whenever the queue is not running.
	 */
	public final int getReceiveCount() {
		if (this.receiveQueue.isRunning()) {
			return this.receiveQueue.getCachedCount();
		}
		return 0;
	}

	public final int getTransmitCount() {
		if (this.transmitQueue.isRunning()) {
			return this.transmitQueue.getPendingCount();
		}
		return 0;
	}

	/**
	 * The four status checks from here to isTransmitReady each return false while their queue is
	 * not running; otherwise each returns the queue's isEmpty or isFull result exactly as written.
	 */
	public final boolean isReceiving() {
		if (this.receiveQueue.isRunning()) {
			return this.receiveQueue.isEmpty();
		}
		return false;
	}

	public final boolean isTransmitting() {
		if (this.transmitQueue.isRunning()) {
			return this.transmitQueue.isFull();
		}
		return false;
	}

	/**
	 * Enqueuing a received message does not touch inputFlux; incoming traffic is counted only when
	 * pollReceive takes a message out.
	 */
	public final void enqueueReceive(SimpleMessage sm) {
		this.receiveQueue.offer(sm);
	}

	public final void enqueueReceive(SimpleMessage sm, int priority) {
		this.receiveQueue.offerAt(sm, priority);
	}

	public final SimpleMessage pollTransmit() {
		return this.transmitQueue.poll();
	}

	public final boolean isReceiveReady() {
		if (this.receiveQueue.isRunning()) {
			return this.receiveQueue.isFull();
		}
		return false;
	}

	public final boolean isTransmitReady() {
		if (this.transmitQueue.isRunning()) {
			return this.transmitQueue.isEmpty();
		}
		return false;
	}

	/**
	 * inputFlux is ticked only when poll actually returns a message, so polling an empty queue
	 * adds nothing to the statistics.
	 */
	public final SimpleMessage pollReceive() {
		SimpleMessage ret = this.receiveQueue.poll();
		if (ret != null) {
			this.inputFlux.tick();
		}
		return ret;
	}

	/**
	 * outputFlux is ticked before the offer and whatever the offer's outcome, so each call counts
	 * as one outgoing message.
	 */
	public final void enqueueTransmit(SimpleMessage sm) {
		this.outputFlux.tick();
		this.transmitQueue.offer(sm);
	}

	public final void enqueueTransmit(SimpleMessage sm, int priority) {
		this.outputFlux.tick();
		this.transmitQueue.offerAt(sm, priority);
	}

	/**
	 * "name" is added only when the name is non-empty, while "type" and the four flags are always
	 * added, with the flags written as yes or no.
	 */
	public void fillProperties(Properties p) {
		super.fillProperties(p);
		{
			String name = this.getName();
			if (name != null && name.length() > 0) {
				p.put("name", name);
			}
			p.put("type", this.getType());
			p.put("transmit needed", this.transmitNeeded ? "yes" : "no");
			p.put("receive needed", this.receiveNeeded ? "yes" : "no");
			p.put("transmittable", this.transmittable ? "yes" : "no");
			p.put("receivable", this.receivable ? "yes" : "no");
		}
	}

	/**
	 * Prints one fixed-width line of configuration, then a second line of queue status indented by
	 * 40 spaces, then both queue dumps between dashed rules.
	 */
	public final void printDetails(PrintWriter pw) {
		{
			String s = this.getName();
			// Padding only lengthens strings, so a name longer than 10 characters is printed in
			// full and pushes the following columns to the right.
			while (s.length() < 10) {
				s = s + " ";
			}
			pw.print(s);
		}
		{
			String s = this.getType();
			// The "gateway" prefix is removed together with the separator after it, so
			// "gateway.cmpp" prints as "cmpp", padded to 30 characters.
			if (s.startsWith("gateway")) {
				s = s.substring("gateway".length() + 1);
			}
			while (s.length() < 30) {
				s = s + " ";
			}
			pw.print(s);
		}
		{
			String s = "TN : " + (this.transmitNeeded ? "yes" : "no");
			while (s.length() < 10) {
				s = s + " ";
			}
			pw.print(s);
		}
		{
			String s = "RN : " + (this.receiveNeeded ? "yes" : "no");
			while (s.length() < 10) {
				s = s + " ";
			}
			pw.print(s);
		}
		{
			String s = "T : " + (this.transmittable ? "yes" : "no");
			while (s.length() < 10) {
				s = s + " ";
			}
			pw.print(s);
		}
		{
			String s = "R : " + (this.receivable ? "yes" : "no");
			while (s.length() < 9) {
				s = s + " ";
			}
			pw.println(s);
		}
		for (int i = 0; i < 40; i++) {
			pw.print(" ");
		}
		{
			String s = " I : " + (this.isReceiving() ? "yes" : "no");
			while (s.length() < 10) {
				s = s + " ";
			}
			pw.print(s);
		}
		{
			String s = " O : " + (this.isTransmitting() ? "yes" : "no");
			while (s.length() < 10) {
				s = s + " ";
			}
			pw.print(s);
		}
		{
			String s = "R : " + (this.isReceiveReady() ? "yes" : "no");
			while (s.length() < 10) {
				s = s + " ";
			}
			pw.print(s);
		}
		{
			String s = "W : " + (this.isTransmitReady() ? "yes" : "no");
			while (s.length() < 9) {
				s = s + " ";
			}
			pw.print(s);
		}
		pw.println();
		{
			pw.println("-------------------------------------------------------------------------------");
			if (this.transmitQueue != null) {
				this.transmitQueue.dumpTo("tQueue", pw);
				pw.println();
			}
			if (this.receiveQueue != null) {
				this.receiveQueue.dumpTo("rQueue", pw);
				pw.println();
			}
			pw.println("-------------------------------------------------------------------------------");
		}
	}

	public void dumpStatus(PrintWriter pw) {
		// Writes a header with the gateway name and the current time, then the same details as
		// printDetails.
		pw.println("Status of gateway (name=\"" + this.getName() + "\") at " + SimpleTime.formatDateTime(System.currentTimeMillis()));
		pw.println("-------------------------------------------------------------------------------");
		this.printDetails(pw);
	}

	/**
	 * Returns null, without throwing, when the type or name is missing, when the type is not
	 * supported, or when building or configuring the gateway throws.
	 */
	public static QueuedGateway createGateway(ConfigNode config, File dataDirectory) {
		String type = config.getString("\\.type", null);
		if (type == null || type.length() <= 0) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("SimpleGateway", "loadGateway").message("invalid type !").log();
			}
			return null;
		}

		{

			// A type without the "gateway" prefix gets "gateway." prepended, so "cmpp" and
			// "gateway.cmpp" both select the same class.
			if (!type.startsWith("gateway")) {
				type = "gateway." + type;
			}

		}

		String name = config.getString("\\.name", null);
		if (name == null || name.length() <= 0) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("SimpleGateway", "loadGateway").message("invalid name !").log();
			}
			return null;
		}

		try {
			QueuedGateway gateway = null;

			// Types are matched by exact string equality, so the chosen class depends on the whole
			// type string, including any suffix after the protocol name.
			if (type.equals("gateway.cmpp")) {
				gateway = new CmppBaseGateway(name);
			}
			else if (type.equals("gateway.hcmpp")) {
				gateway = new HcmppGateway(name);
			}
			else if (type.equals("gateway.http.idea")) {
				gateway = new IdeaGateway(name);
			}
			else if (type.equals("gateway.cmpp3")) {
				gateway = new Cmpp3BaseGateway(name);
			}
			else if (type.equals("gateway.cmpp3.1")) {
				gateway = new Cmpp3PlainGateway(name);
			}
			else if (type.equals("gateway.cmpp.asiainfo")) {
				gateway = new CmppGateway(name);
			}
			else if (type.equals("gateway.cmpp3.asiainfo")) {
				gateway = new Cmpp3Gateway(name);
			}
			else if (type.equals("gateway.cmpp.aspiretech")) {
				gateway = new CmppAspiretechGateway(name);
			}
			else if (type.equals("gateway.cmpp3.aspiretech")) {
				gateway = new Cmpp3AspiretechGateway(name);
			}
			else if (type.equals("gateway.cmpp.bisp")) {
				gateway = new CmppBispGateway(name);
			}
			else if (type.equals("gateway.cmpp.huawei")) {
				gateway = new CmppHuaweiGateway(name);
			}
			else if (type.equals("gateway.cmpp3.huawei")) {
				gateway = new Cmpp3HuaweiGateway(name);
			}
			else if (type.equals("gateway.cmpp.intrinsic")) {
				gateway = new CmppIntrinsicGateway(name);
			}
			else if (type.equals("gateway.cmpp.ipai")) {
				gateway = new CmppIpaiGateway(name);
			}
			else if (type.equals("gateway.cmpp.sitech")) {
				gateway = new CmppSitechGateway(name);
			}
			else if (type.equals("gateway.cmpp.talkweb")) {
				gateway = new CmppTalkwebGateway(name);
			}
			else if (type.equals("gateway.cmpp.tssx")) {
				gateway = new CmppTssxGateway(name);
			}
			else if (type.equals("gateway.cmpp.tssx2")) {
				gateway = new CmppTssx2Gateway(name);
			}
			else if (type.equals("gateway.cmpp3.tssx")) {
				gateway = new Cmpp3TssxGateway(name);
			}
			else if (type.equals("gateway.sgip")) {
				gateway = new SgipGateway(name);
			}
			else if (type.equals("gateway.sgip1")) {
				gateway = new Sgip1Gateway(name);
			}
			else if (type.equals("gateway.sgip2")) {
				gateway = new Sgip2Gateway(name);
			}
			else if (type.equals("gateway.smias")) {
				gateway = new SmiasGateway(name);
			}
			else if (type.equals("gateway.mpcp")) {
				gateway = new MpcpGateway(name);
			}
			else if (type.equals("gateway.cngp")) {
				gateway = new CngpGateway(name);
			}
			else if (type.equals("gateway.smgp")) {
				gateway = new SmgpGateway(name);
			}
			else if (type.equals("gateway.smgp.1")) {
				gateway = new Smgp1Gateway(name);
			}
			else if (type.equals("gateway.smgp.2")) {
				gateway = new Smgp2Gateway(name);
			}
			else if (type.equals("gateway.smgp3")) {
				gateway = new Smgp3Gateway(name);
			}
			else if (type.equals("gateway.smpp")) {
				gateway = new SMPPGateway(name);
			}
			else if (type.equals("gateway.ssmp")) {
				gateway = new SsmpGateway(name);
			}
			else if (type.equals("gateway.ssmp2")) {
				gateway = new SSMP2Gateway(name);
			}
			else if (type.equals("gateway.jssmp")) {
				gateway = new JssmpGateway(name);
			}
			else if (type.equals("gateway.jssmp2")) {
				gateway = new JssmpGateway2(name);
			}
			else if (type.equals("gateway.jsmil")) {
				gateway = new JsmilGateway(name);
			}
			else if (type.equals("gateway.jsmil2")) {
				gateway = new JsmilGateway2(name);
			}
			else if (type.equals("gateway.jsmil3")) {
				gateway = new JsmilGateway3(name);
			}
			else if (type.equals("gateway.provision")) {
				gateway = new ProvisionGateway(name);
			}
			else if (type.equals("gateway.provision.gemini")) {
				gateway = new GeminiProvisionGateway(name);
			}
			else if (type.equals("gateway.parlay.vac")) {
				gateway = new ParlayVacGateway(name);
			}
			else if (type.equals("gateway.parlay.vac2")) {
				gateway = new ParlayVac2Gateway(name);
			}
			else if (type.equals("gateway.parlay.cuc")) {
				gateway = new ParlayCucGateway(name);
			}
			else if (type.equals("gateway.parlay.ctcc")) {
				gateway = new ParlayCtccGateway(name);
			}
			else if (type.equals("gateway.parlay.sbell")) {
				gateway = new ParlaySbellGateway(name);
			}
			else if (type.equals("gateway.parlay.csapi")) {
				gateway = new ParlayCsapiGateway(name);
			}
			else if (type.equals("gateway.mm1")) {
				gateway = new MM1Gateway(name);
			}
			else if (type.equals("gateway.mm7")) {
				gateway = new MM7Gateway(name);
			}
			else if (type.equals("gateway.mm7.cuc")) {
				gateway = new Mm7CucGateway(name);
			}
			else if (type.equals("gateway.mm7.cmcc")) {
				gateway = new Mm7CmccGateway(name);
			}
			else if (type.equals("gateway.mm7.gemini")) {
				gateway = new Mm7GeminiGateway(name);
			}
			else if (type.equals("gateway.asiainfo")) {
				gateway = new AsiainfoGateway(name);
			}
			else if (type.equals("gateway.ftp")) {
				gateway = new FtpGateway(name);
			}
			else if (type.equals("gateway.ftp.parlay")) {
				gateway = new ParlayFtpGateway(name);
			}
			else if (type.equals("gateway.wpp")) {
				gateway = new WppGateway(name);
			}
			else if (type.equals("gateway.share")) {
				gateway = new ShareGateway(name);
			}
			else {
				// An unknown type is logged and yields null before anything is configured.
				if (DebugFlags.isEnabled(-9219149912204115968L)) {
					SimpleLog.newBuffer("SimpleGateway", "loadGateway").message().append("gateway(type=\"").append(type).append("\") not supported !").log();
				}
				return null;
			}

			gateway.setConfig(config);
			// Each gateway keeps its data in a subdirectory named after the gateway, for example
			// dataDirectory/sms1 for the name "sms1".
			gateway.setDirectory(new File(dataDirectory, name));

			// The flux setting defaults to -1 when absent. The interval is given in seconds and
			// defaults to 1, which becomes 1000 ms.
			gateway.setMaxFlux(config.getInt("\\.flux", -1));
			gateway.setFlux(config.getLong("\\.interval", 1L) * 1000L);

			return gateway;
		} catch (Exception ex) {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("SimpleGateway", "loadGateway").exception(ex, false).log();
			}
			return null;
		}
	}
}
