/*
 * Bridges two queued gateways, inside and outside, on top of DominatorCenter. configure creates
 * both from the "inside" and "outside" children before the base setup. initialize starts them
 * before the properties cache, and preprocess requires both to be running. Each process pass moves
 * at most one message in each direction, inside to outside first, then defers to the base loop. On
 * release the base hook runs first, then outside and inside are stopped in that order.
 */
package com.zalrelia.center;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.gateway.QueuedGateway;

import java.io.File;
import java.io.PrintWriter;

public final class DoubleCenter extends DominatorCenter {

	/**
	 * Both stay null until configure builds them; preprocess, process and initialize dereference
	 * them without checks, so they rely on configure having succeeded.
	 */
	private QueuedGateway insideGateway;
	private QueuedGateway outsideGateway;

	public DoubleCenter() {
		super("center.dominator.double", "this");
	}

	public final void finalize() {
		super.finalize();

		insideGateway = null;
		outsideGateway = null;
	}

	public final QueuedGateway getInsideGateway() {
		return insideGateway;
	}

	public final QueuedGateway getOutsideGateway() {
		return outsideGateway;
	}

	protected final boolean preprocess() {
		if (!insideGateway.isRunning()) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DoubleCenter",
					getName2(),
					"preprocess"
				).setMessage(
					"inside gateway is not running !"
				).flush();
			}

			return false;
		}

		if (!outsideGateway.isRunning()) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DoubleCenter",
					getName2(),
					"preprocess"
				).setMessage(
					"outside gateway is not running !"
				).flush();
			}

			return false;
		}

		return super.preprocess();
	}

	/**
	 * A message is polled only when the source has received one and the destination can transmit,
	 * so nothing is taken that the other side cannot accept. If outside is not transmit-ready, for
	 * example, inside keeps its message for a later pass.
	 */
	protected final boolean process() {
		SimpleMessage message;
		if (insideGateway.isReceiveReady()
			&& outsideGateway.isTransmitReady()
			&& (message = insideGateway.pollReceive()) != null) {

			if (DebugFlags.isEnabled(6473924464345087L)) {
				SimpleLog.logMessage(message);
			}

			outsideGateway.enqueueTransmit(message);
		}

		if (outsideGateway.isReceiveReady()
			&& insideGateway.isTransmitReady()
			&& (message = outsideGateway.pollReceive()) != null) {

			if (DebugFlags.isEnabled(6473924464345087L)) {
				SimpleLog.logMessage(message);
			}

			insideGateway.enqueueTransmit(message);
		}

		return super.process();
	}

	/**
	 * A failure after the inside gateway is built leaves it set; releaseResources stops whichever
	 * gateways are non-null.
	 */
	protected final boolean configure(
		ConfigNode config, File systemDir) {

		ConfigNode insideConfig;
		if ((insideConfig = config.getChild("inside")) == null) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DoubleCenter",
					getName2(),
					"prepare"
				).setMessage(
					"fail to find config of inside gateway !"
				).flush();
			}

			return false;
		}

		insideGateway = QueuedGateway.createGateway(insideConfig, systemDir);
		if (insideGateway == null) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DoubleCenter",
					getName2(),
					"prepare"
				).setMessage(
					"fail to load inside gateway !"
				).flush();
			}

			return false;
		}

		insideGateway.setParent(this);

		ConfigNode outsideConfig;
		if ((outsideConfig = config.getChild("outside")) == null) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DoubleCenter",
					getName2(),
					"prepare"
				).setMessage(
					"fail to find config of outside gateway !"
				).flush();
			}

			return false;
		}

		outsideGateway = QueuedGateway.createGateway(
			outsideConfig,
			systemDir
		);
		if (outsideGateway == null) {
			if (DebugFlags.isEnabled(-9221401712017801216L)) {
				SimpleLog.newBuffer(
					"DoubleCenter",
					getName2(),
					"prepare"
				).setMessage(
					"fail to load outside gateway !"
				).flush();
			}

			return false;
		}

		outsideGateway.setParent(this);

		// The properties cache and URL are set up only after both gateways exist.
		return super.configure(config, systemDir);
	}

	protected final boolean initialize() {
		// Inside starts before outside; if outside fails to start, inside is left running.
		if (!insideGateway.start()) {
			if (DebugFlags.isEnabled(
				-9211831562809638912L)) {
				SimpleLog.newBuffer(
					"DoubleCenter",
					getName2(),
					"prepared"
				).setMessage(
					"fail to startup inside gateway !"
				).flush();
			}

			return false;
		}

		if (!outsideGateway.start()) {
			if (DebugFlags.isEnabled(
				-9211831562809638912L)) {
				SimpleLog.newBuffer(
					"DoubleCenter",
					getName2(),
					"prepared"
				).setMessage(
					"fail to startup outside gateway !"
				).flush();
			}

			return false;
		}

		return super.initialize();
	}

	protected final void releaseResources() {
		// Base release runs first, which gives onPropertiesClosed its turn before either gateway
		// stops.
		super.releaseResources();

		if (outsideGateway != null) {
			outsideGateway.stop();

			if (DebugFlags.isEnabled(1154891829443821568L)) {
				SimpleLog.newBuffer(
					"DoubleCenter",
					getName2(),
					"preclosed"
				).setMessage(
					"outside gateway has already been shutdown !"
				).flush();
			}
		}
		if (insideGateway != null) {
			insideGateway.stop();

			if (DebugFlags.isEnabled(1154891829443821568L)) {
				SimpleLog.newBuffer(
					"DoubleCenter",
					getName2(),
					"preclosed"
				).setMessage(
					"inside gateway has already been shutdown !"
				).flush();
			}
		}
	}

	/**
	 * Appends a separator line and each gateway's details, outside first, after the base status.
	 */
	public final void dumpStatus(PrintWriter writer) {
		super.dumpStatus(writer);

		writer.println();
		writer.println(
"-------------------------------------------------------------------------------"
		);

		if (outsideGateway != null) {
			outsideGateway.printDetails(writer);
		}
		if (insideGateway != null) {
			insideGateway.printDetails(writer);
		}
	}

}
