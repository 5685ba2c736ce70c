/*
 * Gathers packets from the gateway's sessions, one session per cycle in turn, and passes them into
 * the gateway. preprocess takes one pending packet when none is held and keeps it as a request or
 * a response. process hands the response to the transmitter and the request to the receiver. If
 * either refuses, clearFlag goes false and both are kept for the next cycle. stop delivers
 * anything still held.
 */
package com.zalrelia.assistant.pg;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.transactor.PacketSessionHandler;

import java.io.PrintWriter;

/**
 * PGPacketCollector 类 封装于返回包网关的报文收集器
 * 
 */
public final class PGPacketCollector extends PGPacketAssistant {

	private PacketSessionHandler packet;

	public PGPacketCollector(String name) {
		super("assistant.collector.packet", name);
		return;
	}

	public final void finalize() {
		super.finalize();
		packet = null;
		return;
	}

	protected final boolean preprocess() {
		// A new packet is fetched only when nothing is held, so a refused packet is retried before
		// any new one is taken.
		if (request == null && response == null) {
			packet = nextPacket();
			SimplePacket object;
			if (packet != null && packet.hasInputPending() &&
					(object = packet.getPendingPacket()) != null) {
				if (packet.isRequest(object)) {
					request = object;
				} else if (packet.isResponse(object)) {
					// A transactional response is not stored in response, so this assistant
					// forwards nothing for it.
					if (packet.isTransactional(object)) {
						// do nothing
					} else {
						response = object;
					}
				} else {
					if (DebugFlags.isEnabled(4612248968380809216L)) {
						SimpleLog.newBuffer("PGPacketCollector", getLogName(),
							"preprocess").writeHeader().writeString("unknown packet(").resize(
							object.sequence).writeString(") was discarded !").send();
					}
				}
			}
		}
		// The flux is set to -1 while a packet is held and 0 when idle.
		setMaxFlux((request != null || response != null) ? -1 : 0);
		return super.preprocess();
	}

	protected final boolean process() {
		try {
			// The response is offered before the request; each accepted one raises its own
			// counter.
			if (response != null) {
				if (acceptTransmitterPacket(response)) {
					responseCount++;
					storeTransmitterPacket(response);
				} else {
					// Any single refusal keeps both fields, because postprocess clears the request
					// and the response together.
					clearFlag = false;
				}
			}
			if (request != null) {
				if (acceptReceiverPacket(request)) {
					requestCount++;
					storeReceiverPacket(request);
				} else {
					clearFlag = false;
				}
			}
			return super.process();
		} catch (Exception exception) {
			if (DebugFlags.isEnabled(-9222809086901354496L)) {
				SimpleLog.newBuffer("PGPacketCollector", getLogName(),
					"process").writeException(exception, false).send();
			}
			return false;
		}
	}

	protected final boolean postprocess() {
		if (clearFlag) {
			request = null;
			response = null;
		}
		return super.postprocess();
	}

	public final void stop() {
		// After stopping, held packets are delivered without checking whether the receiver or
		// transmitter will accept them.
		super.stop();
		if (!clearFlag) {
			if (response != null) {
				responseCount++;
				storeTransmitterPacket(response);
			}
			if (request != null) {
				requestCount++;
				storeReceiverPacket(request);
			}
		}
	}

	public final void dumpStatus(PrintWriter outs) {
		// "packet.collector" is used as the prefix column of the status row.
		printRow("packet.collector", outs);
	}

}
