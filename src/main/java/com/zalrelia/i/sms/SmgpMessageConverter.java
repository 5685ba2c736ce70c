/*
 * Copies fields both ways between a SimpleMessage and the SMGP submit and deliver packets. The
 * message side spans its schedule header, timing descriptor, report info, routing and delivery
 * parts. Each method first handles addressing, times, ids and fees, and only then casts the
 * service provider to SsmpMessageBody for content and SMGP options. Delivery reports travel with
 * source and destination reversed, and buildSmgpDeliverMessage and parseSmgpDeliverMessage swap
 * them in matching ways.
 */
package com.zalrelia.i.sms;

import com.zalrelia.DateFormatter;
import com.zalrelia.HexFormat;
import com.zalrelia.SimpleTime;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.j.smgp.CommandCodes;
import com.zalrelia.j.smgp.SmgpDeliver;
import com.zalrelia.j.smgp.SubmitRequest;
import com.zalrelia.packet.SessionInfo;

/**
 * Converts between messages and the SMGP submit and deliver packets, as the CNGP gateway does for
 * its own packets. Each method returns false when the message has no SSMP body.
 */
public final class SmgpMessageConverter
{
	/**
	 * Fills the submit request from the message.
	 */
	public static boolean parseSmgpSubmitRequest(SimpleMessage message, SubmitRequest p)
	{
		// The packet's SessionInfo is created on demand so the gateway names can be set; an
		// existing one is reused and its names overwritten.
		SessionInfo si = p.getParameter();
		if (si == null)
		{
			si = new SessionInfo();
			p.setParameter(si);
		}
		si.setSourceGatewayName(message.getSourceGatewayName());
		si.setBackwardGatewayName(message.getBackwardGatewayName());

		// Times of zero or below count as unset and leave atTime and validTime as the packet
		// already held them.
		long at = message.getScheduleTime();
		if (at > 0L)
			p.atTime = DateFormatter.formatScheduleTime(at);
		long valid = message.getExpirationTime();
		if (valid > 0L)
			p.validTime = DateFormatter.formatScheduleTime(valid);

		p.srcTermId = message.getSourcePeerName();
		p.destTermIdCount = (byte) message.getDestinationPeerCount();
		// With no destinations destTermIds is not assigned, so it keeps whatever the packet held.
		if (p.destTermIdCount > 0)
		{
			p.destTermIds = new String[p.destTermIdCount];
			for (int i = 0; i < p.destTermIdCount; i++)
				p.destTermIds[i] = message.getDestinationPeerName(i);
		}

		HeaderBuilder h = message.ensureScheduleInfo();
		h.setCommand(CommandCodes.typeName(p.command));
		p.priority = h.getPriority();

		ServiceInfo service = message.ensureReportInfo();
		p.serviceId = service.getServiceId();
		String f = service.getFeeType();
		// The fee codes are those of the CNGP gateway; unknown names give "00".
		String c = "00";
		if (f != null && f.length() > 0)
		{
			if (f.equalsIgnoreCase("EVERY_PIECE"))
				c = "01";
			else if (f.equalsIgnoreCase("MONTHLY_PAYMENT"))
				c = "02";
			else if (f.equalsIgnoreCase("UPPER_LIMITED"))
				c = "03";
		}
		p.feeType = c;
		// The gateway variants clear the fee that the fee type does not use.
		p.feeCode = Integer.toString(service.getFeeCode());
		// fixedFee gets the same text as feeCode; a fee code of 5, for example, gives "5" in both.
		p.fixedFee = p.feeCode;
		LinkInfo charge = message.ensureRouting();
		// A payment-bill link overrides the fee type chosen above with "04", which
		// parseCmppSubmitRequest reads back as MONTHLY_PAYMENT with payment bill set.
		if (charge.isPaymentBill())
			p.feeType = "04";
		p.chargeTermId = charge.getFeeTerminalId();
		p.needReport = message.isReportNeeded() ? (byte) 1 : (byte) 0;

		// Everything above is already written when this check fails, so a false return leaves the
		// packet partly filled.
		if (!(message.getServiceProvider() instanceof SsmpMessageBody))
		{
			if (DebugFlags.isEnabled(-9217179587367141376L))
				SimpleLog.forMethod("SMGPSubmitRequest", "getRequest").append("fail to get SSMP message body !").commit();
			return false;
		}
		SsmpMessageBody b = (SsmpMessageBody) message.getServiceProvider();
		p.msgFmt = ByteCodec.toFormat(b.getCoding());
		p.msgContent = b.getContent();
		p.msgLength = (p.msgContent != null) ? p.msgContent.length : 0;

		SsmpOptionsHeader o = b.getOptions(false);
		if (o != null)
		{
			if (o.getBoolean("SMGP", false))
			{
				// The current msgType is passed as the default, so it stays unchanged when the
				// option is absent; an empty reserve is ignored the same way.
				p.msgType = o.getByte("SMGP.msg_type", p.msgType);
				String reserve = o.getString("SMGP.reserve", null);
				if (reserve != null && reserve.length() > 0)
					p.reserve = reserve;
			}
			// The "SMGP" entry is removed whether it was true or not, after its values have been
			// copied.
			o.remove("SMGP");
		}
		return true;
	}

	/**
	 * Fills the deliver packet from the message; a delivery report goes out as a deliver that
	 * carries the report, from the destination back to the source.
	 */
	public static boolean buildSmgpDeliverMessage(SimpleMessage message, SmgpDeliver p)
	{
		SessionInfo si = p.getParameter();
		if (si == null)
		{
			si = new SessionInfo();
			p.setParameter(si);
		}
		si.setSourceGatewayName(message.getSourceGatewayName());
		si.setBackwardGatewayName(message.getBackwardGatewayName());

		HeaderBuilder h = message.ensureScheduleInfo();
		h.setCommand(CommandCodes.typeName(p.command));
		p.priority = h.getPriority();

		PacketDescriptor s = message.ensureTiming();
		long time = s.getTime();
		// Uses the timing time when it is positive, otherwise the current clock in the compact
		// format.
		if (time > 0L)
			p.receiveTime = DateFormatter.formatTime(time);
		else
			p.receiveTime = SimpleTime.formatCompact(System.currentTimeMillis());

		if (message.isDeliveryReport())
		{
			p.isReport = 1;
			p.msgId = HexFormat.hexToBytes(message.getDeliveryLabel());
			// A report-only message takes the id from its schedule header, any other report from
			// its timing descriptor.
			if (message.isReportOnly())
				p.id = HexFormat.hexToBytes(h.getMessageId());
			else
				p.id = HexFormat.hexToBytes(s.getMessageId());
			DeliveryInfo i = message.ensureDelivery();
			p.stat = i.getStatus();
			p.doneDate = DateFormatter.formatTime(i.getTime());
			p.submitDate = DateFormatter.formatTime(h.getTime());
			// The report goes back the way its submit came: to the message's source, from its
			// first destination.
			p.destTermId = message.getSourcePeerName();
			p.srcTermId = message.getFirstDestinationPeerName();
		}
		else
		{
			p.msgId = HexFormat.hexToBytes(s.getMessageId());
			p.srcTermId = message.getSourcePeerName();
			p.destTermId = message.getFirstDestinationPeerName();
		}

		if (!(message.getServiceProvider() instanceof SsmpMessageBody))
		{
			if (DebugFlags.isEnabled(-9217179587367141376L))
				SimpleLog.forMethod("SMGPDeliverRequest", "getRequest").append("fail to get SSMP message body !").commit();
			return false;
		}
		SsmpMessageBody b = (SsmpMessageBody) message.getServiceProvider();
		p.msgFormat = ByteCodec.toFormat(b.getCoding());
		p.msgContent = b.getContent();
		p.msgLength = (p.msgContent != null) ? p.msgContent.length : 0;

		SsmpOptionsHeader o;
		// Report fields are filled only for delivery reports that have an options header; an
		// ordinary deliver leaves sub, err, txt and dlvrd as they were.
		if (message.isDeliveryReport() && (o = b.getOptions(false)) != null)
		{
			if (o.getBoolean("SMGP", false))
			{
				p.sub = o.getString("SMGP.sub", "001");
				p.err = o.getString("SMGP.err", "000");
				p.txt = o.getBytes("SMGP.text", (byte[]) null);
				p.dlvrd = o.getString("SMGP.dlvrd", "001");
			}
			else
			{
				// Without the SMGP flag the same defaults as the lookups above are used; txt is
				// left as it was and may be filled from the content below.
				p.sub = "001";
				p.err = "000";
				p.dlvrd = "001";
			}
			// the report text defaults to the first 10 bytes of the content
			if (p.txt == null && p.msgContent != null)
			{
				// Takes at most 10 bytes: 25 bytes of content give 10, and 4 bytes give all 4.
				int n = (p.msgContent.length > 10) ? 10 : p.msgContent.length;
				p.txt = new byte[n];
				System.arraycopy(p.msgContent, 0, p.txt, 0, n);
			}
			o.remove("SMGP");
		}
		return true;
	}

	/**
	 * Fills the message from the deliver packet; for a report the source and destination are
	 * swapped back.
	 */
	public static boolean parseSmgpDeliverMessage(SimpleMessage message, SmgpDeliver r)
	{
		PacketDescriptor s = message.ensureTiming();
		s.setSequence(r.sequence);
		s.setCommand(CommandCodes.typeName(r.command));
		s.setPriority(r.priority);
		s.setMessageId(HexFormat.bytesToHex(r.msgId));
		String d = r.receiveTime;
		// Only a 14-character time is parsed, using characters 2 to 11, which drops two at each
		// end; null or any other length falls back to the current clock.
		if (d != null && d.length() == 14)
			s.setTime(DateFormatter.parse(d.substring(2, 12)));
		else
			s.setTime(System.currentTimeMillis());

		message.setDeliveryReport(r.isReport != 0);
		if (message.isDeliveryReport())
		{
			HeaderBuilder b = message.ensureScheduleInfo();
			b.setMessageId(HexFormat.bytesToHex(r.id));
			if (r.submitDate != null && r.submitDate.length() >= 10)
				b.setTime(DateFormatter.parse(r.submitDate));
			DeliveryInfo i = message.ensureDelivery();
			i.setSequence(r.sequence);
			i.setMessageId(HexFormat.bytesToHex(r.msgId));
			i.setStatus(r.stat);
			if (r.doneDate != null && r.doneDate.length() >= 10)
				i.setTime(DateFormatter.parse(r.doneDate));
			// The packet's destTermId becomes the message's source and its srcTermId the only
			// destination, undoing the swap made in buildSmgpDeliverMessage.
			message.setSourcePeerName(r.destTermId);
			if (message.getDestinationPeerCount() > 0)
				message.clearDestinationPeers();
			message.addDestinationPeerName(r.srcTermId);
		}
		else
		{
			message.setSourcePeerName(r.srcTermId);
			// Clearing first leaves the message with exactly the one destination taken from the
			// packet.
			if (message.getDestinationPeerCount() > 0)
				message.clearDestinationPeers();
			message.addDestinationPeerName(r.destTermId);
		}

		if (!(message.getServiceProvider() instanceof SsmpMessageBody))
		{
			if (DebugFlags.isEnabled(-9217179587367141376L))
				SimpleLog.forMethod("SMGPDeliverMessage", "getMessage").append("fail to get SSMP message body !").commit();
			return false;
		}
		SsmpMessageBody b = (SsmpMessageBody) message.getServiceProvider();
		b.setCharset(ByteCodec.fromFormat(r.msgFormat));
		b.setContent(r.msgContent);

		// Options are written only for reports; an ordinary deliver stores just its charset and
		// content.
		if (message.isDeliveryReport())
		{
			SsmpOptionsHeader h = b.getOptions(true);
			if (h != null)
			{
				h.setBoolean("SMGP", true);
				// only values other than the defaults that buildSmgpDeliverMessage fills in
				if (r.sub != null && r.sub.length() > 0 && !r.sub.equals("001"))
					h.setString("SMGP.sub", r.sub);
				if (r.err != null && r.err.length() > 0 && !r.err.equals("000"))
					h.setString("SMGP.err", r.err);
				if (r.dlvrd != null && r.dlvrd.length() > 0 && !r.dlvrd.equals("001"))
					h.setString("SMGP.dlvrd", r.dlvrd);
				// An empty txt is not stored, so building a deliver from this message fills txt
				// again from the first content bytes.
				if (r.txt != null && r.txt.length > 0)
					h.setBytes("SMGP.text", r.txt);
			}
		}
		return true;
	}

	/**
	 * Fills the message from the submit request.
	 */
	public static boolean parseCmppSubmitRequest(SimpleMessage msg, SubmitRequest sr)
	{
		String at = sr.atTime;
		// A null time, or one shorter than 10 characters, leaves the schedule and expiration
		// unset.
		if (at != null && at.length() >= 10)
			msg.setSchedule(DateFormatter.parseDate(at));
		at = sr.validTime;
		if (at != null && at.length() >= 10)
			msg.setExpirationTime(DateFormatter.parseDate(at));

		msg.setSourcePeerName(sr.srcTermId);
		if (msg.getDestinationPeerCount() > 0)
			msg.clearDestinationPeers();
		// Destinations are cleared first even when the packet has none, so the message can end
		// with no destinations.
		if (sr.destTermIds != null)
		{
			for (int i = 0; i < sr.destTermIds.length; i++)
				msg.addDestinationPeerName(sr.destTermIds[i]);
		}

		PacketDescriptor pinfo = msg.ensureTiming();
		pinfo.setSequence(sr.sequence);
		// The timestamp is the time of parsing, not a time read from the packet.
		pinfo.setTimestamp(System.currentTimeMillis());
		pinfo.setCommand(CommandCodes.typeName(sr.command));
		pinfo.setPriority(sr.priority);

		ServiceInfo stri = msg.ensureReportInfo();
		stri.setServiceId(sr.serviceId);
		String ft = sr.feeType;
		// A null fee type, or any code other than 01 to 04, reads as FREE_OF_CHARGE; both 02 and
		// 04 read as MONTHLY_PAYMENT.
		String feeTypeName = "FREE_OF_CHARGE";
		if (ft != null)
		{
			if (ft.equals("01"))
				feeTypeName = "EVERY_PIECE";
			else if (ft.equals("02") || ft.equals("04"))
				feeTypeName = "MONTHLY_PAYMENT";
			else if (ft.equals("03"))
				feeTypeName = "UPPER_LIMITED";
		}
		stri.setFeeType(feeTypeName);
		try
		{
			// A null or non-numeric feeCode makes parseInt throw, and the fee code is then set to
			// 0.
			stri.setFeeCode(Integer.parseInt(sr.feeCode));
		}
		catch (Exception ex)
		{
			stri.setFeeCode(0);
		}
		// Payment bill is set only for "04", the code parseSmgpSubmitRequest writes for a
		// payment-bill link.
		msg.ensureRouting().setPaymentBill(ft != null && ft.equals("04"));
		msg.ensureRouting().setFeeTerminalId(sr.chargeTermId);
		msg.setReportNeeded(sr.needReport != 0);

		if (!(msg.getServiceProvider() instanceof SsmpMessageBody))
		{
			if (DebugFlags.isEnabled(-9217179587367141376L))
				SimpleLog.newBuffer("SMGPSubmitMessage", "getMessage").message("fail to get SSMP message body !").log();
			return false;
		}
		SsmpMessageBody smb = (SsmpMessageBody) msg.getServiceProvider();
		smb.setCharset(ByteCodec.encode(sr.msgFmt));
		smb.setContent(sr.msgContent);
		// Unlike the deliver paths, these options get the SMGP flag, msgType and reserve without
		// checking the packet's values.
		SsmpOptionsHeader soh = smb.getOptionsHeader(true);
		if (soh != null)
		{
			soh.setBoolean("SMGP", true);
			soh.setSmgpMsgType(sr.msgType);
			soh.setSmgpReserve(sr.reserve);
		}
		return true;
	}
}
