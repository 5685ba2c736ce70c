/*
 * Turns an incoming SMPP request into the fields of a SimpleMessage, the reverse of
 * SmppSubmitDecoder. Times and the timing header come first. Next come addresses and receipt data,
 * chosen by the delivery-report bit, then the service type. Last come the SsmpMessageBody's
 * charset, protocol id, class bit, content and SMPP options. It returns false when the message has
 * no SsmpMessageBody, after every earlier field has already been written into msg.
 */
package com.zalrelia.i.smpp.codec;

import com.zalrelia.DateFormatter;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.j.smpp.MessageRequest;
import com.zalrelia.j.smpp.CommandChecks;

public final class SmppSubmitEncoder {

	public static boolean encodeSubmit(SimpleMessage msg, MessageRequest req) {
		// Time strings shorter than ten characters are ignored, so an empty or short validity
		// period leaves the message's expiry unchanged.
		if (req.validityPeriod != null && req.validityPeriod.length() >= 10)
			msg.setExpirationTime(DateFormatter.parse(req.validityPeriod));
		if (req.scheduleDeliveryTime != null && req.scheduleDeliveryTime.length() >= 10)
			msg.setSchedule(DateFormatter.parse(req.scheduleDeliveryTime));
		PacketDescriptor delvHeader = msg.ensureTiming();
		delvHeader.setSequence(req.sequence);
		// The timestamp is the time of decoding, not any time carried by the request.
		delvHeader.setTimestamp(System.currentTimeMillis());
		delvHeader.setCommand(CommandChecks.commandName(req.command));
		delvHeader.setPriority(req.priorityFlag);
		// Bit 0x04 of esm_class marks a delivery report. A receipt comes from the phone to the
		// message's sender, so its addresses are swapped back into the message's.
		msg.setDeliveryReport((req.esmClass & 4) != 0);
		if (msg.isDeliveryReport()) {
			msg.setSourcePeerName(req.destination.address);
			// Earlier destinations are cleared first, so the request's single address replaces
			// them rather than being added to them.
			if (msg.getDestinationPeerCount() > 0)
				msg.clearDestinationPeers();
			msg.addDestinationPeerName(req.source.address);
			HeaderBuilder delvBuilder = msg.ensureScheduleInfo();
			if (req.submitDate != null && req.submitDate.length() > 0)
				delvBuilder.setTime(DateFormatter.parse(req.submitDate));
			// The receipt id becomes the message id in the schedule header, which
			// SmppSubmitDecoder reads back as the receipt id for report-only messages.
			delvBuilder.setMessageId(req.receiptId);
			DeliveryInfo delvInfo = msg.ensureDelivery();
			if (req.doneDate != null && req.doneDate.length() > 0)
				delvInfo.setTime(DateFormatter.parse(req.doneDate));
			delvInfo.setStatus(req.status);
		} else {
			msg.setSourcePeerName(req.source.address);
			if (msg.getDestinationPeerCount() > 0)
				msg.clearDestinationPeers();
			msg.addDestinationPeerName(req.destination.address);
		}
		ServiceInfo reportInfo = msg.ensureReportInfo();
		reportInfo.setServiceName(req.serviceType);
		if (msg.getServiceProvider() instanceof SsmpMessageBody) {
			SsmpMessageBody ssmpBody = (SsmpMessageBody) msg.getServiceProvider();
			ssmpBody.setCharset(ByteCodec.toCharset(req.dataCoding));
			ssmpBody.setProtocolId(req.protocolId);
			ssmpBody.setClassFlag((req.esmClass & 64) != 0 ? (byte) 64 : (byte) 0);
			ssmpBody.setContent(req.shortMessage);
			// The options are requested with true here, where the decoder passes false; the null
			// check still guards the result.
			SsmpOptionsHeader opts = ssmpBody.getOptionsHeader(true);
			if (opts != null) {
				opts.setBoolean("SMPP", true);
				// esm_class is stored whole and only when nonzero; the decoder later takes back
				// only its upper four bits.
				if (req.esmClass != 0)
					opts.setByte("SMPP.esm_class",
							req.esmClass);
				if (msg.isDeliveryReport()) {
					// Counts and error equal to the defaults 001, 001 and 000 are left out, since
					// the decoder supplies those values when the keys are missing.
					if (req.subCount != null
							&& req.subCount.length() > 0
							&& !req.subCount.equals("001"))
						opts.setString("SMPP.sub", req.subCount);
					if (req.deliveredCount != null
							&& req.deliveredCount.length() > 0
							&& !req.deliveredCount.equals("001"))
						opts.setString("SMPP.dlvrd", req.deliveredCount);
					if (req.error != null
							&& req.error.length() > 0
							&& !req.error.equals("000"))
						opts.setString("SMPP.err", req.error);
					// without stored text, the first bytes of the short message are used
					if ((req.text == null)
							&& req.shortMessage != null) {
						// At most 20 bytes are copied, so 160 bytes give 20 and 8 give 8. The
						// result is also written back into req.text.
						int len = req.shortMessage.length > 20 ? 20
								: req.shortMessage.length;
						req.text = new byte[len];
						System.arraycopy(req.shortMessage, 0,
								req.text, 0, len);
					}
					// A zero-length text, as from an empty short message, is not stored.
					if (req.text != null && req.text.length > 0)
						opts.setBytes("SMPP.text", req.text);
				}
			}
		} else {
			if (DebugFlags.isEnabled(-9217179587367141376L))
				SimpleLog.newBuffer("SMPPSMMessage", "getMessage")
						.append("fail to get SSMP message body !")
						.write();
			return false;
		}
		return true;
	}
}
