/*
 * Manages any number of named gateways plus an assistant manager, and keeps per-day traffic
 * statistics for ordered pairs of gateway names. configure loads every enabled "gateway" child,
 * reads the report settings and loads assistants, and only then runs the base setup. That setup
 * calls onPropertiesLoaded, which restores saved statistics for the gateways already loaded.
 * initialize starts gateways and assistants, and preprocess totals their traffic for process,
 * which restarts the assistant manager when it has stopped. On release, onPropertiesClosed writes
 * the statistics back to the properties cache before assistants and gateways shut down.
 */
package com.zalrelia.center;

import com.zalrelia.ColorPalette;
import com.zalrelia.SimpleTime;
import com.zalrelia.properties.PropertiesCache;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.index.GatewayStats;
import com.zalrelia.index.HourlyStats;
import com.zalrelia.n.assistant.AssistantManager;
import com.zalrelia.gateway.QueuedGateway;

import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public final class MultiCenter extends DominatorCenter {

	/**
	 * Loaded gateways in configuration order; name lookups scan this list linearly.
	 */
	private Vector gateways;

	private AssistantManager assistants;

	/**
	 * Sums of receive and transmit counts across all gateways, refreshed on each successful
	 * preprocess pass.
	 */
	private int inboundCount;
	private int outboundCount;

	/**
	 * Days of history read on load and given to each GatewayStats as its limit; default 7,
	 * replaced by the report settings in configure.
	 */
	private int reportDays;
	/**
	 * Statistics keyed by the from name followed directly by the to name, with no separator.
	 */
	private Hashtable reports;

	/**
	 * Shared by every report's HTML rendering and footer; capacity starts at 1000 and may be reset
	 * by the report scale.
	 */
	private ColorPalette reportCache;

	public MultiCenter() {
		setName("this");

		gateways = new Vector();

		reports = new Hashtable();
		reportDays = 7;
		reportCache = new ColorPalette(1000);

		assistants = new AssistantManager(this);
		// The assistants' name is derived from getName2() as it stands at construction time.
		assistants.setName(getName2()
			+ "." + "assistants");
	}

	public final void finalize() {
		super.finalize();

		gateways.clear();
		gateways = null;

		reports.clear();
		reports = null;

		reportCache = null;

		assistants = null;
	}

	public final AssistantManager getAssistants() {
		return assistants;
	}

	public final synchronized int getGatewayCount() {
		return gateways.size();
	}

	/**
	 * Out-of-range indexes yield null instead of throwing.
	 */
	public final synchronized QueuedGateway getGateway(int index) {
		if (index >= 0 && index < gateways.size()) {
			return (QueuedGateway)gateways.elementAt(index);
		}

		return null;
	}

	/**
	 * Compares each gateway's getName2() in list order and returns the first match; a null name
	 * throws NullPointerException.
	 */
	public final synchronized QueuedGateway findGateway(String name) {
		QueuedGateway gateway;
		for (int index = 0; index < gateways.size(); index++) {
			gateway = (QueuedGateway)gateways.elementAt(index);
			if (name.equals(gateway.getName2())) {
				return gateway;
			}
		}

		return null;
	}

	public final synchronized boolean hasGateway(String name) {
		if (findGateway(name) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Matches through Vector.indexOf, which uses equals on the object, not the gateway name.
	 */
	public final synchronized boolean containsGateway(Object object) {
		if (gateways.indexOf(object) >= 0) {
			return true;
		}

		return false;
	}

	/**
	 * Called from DominatorCenter.configure after this class has loaded its gateways. For every
	 * ordered pair, including a gateway paired with itself, it reads one entry per day going back
	 * reportDays days. With 3 gateways and 7 days that is 9 pairs and 63 lookups. Pairs with no
	 * valid day never enter reports.
	 */
	protected final boolean onPropertiesLoaded(PropertiesCache cache) {
		QueuedGateway current;
		QueuedGateway next;

		String currentName;
		String nextName;
		for (int index = 0; index < getGatewayCount(); index++) {
			if ((current = getGateway(index)) == null) {
				continue;
			}

			currentName = current.getName2();
			for (int index2 = 0; index2 < getGatewayCount(); index2++) {
				if ((next = getGateway(index2)) == null) {
					continue;
				}

				nextName = next.getName2();

				GatewayStats stats = new GatewayStats();
				stats.setFromName(currentName);
				stats.setToName(nextName);
				stats.setMaxDays(reportDays);
				String dateInt;
				byte[] records;
				HourlyStats hs;
				for (int index3 = 0; index3 < reportDays; index3++) {
					// index3 * 86400000L is long arithmetic, so index 0 gives today's date and
					// index 6 the date six days earlier.
					dateInt = Integer.toString(
						SimpleTime.toDateInt(
							System.currentTimeMillis()
								- index3 * 86400000L
						));

					// stored under "<from><to>.<date>", 96 bytes per day
					records = cache.getBytes(currentName + nextName
						+ "." +
						dateInt, (byte[])null);
					// Only a record of exactly 96 bytes is accepted; missing or other-sized
					// entries are skipped.
					if (records != null && records.length == 96) {

						hs = new HourlyStats();
						hs.setDay(Integer.parseInt(dateInt));
						hs.fromBytes(records);

						stats.addRecord(hs);
					}
				}

				if (!stats.isEmpty()) {
					reports.put(currentName + nextName, stats);
				}
			}
		}

		return super.onPropertiesLoaded(cache);
	}

	/**
	 * Mirrors onPropertiesLoaded by writing each stored day back under "<key>.<day>". Null records
	 * and buffers that are not 96 bytes are skipped. Pairs created later by recordTraffic are
	 * saved too.
	 */
	protected final void onPropertiesClosed(PropertiesCache cache) {
		super.onPropertiesClosed(cache);

		GatewayStats dayReport;
		Enumeration keys = reports.keys();
		Vector records;
		String key;
		HourlyStats hs;
		while (keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			dayReport = (GatewayStats)reports.get(key);

			records = dayReport.getRecords();
			for (int index = 0;
				records != null && (index < records.size());
				index++) {

				hs = (HourlyStats)records.get(index);
				if (hs == null) {
					continue;
				}

				byte[] buffer = hs.toBytes();
				if (buffer == null || buffer.length != 96) {

					continue;
				}

				cache.setBytes(key
					+ "."
					+ Integer.toString(hs.getDay()), buffer);
			}
		}
	}

	/**
	 * Children whose "enable" is not true are skipped without any check. An enabled child with an
	 * empty or repeated name, or whose gateway cannot be built, fails the whole configuration and
	 * leaves earlier gateways in the list.
	 */
	protected final boolean configure(
		ConfigNode config,
		File systemDir) {

		ConfigNode child;
		Vector nodes = config.getChildren("gateway");
		for (int index = 0; index < nodes.size(); index++) {
			child = (ConfigNode)nodes.elementAt(index);
			if (child.getBoolean("enable", false)) {
				String name;
				if ((name = child.getString("\\.name",
					null)) == null
					|| name.length() <= 0) {
					if (DebugFlags.isEnabled(
						-9221401712017801216L)) {
						SimpleLog.newBuffer(
							"MultiCenter",
							getName2(),
							"prepare")
						.setMessage(
							"invalid name of gateway !")
						.flush();
					}

					return false;
				} else if (findGateway(name) != null) {
					if (DebugFlags.isEnabled(
						-9221401712017801216L)) {
						SimpleLog.newBuffer(
							"MultiCenter",
							getName2(),
							"prepare")
						.setMessage(
							"duplicate name of gateway !")
						.flush();
					}

					return false;
				}

				QueuedGateway newGateway =
					QueuedGateway.createGateway(
						child, systemDir);
				if (newGateway == null) {
					if (DebugFlags.isEnabled(
						-9221401712017801216L)) {
						SimpleLog.newBuffer(
							"MultiCenter",
							getName2(),
							"prepare")
						.begin()
						.append("fail to load gateway(")
						.append(name)
						.append(") !")
						.flush();
					}

					return false;
				}

				newGateway.setParent(this);

				if (DebugFlags.isEnabled(1154891829443821568L)) {
					SimpleLog.newBuffer(
						"MultiCenter",
						getName2(),
						"prepare")
					.begin()
					.append("gateway(")
					.append(name)
					.append(") was loaded !")
					.flush();
				}

				gateways.add(newGateway);
			}
		}

		// reportDays must be set before super.configure because onPropertiesLoaded reads it there.
		// A scale outside 1 to 65535 is ignored, and the capacity keeps its value.
		if ((child = config.findChild("\\mail\\report"))
			!= null) {
			reportDays = child.getInt(
				"\\.days", 7);
			int scale = child.getInt(
				"\\.scale", 1000);
			if (scale > 0 && scale < 65536) {
				reportCache.setCapacity(scale);
			}
		}

		if (!assistants.loadAssistants()) {
			if (DebugFlags.isEnabled(
				-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"MultiCenter",
					getName2(),
					"prepare")
				.setMessage(
					"fail to load assistants !")
				.flush();
			}

			return false;
		}

		return super.configure(config, systemDir);
	}

	protected final boolean initialize() {
		QueuedGateway gateway;
		// Gateways start in configuration order, and the first failure leaves the rest unstarted;
		// the properties cache starts last, in the base call.
		for (int index = 0; index < gateways.size(); index++) {
			gateway = (QueuedGateway)gateways.elementAt(index);
			if (!gateway.start()) {
				if (DebugFlags.isEnabled(
					-9221401712017801216L)) {
					SimpleLog.newBuffer(
						"MultiCenter",
						getName2(),
						"prepared")
					.begin()
					.append("fail to startup gateway(")
					.append(gateway.getName2())
					.append(") !")
					.flush();
				}

				return false;
			}
		}

		if (!assistants.startup()) {
			if (DebugFlags.isEnabled(
				-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"MultiCenter",
					getName2(),
					"prepared")
				.setMessage(
					"fail to startup assistant manager !")
				.flush();
			}

			return false;
		}

		return super.initialize();
	}

	/**
	 * A gateway that is not running fails the pass before the totals are stored, so the previous
	 * totals remain.
	 */
	protected final boolean preprocess() {
		QueuedGateway gateway;

		int totalInboundCount = 0;
		int totalOutboundCount = 0;
		for (int index = 0; index < gateways.size(); index++) {
			gateway = (QueuedGateway)gateways.elementAt(index);
			if (!gateway.isRunning()) {
				if (DebugFlags.isEnabled(
					-9221401712017801216L)) {
					SimpleLog.newBuffer(
						"MultiCenter",
						getName2(),
						"preprocess")
					.begin()
					.append("gateway(")
					.append(gateway.getName2())
					.append(") is not running !")
					.flush();
				}

				return false;
			}

			totalInboundCount += gateway.getReceiveCount();
			totalOutboundCount +=gateway.getTransmitCount();
		}

		inboundCount = totalInboundCount;
		outboundCount = totalOutboundCount;

		return super.preprocess();
	}

	protected final boolean process() {
		// Traffic counted on any gateway in this pass resets the base exception timer.
		if (inboundCount > 0 || outboundCount > 0) {
			resetExceptionTimer();
		}

		// the assistant manager stopped: replace it with a fresh one
		if (!assistants.isRunning()) {
			if (DebugFlags.isEnabled(
				2306405959167115264L)) {
				SimpleLog.newBuffer(
					"MultiCenter",
					getName2(),
					"restartAssistantManager")
				.setMessage(
					"begin to restart assistant manager !")
				.flush();
			}

			// The stopped manager is shut down before being replaced. The new one gets the same
			// name pattern and is loaded and started the same way as in configure and initialize.
			assistants.shutdown();
			if (DebugFlags.isEnabled(
				4612248968380809216L)) {
				SimpleLog.newBuffer(
					"MultiCenter",
					getName2(),
					"restartAssistantManager")
				.setMessage(
					"assistant manager was shutdown !")
				.flush();
			}

			assistants = new AssistantManager(this);
			assistants.setName(getName2()
				+ "." + "assistants");
			boolean result = false;
			if (!assistants.loadAssistants()) {
				if (DebugFlags.isEnabled(
					-9222809086901354496L)) {
					SimpleLog.newBuffer(
						"MultiCenter",
						getName2(),
						"restartAssistantManager")
					.setMessage(
						"fail to load assistants !")
					.flush();
				}
			} else if (!assistants.startup()) {
				if (DebugFlags.isEnabled(
					-9222809086901354496L)) {
					SimpleLog.newBuffer(
						"MultiCenter",
						getName2(),
						"restartAssistantManager")
					.setMessage(
						"fail to startup assistant manager !")
					.flush();
				}
			} else {
				if (DebugFlags.isEnabled(
					1153484454560268288L)) {
					SimpleLog.newBuffer(
						"MultiCenter",
						getName2(),
						"restart")
					.setMessage(
						"assistant manager startup !")
					.flush();
				}

				result = true;
			}
			// A failure in loading or starting the replacement fails this pass. The replacement
			// stays in place, so a later pass that finds it not running repeats the restart.
			if (!result) {
				if (DebugFlags.isEnabled(
					-9221401712017801216L)) {
					SimpleLog.newBuffer(
						"MultiCenter",
						getName2(),
						"process")
					.setMessage(
						"fail to restart assistant manager !")
					.flush();
				}

				return false;
			}
		}

		return super.process();
	}

	/**
	 * Base release runs first so statistics are saved before assistants and gateways stop;
	 * gateways stop in configuration order.
	 */
	protected final void releaseResources() {
		super.releaseResources();

		if (assistants != null) {
			assistants.shutdown();
		}

		QueuedGateway gateway;
		for (int index = 0; index < gateways.size(); index++) {
			gateway = (QueuedGateway)gateways.elementAt(index);
			gateway.stop();
		}
	}

	/**
	 * Each report is rendered with the shared palette, followed by its footer and a rule.
	 * Hashtable enumeration has no fixed order, and an empty table yields an empty string.
	 */
	public final String getReportHtml() {
		StringBuffer report = new StringBuffer();

		Enumeration e = reports.keys();
		String key;
		while (e.hasMoreElements()) {
			key = (String)e.nextElement();

			report.append(
				((GatewayStats)reports.get(key)).toHtml(reportCache));
			report.append(reportCache.getFooter());
			report.append("<hr>\r\n");
		}

		return report.toString();
	}

	/**
	 * Creates statistics for a new pair on first use with the current reportDays limit, then
	 * counts one event.
	 */
	public final void recordTraffic(String fromName, String toName) {
		String key = fromName + toName;
		GatewayStats stats;
		if ((stats = (GatewayStats)reports.get(key)) == null) {
			stats = new GatewayStats();
			stats.setFromName(fromName);
			stats.setToName(toName);
			stats.setMaxDays(reportDays);

			reports.put(key, stats);
		}

		stats.tick();
	}

	public final void fillProperties(Properties properties) {
		super.fillProperties(properties);

		if (assistants != null) {
			properties.put("accepter count",
				Integer.toString(assistants.countAccepters()));
			properties.put("connecter count",
				Integer.toString(assistants.countConnecters()));
		}
	}

	/**
	 * Each count is padded with spaces to 10 characters: "IT : 42" has 7, so it gains 3 spaces,
	 * while longer text is left as is.
	 */
	public final synchronized void dumpStatus(PrintWriter writer) {
		super.dumpStatus(writer);

		String content = "IT : " + inboundCount;
		while (content.length() < 10) {
			content += " ";
		}
		writer.print(content);
		String content2 = "OT : " + outboundCount;
		while (content2.length() < 10) {
			content2 += " ";
		}
		writer.println(content2);

		if (assistants != null) {
			writer.println(
"-------------------------------------------------------------------------------"
			);

			assistants.dumpStatus(writer);
		}

		writer.println();
		writer.println(
"-------------------------------------------------------------------------------"
		);

		QueuedGateway gateway;
		for (int index = 0; index < gateways.size(); index++) {
			gateway = (QueuedGateway)gateways.elementAt(index);

			gateway.printDetails(writer);
		}
	}

}
