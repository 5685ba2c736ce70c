/*
 * Fills an outgoing SMPP request from a SimpleMessage, the reverse of SmppSubmitEncoder. Gateways,
 * schedule and expiry times, command, priority, service type and addresses come from the message's
 * headers. Charset, protocol id, class bit and content come from its SsmpMessageBody, and SMPP
 * receipt fields come from that body's options. Receipts swap source and destination. It returns
 * false when the message has no SsmpMessageBody, and by then the request has already been partly
 * filled.
 */
package com.zalrelia.i.smpp.codec;

import com.zalrelia.DateFormatter;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.j.smpp.MessageRequest;
import com.zalrelia.j.smpp.CommandChecks;

public final class SmppSubmitDecoder {

	public static boolean decodeSubmit(SimpleMessage msg, MessageRequest req) {
		SessionInfo sessInfo = req.getParameter();
		if (sessInfo == null) {
			sessInfo = new SessionInfo();
			req.setParameter(sessInfo);
		}
		sessInfo.setSourceGateway(msg.getSourceGatewayName());
		sessInfo.setDestinationGateway(msg.getDestinationGatewayName());
		// Zero or negative times mean unset and leave the request's time strings as they are.
		long msgStamp = msg.getSchedule();
		if (msgStamp > 0)
			req.scheduleDeliveryTime = DateFormatter.format(msgStamp);
		msgStamp = msg.getExpirationTime();
		if (msgStamp > 0)
			req.validityPeriod = DateFormatter.format(msgStamp);
		HeaderBuilder delvBuilder = msg.ensureScheduleInfo();
		delvBuilder.setCommand(CommandChecks.commandName(req.command));
		req.priorityFlag = delvBuilder.getPriority();
		req.serviceType = msg.ensureReportInfo().getServiceName();
		req.registeredDelivery = (byte) (msg.isReportNeeded() ? 1 : 0);
		if (msg.isDeliveryReport()) {
			// Bit 0x04 is the one SmppSubmitEncoder tests to recognise a receipt on the way back
			// in.
			req.esmClass |= 4;
			// A report-only message carries the id of the message it reports on; otherwise the
			// timing label serves as the receipt id.
			if (msg.isReportOnly())
				req.receiptId = delvBuilder.getMessageId();
			else
				req.receiptId = msg.getTimingLabel();
			DeliveryInfo delvInfo = msg.ensureDelivery();
			req.status = delvInfo.getStatus();
			req.doneDate = DateFormatter.formatTimestamp(delvInfo.getTime());
			req.submitDate = DateFormatter.formatTimestamp(delvBuilder.getTime());
			// A receipt goes from the phone back to the message's sender.
			req.source.address = msg.getFirstDestinationPeerName();
			req.destination.address = msg.getSourcePeerId();
		} else {
			req.receiptId = msg.getTimingLabel();
			req.source.address = msg.getSourcePeerId();
			req.destination.address = msg.getFirstDestinationPeerName();
		}
		if (msg.getServiceProvider() instanceof SsmpMessageBody) {
			SsmpMessageBody ssmpBody = (SsmpMessageBody) msg.getServiceProvider();
			req.dataCoding = ByteCodec.toDataCoding(ssmpBody.getCharset());
			req.protocolId = ssmpBody.getProtocolId();
			// Only bit 0x40 of the class flag is copied, so a flag of 0x41 adds 0x40 to esm_class.
			req.esmClass |= (ssmpBody.getClassFlag() & 64) != 0 ? 64 : 0;
			req.shortMessage = ssmpBody.getContent();
			req.smLength = req.shortMessage != null ? req.shortMessage.length
					: 0;
			SsmpOptionsHeader opts = ssmpBody.getOptionsHeader(false);
			if (opts != null) {
				// The options only shape the request when their SMPP flag is true; for example, a
				// stored esm_class of 0x45 contributes 0x40.
				if (opts.getBoolean("SMPP", false)) {
					// only the upper four esm_class bits are taken from the options
					req.esmClass = (byte) (req.esmClass
							| opts.getByte("SMPP.esm_class", (byte) 0) & 240);
					// For a message that is not a receipt, the method returns here, before
					// clearOtherProtocols runs.
					if (!msg.isDeliveryReport())
						return true;
					// Missing counts and error fall back to 001, 001 and 000, the same values
					// SmppSubmitEncoder leaves out of the options, so a receipt keeps these fields
					// through the round trip.
					req.subCount = opts.getString(
							"SMPP.sub", "001");
					req.deliveredCount = opts.getString(
							"SMPP.dlvrd", "001");
					req.error = opts.getString("SMPP.err",
							"000");
					req.text = opts.getBytes("SMPP.text",
							(byte[]) null);
					if ((req.text == null)
							&& req.shortMessage != null) {
						// At most 20 bytes are copied here, so 160 bytes of content give 20.
						int len = req.shortMessage.length > 20 ? 20
								: req.shortMessage.length;
						req.text = new byte[len];
						System.arraycopy(req.shortMessage, 0,
								req.text, 0, len);
					}
				}
				// Reached when the options lack the SMPP flag or the message is a receipt; passing
				// SMPP means only the key groups of the other protocols are processed.
				opts.clearOtherProtocols("SMPP");
			}
		} else {
			if (DebugFlags.isEnabled(-9217179587367141376L))
				SimpleLog.newBuffer("SMPPSMRequest", "getRequest")
						.append("fail to get SSMP message body !")
						.write();
			return false;
		}
		return true;
	}
}
