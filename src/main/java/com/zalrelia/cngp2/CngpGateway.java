/*
 * Converts between the gateway's SimpleMessage objects and CNGP protocol packets, in both
 * directions. createRequest turns an outgoing message into a submit or deliver packet, depending
 * on which kind the gateway may export. getMessage turns an incoming submit or deliver packet back
 * into a message, and setResponse copies a peer's reply onto the message that was sent.
 * getResponse builds the reply to each incoming request. The submit path shares state between two
 * methods: getMessage stores a newly generated sequence in lastSequence, and getResponse later
 * returns that value as the submit reply's message id.
 */
package com.zalrelia.cngp2;

import com.zalrelia.DateFormatter;
import com.zalrelia.HexFormat;
import com.zalrelia.SimpleTime;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.e.cngp.CngpSubmitFiller;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.gateway3.SMPacketGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.session.cngp.CngpSession;
import com.zalrelia.n.profile.CngpAuthenticator;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.cngp.CNGPLoginResponse;
import com.zalrelia.cngp.CNGPSubmit;
import com.zalrelia.cngp.CNGPSubmitResponse;
import com.zalrelia.cngp.CngpActiveTestResponse;
import com.zalrelia.cngp.CngpCommand;
import com.zalrelia.cngp.CngpDeliver;
import com.zalrelia.cngp.CngpDeliverResponse;
import com.zalrelia.cngp.CngpErrorCode;
import com.zalrelia.cngp.CngpExitResponse;
import com.zalrelia.cngp.CngpPacket;
import com.zalrelia.cngp.SequenceId;

import java.io.File;

/**
 * Gateway subclass that uses one SequenceId, built from the script prefix, to stamp outgoing
 * deliver labels and incoming submit message ids.
 */
public final class CngpGateway extends SMPacketGateway {

	/**
	 * Source of fresh byte sequences, shown as hex, used as deliver labels and as ids for incoming
	 * submits.
	 */
	private SequenceId sequencer;

	/**
	 * Sequence most recently stored by getMessage for an incoming submit, and read by getResponse
	 * as the submit reply's msgId.
	 */
	private byte[] lastSequence;

	/**
	 * Public entry point that fixes the gateway name to "gateway.cngp".
	 */
	public CngpGateway(String scriptPrefix) {

		this("gateway.cngp", scriptPrefix);

		sequencer = new SequenceId(scriptPrefix);

	}

	private CngpGateway(String name, String scriptPrefix) {

		super(name, scriptPrefix);

		sequencer = new SequenceId(scriptPrefix);

	}

	/**
	 * 清理内存资源。本方法被系统垃圾收集线程调用。
	 */
	@Override
	public final void finalize() {

		// Releases the superclass resources first, then drops this class's references to the
		// sequencer and the stored sequence.
		super.finalize();

		sequencer = null;

		lastSequence = null;

	}

	/**
	 * 初始化协议连接的传输凭证。
	 * 
	 * @param config
	 *            配置信息节点
	 * @return 传输器
	 */
	@Override
	public final Transport toCredential(ConfigNode config) {
		// Credentials come entirely from the given configuration node, wrapped in a CNGP
		// authenticator.
		return new CngpAuthenticator(config);
	}

	/**
	 * 创建指定类型的会话对象。
	 * 
	 * @param sessionFlags
	 *            会话标识
	 * @param sessionType
	 *            会话类型
	 */
	@Override
	public final Session createSession(int sessionFlags, String sessionType) {

		CngpSession s;

		// The session name ends in the hex form of the flags, so each flag value yields a distinct
		// name.
		String n = (getName() + ".session[" + HexFormat.intToHex(sessionFlags) + "]");

		// Only known session types get a CNGP session; any other type is passed on to the
		// superclass unchanged.
		if (SessionTypeChecks.isKnownType(sessionType)) {

			s = new CngpSession(sessionType, n);

			s.setFlags(sessionFlags);

			String p = HexFormat.intToHex(sessionFlags);

			// Each session gets its own subdirectory under the gateway directory, named by the
			// same hex flags used in its name.
			s.setDirectory(new File(getDirectory(), p));

			return s;

		} else
			return super.createSession(sessionFlags, sessionType);

	}

	/**
	 * 获取指定类型的可输出消息类型
	 */
	@Override
	protected final int getExportableMask() {

		// Builds a bit mask: bit 1 means some active session type carries mode 2 packets, and bit
		// 2 means some active type carries mode 3 packets. For example, one type of each kind
		// gives 3.
		int m = 0;

		for (int i = 0, l = SessionTypeNames.sessionTypes.length; i < l; i++) {

			String t = SessionTypeNames.sessionTypes[i];

			// Only session types with a positive count from get contribute, so an unused type adds
			// no bits.
			if (get(t) > 0)
				m |= ((CngpSession.isPacketOfMode(t, 2)) ? 1
						: 0)
						| ((CngpSession.isPacketOfMode(t, 3)) ? 2
								: 0);

		}

		return m;

	}

	/**
	 * 输入消息输出 CNGP 协议请求包。
	 * 
	 * @param message
	 *            消息
	 */
	@Override
	protected final SimplePacket createRequest(SimpleMessage message) {

		// Submit takes priority over deliver; delivery reports never go out as submits, so they
		// fall through to the deliver branch if deliver is allowed.
		if (isSubmitExportable() && (!message.isDeliveryReport())) {

			message.setReportMatchable(true);

			CNGPSubmit p = new CNGPSubmit();

			SessionInfo si = p.getParameter();

			// The packet may arrive without a parameter object, so one is created to carry the
			// gateway names.
			if (si == null) {

				si = new SessionInfo();

				p.setParameter(si);

			}

			si.setSourceGatewayName(message.getSourceGatewayName());
			si.setBackwardGatewayName(message.getBackwardGatewayName());

			long at = message.getScheduleTime();

			// A zero or negative time means the value is not set, so the field stays at its
			// default; the validity time below follows the same rule.
			if (at > 0L)
				p.atTime = DateFormatter.formatScheduleTime(at);

			long valid = message.getExpirationTime();

			if (valid > 0L)
				p.validTime = DateFormatter.formatScheduleTime(valid);

			p.srcTermId = message.getSourcePeerName();

			// The count is cast to a byte, and the loop below copies exactly that many destination
			// names.
			p.destTermIdCount = (byte) message.getDestinationPeerCount();

			if (p.destTermIdCount > 0) {

				p.destTermIds = new String[p.destTermIdCount];

				for (int i = 0; i < p.destTermIdCount; i++)
					p.destTermIds[i] = message.getDestinationPeerName(i);

			}

			HeaderBuilder h = message.ensureScheduleInfo();

			h.setCommand(CngpCommand.commandName(2));

			p.priority = h.getPriority();

			ServiceInfo service = message.ensureReportInfo();

			p.serviceId = service.getServiceId();
			p.spId = service.getProviderId();

			String feeType = service.getFeeType();

			// Maps the service fee type to a two-character code, ignoring case. For example
			// "monthly_payment" gives "02", while null, empty or unknown names give "00".
			String f = service.getFeeType();

			String c;

			if (f != null && f.length() > 0) {

				if (f.equalsIgnoreCase("BILLING"))
					c = "05";
				else if (f.equalsIgnoreCase("FREE_OF_CHARGE"))
					c = "00";
				else if (f.equalsIgnoreCase("EVERY_PIECE"))
					c = "01";
				else if (f.equalsIgnoreCase("MONTHLY_PAYMENT"))
					c = "02";
				else if (f.equalsIgnoreCase("UPPER_LIMITED"))
					c = "03";
				else if (f.equalsIgnoreCase("CHARGE_BY_ITSELF"))
					c = "00";
				else
					c = "00";

			} else
				c = "00";

			p.feeType = c;

			p.feeCode = Integer.toString(service.getFeeCode());

			LinkInfo charge = message.ensureRouting();

			// Payment billing overrides any earlier fee type with "04".
			if (charge.isPaymentBill())
				p.feeType = "04";

			String u = charge.getFeeUserType();

			byte t;

			// Null, empty and "DESTINATION_PEERS" all give fee user type 0, as do unrecognised
			// names; the others map to 1, 2 or 3.
			if (u != null && u.length() > 0 && !u.equalsIgnoreCase("DESTINATION_PEERS")) {

				if (u.equalsIgnoreCase("SOURCE_PEER"))
					t = 1;
				else if (u.equalsIgnoreCase("SERVICE_PROVIDER"))
					t = 2;
				else if (u.equalsIgnoreCase("THIRD_PARTY"))
					t = 3;
				else
					t = 0;

			} else
				t = 0;

			p.feeUserType = t;

			p.chargeTermId = charge.getFeeTerminalId();

			p.needReport = message.isReportNeeded() ? (byte) 1 : (byte) 0;

			// A message body of any other type cannot be encoded, so no packet is produced; the
			// deliver branch and getMessage check the same thing.
			if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {

				if (DebugFlags.isEnabled(-9217179587367141376L))
					SimpleLog.forMethod("CNGPSubmitRequest", "getRequest").append(
							"fail to get SSMP message body !").commit();

				return null;

			}

			SsmpMessageBody b = ((SsmpMessageBody) message.getServiceProvider());

			p.msgFmt = ByteCodec.toFormat(b.getCoding());

			p.msgContent = b.getContent();

			p.msgLength = (p.msgContent != null) ? p.msgContent.length : 0;

			// Unlike the fee code above, subType uses case-sensitive matches. For example
			// "EVERY_PIECE" gives 2, "every_piece" gives 1, and a null fee type leaves subType
			// unset.
			if (feeType != null && feeType.length() > 0) {

				if (feeType.equals("EVERY_PIECE"))
					p.subType = 2;
				else if (feeType.equals("MONTHLY_PAYMENT"))
					p.subType = 3;
				else
					p.subType = 1;

			}

			SsmpOptionsHeader o = b.getOptions(false);

			if (o != null) {

				// A nonzero "CNGP.sub_type" option overrides the subType derived from the fee
				// type, but only when the "CNGP" flag is set.
				if (o.getBoolean("CNGP", false)) {

					if (o.getByte("CNGP.sub_type", (byte) 0) != 0)
						p.subType = o.getByte("CNGP.sub_type", (byte) 0);

				}

				// The "CNGP" entry is removed whether or not the flag was set.
				o.remove("CNGP");

			}

			return p;

		} else if (isDeliverExportable()) {

			// Each deliver consumes a new sequence; it becomes the delivery label for a report, or
			// the schedule label otherwise.
			String l = HexFormat.bytesToHex(sequencer.toBytes());

			if (message.isDeliveryReport())
				message.setDeliveryLabel(l);
			else
				message.setScheduleLabel(l);

			message.setReportMatchable(false);

			CngpDeliver p = new CngpDeliver();

			SessionInfo si = p.getParameter();

			if (si == null) {

				si = new SessionInfo();

				p.setParameter(si);

			}

			si.setSourceGatewayName(message.getSourceGatewayName());
			si.setBackwardGatewayName(message.getBackwardGatewayName());

			HeaderBuilder h = message.ensureScheduleInfo();

			h.setCommand(CngpCommand.commandName(p.command));

			p.priority = h.getPriority();

			PacketDescriptor s = message.ensureTiming();

			long time = s.getTime();

			// Uses the message's own time when it has one, and the current clock otherwise.
			if (time > 0L)
				p.receiveTime = DateFormatter.formatTime(time);
			else
				p.receiveTime = SimpleTime.formatCompact(System.currentTimeMillis());

			if (message.isDeliveryReport()) {

				p.isReport = 1;
				p.msgId = HexFormat.hexToBytes(message.getDeliveryLabel());
				// These length and format values are overwritten from the SSMP body further down,
				// once the body check passes.
				p.msgLength = 60;
				p.msgFmt = 0;

				// A report-only message takes its id from the schedule header; other reports use
				// the id from the timing descriptor.
				if (message.isReportOnly())
					p.id = HexFormat.hexToBytes(h.getMessageId());
				else
					p.id = HexFormat.hexToBytes(s.getMessageId());

				DeliveryInfo i = message.ensureDelivery();

				p.stat = i.getStatus();
				p.doneDate = DateFormatter.formatTime(i.getTime());
				p.submitDate = DateFormatter.formatTime(h.getTime());

				// Reports travel back toward the sender, so the original source becomes the
				// destination and the first original destination becomes the source.
				p.destTermId = message.getSourcePeerName();
				p.srcTermId = message.getFirstDestinationPeerName();

			} else {

				p.msgId = HexFormat.hexToBytes(s.getMessageId());

				p.srcTermId = message.getSourcePeerName();
				p.destTermId = message.getFirstDestinationPeerName();

			}

			if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {

				if (DebugFlags.isEnabled(-9217179587367141376L))
					SimpleLog.forMethod("CNGPDeliverRequest", "getRequest").append(
							"fail to get SSMP message body !").commit();

				return null;

			}

			SsmpMessageBody b = ((SsmpMessageBody) message.getServiceProvider());

			p.msgFmt = ByteCodec.toFormat(b.getCoding());

			p.msgContent = b.getContent();

			p.msgLength = (p.msgContent != null) ? p.msgContent.length : 0;

			SsmpOptionsHeader o;

			// CNGP report fields are filled only for delivery reports that have an options header;
			// without the "CNGP" flag, the defaults "001", "000" and "001" apply.
			if (message.isDeliveryReport() && (o = b.getOptions(false)) != null) {

				if (o.getBoolean("CNGP", false)) {

					p.sub = o.getString("CNGP.sub", "001");
					p.err = o.getString("CNGP.err", "000");
					p.txt = o.getBytes("CNGP.text", (byte[]) null);
					p.dlvrd = o.getString("CNGP.dlvrd", "001");

				} else {

					p.sub = "001";
					p.err = "000";
					p.dlvrd = "001";

				}

				// report text defaults to the first 10 bytes of the content
				if ((p.txt == null) && (p.msgContent != null)) {

					// For example, 25 bytes of content give a 10-byte text and 4 bytes give 4;
					// text already supplied by the options is kept.
					int n = ((p.msgContent.length > 10) ? 10
							: p.msgContent.length);

					p.txt = new byte[n];

					System.arraycopy(p.msgContent, 0, p.txt, 0, n);

				}

				o.remove("CNGP");

			}

			return p;

		} else {

			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.forInstance("CNGPGateway", getName(), "getRequest").append(
						"message is not exportable !").commit();

			return null;

		}

	}

	/**
	 * 输入 CNGP 协议请求包输出消息。
	 * 
	 * @param packet
	 *            SimplePacket
	 */
	@Override
	protected final SimpleMessage getMessage(SimplePacket packet) {

		// The cast assumes every packet given to this gateway is a CngpPacket; commands other than
		// 2 and 3 yield null.
		CngpPacket p = ((CngpPacket) packet);

		if (p.command == 2) {

			CNGPSubmit r = ((CNGPSubmit) p);

			SimpleMessage message = new SimpleMessage();

			message.setServiceProvider(new SsmpMessageBody());

			message.setTimingInterval(r.error);

			message.setGatewayName(getName());

			PacketDescriptor s = message.ensureTiming();

			// Each incoming submit gets a fresh sequence, saved so that getResponse can return the
			// same value as the submit reply's msgId.
			this.lastSequence = sequencer.toBytes();

			s.setMessageId(HexFormat.bytesToHex(this.lastSequence));

			// If filling the message from the packet fails, null is returned instead of a partly
			// filled message.
			return CngpSubmitFiller.populateCngpSubmit(message, r) ? message
					: null;

		} else if (p.command == 3) {

			CngpDeliver r = ((CngpDeliver) p);

			SimpleMessage message = new SimpleMessage();

			message.setServiceProvider(new SsmpMessageBody());

			message.setTimingInterval(r.error);

			message.setGatewayName(getName());

			PacketDescriptor s = message.ensureTiming();

			s.setSequence(r.sequence);
			s.setCommand(CngpCommand.commandName(r.command));
			s.setPriority(r.priority);
			s.setMessageId(HexFormat.bytesToHex(r.msgId));

			String d = r.receiveTime;

			// Only a 14-character receive time is parsed, using the ten characters from index 2
			// through index 11. Any other length, or null, falls back to the current time.
			if (d != null && d.length() == 14)
				s.setTime(DateFormatter.parse(d.substring(2, 12)));
			else
				s.setTime(System.currentTimeMillis());

			message.setDeliveryReport(r.isReport != 0);

			if (message.isDeliveryReport()) {

				HeaderBuilder b = message.ensureScheduleInfo();

				b.setMessageId(HexFormat.bytesToHex(r.id));
				
				// Submit and done dates shorter than 10 characters are skipped, leaving those
				// times unset.
				if ((r.submitDate != null) && (r.submitDate.length() >= 10))
					b.setTime(DateFormatter.parse(r.submitDate));

				DeliveryInfo i = message.ensureDelivery();

				i.setSequence(r.sequence);
				i.setMessageId(HexFormat.bytesToHex(r.msgId));
				i.setStatus(r.stat);

				if ((r.doneDate != null)
						&& (r.doneDate.length() >= 10))
					i.setTime(DateFormatter.parse(r.doneDate));

				// A report swaps the terminals back: the packet's destination becomes the message
				// source. In both branches, existing destinations are cleared first, so exactly
				// one remains.
				message.setSourcePeerName(r.destTermId);

				if (message.getDestinationPeerCount() > 0)
					message.clearDestinationPeers();

				message.addDestinationPeerName(r.srcTermId);
				
			} else {
				
				message.setSourcePeerName(r.srcTermId);

				if (message.getDestinationPeerCount() > 0)
					message.clearDestinationPeers();

				message.addDestinationPeerName(r.destTermId);
	
			}

			if (!(message.getServiceProvider() instanceof SsmpMessageBody)) {

				if (DebugFlags.isEnabled(-9217179587367141376L))
					SimpleLog.forMethod("CNGPDeliverMessage", "getMessage").append(
							"fail to get SSMP message body !").commit();

				return null;

			}

			SsmpMessageBody b = ((SsmpMessageBody) message.getServiceProvider());

			b.setCharset(ByteCodec.fromFormat(r.msgFmt));

			b.setContent(r.msgContent);

			if (message.isDeliveryReport()) {

				SsmpOptionsHeader h = b.getOptions(true);

				if (h != null) {

					h.setBoolean("CNGP", true);

					// Each option is stored only when it differs from the default createRequest
					// fills in ("001", "000", "001"), so a round trip restores the same values.
					String s0 = r.sub;

					if (s0 != null && s0.length() > 0 && !s0.equals("001"))
						h.setString("CNGP.sub", s0);

					String s1 = r.err;

					if (s1 != null && s1.length() > 0 && !s1.equals("000"))
						h.setString("CNGP.err", s1);

					String s2 = r.dlvrd;

					if (s2 != null && s2.length() > 0 && !s2.equals("001"))
						h.setString("CNGP.dlvrd", s2);

					// report text defaults to the first 10 bytes of the content
					if ((r.txt == null) && (r.msgContent != null)) {

						int l = ((r.msgContent.length > 10) ? 10
								: r.msgContent.length);

						// This writes the derived text back into the packet, using the same
						// 10-byte rule as createRequest.
						r.txt = new byte[l];

						System.arraycopy(r.msgContent, 0, r.txt, 0, l);

					}

					byte[] txt = r.txt;

					if (txt != null && txt.length > 0) {

						h.setBytes("CNGP.text", txt);

					}

				}

			}

			return message;

		} else {

			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.forInstance("CNGPGateway", getName(), "getMessage").append(
						"fail to get message from packet !").commit();

			return null;

		}

	}

	/**
	 * 设置消息的 CNGP 协议应答包。
	 * 
	 * @param message
	 *            消息
	 * @param packet
	 *            SimplePacket
	 */
	@Override
	protected final boolean setResponse(SimpleMessage message, SimplePacket packet) {

		CngpPacket p = ((CngpPacket) packet);

		// Matches the submit reply: it records the reply time, sequence, returned message id and
		// error status, plus a description of that status, on the schedule header.
		if (p.command == -2147483646) {

			CNGPSubmitResponse r = ((CNGPSubmitResponse) p);

			HeaderBuilder b = message.ensureScheduleInfo();

			b.setTime(System.currentTimeMillis());
			b.setSequence(r.sequence);
			b.setMessageId(HexFormat.bytesToHex(r.msgId));
			b.setStatus(r.error);
			b.setStatusText(CngpErrorCode.describe(r.error));

			return true;

		} else if (p.command == -2147483645) {

			CngpDeliverResponse r = ((CngpDeliverResponse) p);

			HeaderBuilder b = message.ensureScheduleInfo();

			b.setTime(System.currentTimeMillis());
			b.setSequence(r.sequence);

			// For a delivery report the returned id becomes the delivery label; otherwise it
			// becomes the schedule header's message id.
			if (message.isDeliveryReport())
				message.setDeliveryLabel(HexFormat.bytesToHex(r.msgId));
			else
				b.setMessageId(HexFormat.bytesToHex(r.msgId));

			b.setStatus(r.error);
			b.setStatusText(CngpErrorCode.describe(r.error));

			return true;

		} else {

			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.forInstance("CNGPGateway", getName(), "setResponse").append(
						"fail to set response of packet !").commit();

			return false;

		}

	}

	/**
	 * 输入 CNGP 协议请求包输出应答包。
	 * 
	 * @param packet
	 *            SimplePacket
	 */
	@Override
	protected final SimplePacket getResponse(SimplePacket packet) {

		CngpPacket r = ((CngpPacket) packet);

		SimplePacket p = null;

		// Unknown commands return null before the shared priority and parameter copy at the end.
		switch (r.command) {

		case 1:
			p = new CNGPLoginResponse(r.sequence);
			break;

		case 2:
			p = new CNGPSubmitResponse(r.sequence);
			// A request that already carries an error echoes that code back; otherwise the reply
			// is 0 if handleRequestPacket succeeds and -1 if it fails.
			if (r.error == 0) {
				((CNGPSubmitResponse) p).error = this.handleRequestPacket(r) ? 0 : -1;
				((CNGPSubmitResponse) p).msgId = this.lastSequence;
			} else {
				((CNGPSubmitResponse) p).error = r.error;
			}
			break;

		case 3:
			p = new CngpDeliverResponse(r.sequence);
			// Deliver replies always echo the request's msgId, whatever the error.
			if (r.error == 0) {
				((CngpDeliverResponse) p).error = this.handleRequestPacket(r) ? 0 : -1;
			} else {
				((CngpDeliverResponse) p).error = r.error;
			}
			((CngpDeliverResponse) p).msgId = ((CngpDeliver) r).msgId;
			break;

		case 4:
			p = new CngpActiveTestResponse(r.sequence);
			break;

		case 6:
			p = new CngpExitResponse(r.sequence);
			break;

		default:
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.forInstance("CNGPGateway", getName(), "getResponse").append(
						"invalid CNGP request !").commit();
			return null;

		}

		// Every reply built here inherits the request's priority and parameter object.
		p.priority = r.priority;
		p.setParameter(r.getParameter());

		return p;

	}
	
}
