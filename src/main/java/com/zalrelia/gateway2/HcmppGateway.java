package com.zalrelia.gateway2;

import com.zalrelia.DateFormatter;
import com.zalrelia.HexFormat;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.e.cmpp.FeeTypeCodec;
import com.zalrelia.i.e.cmpp.UserTypeCodec;
import com.zalrelia.i.e.cmppmap.CmppMapSubmitFiller;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.cmpp.session.CmppSession;
import com.zalrelia.session2.HttpSession2;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.CmppResultCode;
import com.zalrelia.j.cmpp.CommandTypes;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.http.packet.FormRequest;
import com.zalrelia.http.packet.FormResponse;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.Request;
import com.zalrelia.http.packet.Response;

import java.io.File;

/**
 * Gateway for HCMPP, exchanging CMPP submit and deliver commands.
 * <p>
 *
 */
public final
class HcmppGateway extends SmHttpGateway {

	/**
	 * sequence number to ID this message
	 */
	private MsgId sequence;

	/**
	 * last MsgId
	 */
	private long lastMsgId;

	/**
	 * Constructor
	 */
	public HcmppGateway(String pszName) {
		this("gateway.hcmpp", pszName);

		//
		this.sequence = new MsgId(pszName);

		//
		return;
	} /* end of HcmppGateway() */

	/**
	 * Constructor
	 */
	private HcmppGateway(String pszURI, String pszName) {
		super(pszURI, pszName);

		//
		this.sequence = new MsgId(pszName);

		//
		return;
	} /* end of HcmppGateway() */

	/**
	 * virtual call to release any other objects before garbage collection
	 */
	public final void finalize() {

		//
		super.finalize();

		//
		this.sequence = null;

		//
		return;
	} /* end of finalize() */

	/**
	 * create new session
	 * <p>
	 * This method will create a new session with sub-sessions
	 * if necessary
	 * <p>
	 *
	 * @param nlId - session id
	 * @param pszName - session type
	 * <br>
	 * @return the Session object just created
	 */
	public final Session createSession(int nlId, String pszName) {

		// (1) create object
		// create object for session
		String pszObject = new StringBuffer().append(getName())
			.append(".session[").append(HexFormat.toHex(nlId)).append("]").toString();

		// create the object
		HttpSession2 ss = null;
		// Only HTTP client and server types become HttpSession2 here. Every other type is built by
		// SmHttpGateway.
		if (SessionTypeChecks.isClientType(pszName) || SessionTypeChecks.isServerType(pszName)) {
			ss = new HttpSession2(pszName, pszObject);
		} else {
			return (super.createSession(nlId, pszName));
		}
		ss.setFlags(nlId);

		// create environment
		String pszDir = HexFormat.toHex(nlId);
		ss.setDirectory(new File(getDirectory(), pszDir));

		// (2) return result
		return (ss);
	} /* end of createSession() */

	/**
	 * to compute the flags of allowed commands for the session types in use.
	 * <p>
	 *
	 * @return 0x0001 if submit is allowed, 0x0002 if deliver is allowed
	 */
	protected final int computeFlags() {

		// (1) check if allowed
		// check each type
		int nlFlags = 0;
		// Only session types with a count above zero contribute. Bit 0x0001 follows command code 4
		// and bit 0x0002 follows code 5, the codes that createRequest uses for submit and deliver.
		// For example, one type allowing only 4 and another allowing only 5 give 0x0003.
		for (int i = 0; i < SessionTypeNames.sessionTypes.length; i ++) {

			// check if in use
			String pszType = SessionTypeNames.sessionTypes[i];
			if (this.get(pszType) <= 0) {
				continue;
			}

			// check if allowed
			nlFlags |= (CmppSession.isAllowedForSessionType(pszType, 4) ? 0x0001 : 0);
			nlFlags |= (CmppSession.isAllowedForSessionType(pszType, 5) ? 0x0002 : 0);
		}

		// (2) return result
		return (nlFlags);
	} /* end of computeFlags() */

	/**
	 * Format the packet request from the message object
	 *
	 * @param msg - message to get request for
	 */
	protected final SimplePacket createRequest(SimpleMessage msg) {

		// (1) check message
		// check if delivery report
		if ((this.hasSubmitMask() && (! msg.isDeliveryReport()))) {

			// set options for submit
			msg.setReportMatchable(true);
			// create object
			FormRequest req = new FormRequest(3);
			// main command
			req.setParameter("command_id", "CMPPSubmit");
			// message identifier
			SessionInfo info = req.getSessionInfo();
			// The new request may carry no session info yet. One is created so the message's
			// session id and key travel with the request.
			if (info == null) {
				// create new one
				info = new SessionInfo();
				req.setSessionInfo(info);
			}
			info.setSessionId(msg.getSessionId());
			info.setSessionKey(msg.getSessionKey());
			// schedule time
			long nlTime = msg.getSchedule();
			// A schedule or expiry of zero or less means unset, and the parameter is left out.
			if (nlTime > 0L) {
				req.setParameter("at_time", DateFormatter.format(nlTime));
			}
			// valid time
			nlTime = msg.getExpirationTime();
			if (nlTime > 0L) {
				req.setParameter("valid_time", DateFormatter.format(nlTime));
			}
			// source ID
			req.setParameter("src_terminal_id", msg.getSourcePeerName());
			// number of destinations
			int nlCount = msg.getDestinationPeerCount();
			// dest_url_tl carries the count and each address gets an indexed key. Two destinations
			// give dest_terminal_id[0] and dest_terminal_id[1]; zero destinations send only "0".
			req.setParameter("dest_url_tl", Integer.toString(nlCount));
			for (int i = 0; i < nlCount; i ++) {
				req.setParameter(new StringBuffer().append("dest_terminal_id[")
					.append(i).append("]").toString(), msg.getDestinationPeerName(i));
			}
			// schedule header
			HeaderBuilder header = msg.ensureScheduleInfo();
			// set command type
			header.setCommand(CommandTypes.forCode(4));
			// The packet priority and msg_level both take the schedule header priority.
			req.priority = header.getPriority();
			// message level (which is different from priority)
			req.setParameter("msg_level", Integer.toString(req.priority));
			// service ID (for billing purpose)
			ServiceInfo service = msg.ensureReportInfo();
			req.setParameter("service_id", service.getServiceId());
			// message origination
			req.setParameter("msg_src", service.getServiceProvider());
			// fee type
			req.setParameter("fee_type", FeeTypeCodec.encodeFeeType(service.getFeeType()));
			// fee code
			req.setParameter("fee_code", Integer.toString(service.getFeeCode()));
			// routing
			LinkInfo link = msg.ensureRouting();
			// fee user type
			req.setParameter("fee_user_type", Byte.toString(UserTypeCodec.nameToType(
				link.getFeeUserType())));
			// fee terminal ID
			req.setParameter("fee_terminal_id", link.getFeeTerminalId());

			// need report ?
			if (msg.isReportNeeded()) {
				// A report needed by the message wins over one requested by the link: "1", then
				// "2", otherwise "0".
				req.setParameter("registered_delivery", "1");
			} else if (link.isPaymentBill()) {
				req.setParameter("registered_delivery", "2");
			} else {
				req.setParameter("registered_delivery", "0");
			}

			// get message body
			boolean bValid = true;
			// Without an SSMP body the request is discarded and null is returned. The submit
			// settings already applied to msg stay in place.
			byte[] bldr = null;
			// check type of body
			if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {

				//
				if (DebugFlags.isEnabled(-9217179587367141376L)) {
					SimpleLog.newBuffer("CMPPSubmitRequest", "getRequest")
						.error("fail to get SSMP message body !").flush();
				}
				bValid = false;
			} else {

				// load message body
				SsmpMessageBody body = (SsmpMessageBody) msg.getServiceProvider();
				// message coding
				req.setParameter("msg_fmt", Byte.toString(ByteCodec.mapCoding(
					body.getCoding())));
				// TP_PID
				req.setParameter("tp_pid", Byte.toString(body.getProtocolId()));
				// TP-UDHI
				req.setParameter("tp_udhi", Byte.toString((byte) ((body.getClassFlag() &
					0x40) != 0 ? 1 : 0)));
				// message content
				bldr = body.getContent();
				// Content is sent as hex text, while msg_length counts raw bytes. Five bytes give
				// "5", and a null body gives "0".
				req.setParameter("msg_content", HexFormat.toHex(bldr));
				// message length
				req.setParameter("msg_length", Integer.toString((bldr == null ?
					0 : bldr.length)));

				// check options from toll free
				SsmpOptionsHeader optHeader = body.getOptions(false);
				//
				if (optHeader != null) {
					// CMPP fields are copied only when the body is flagged "CMPP", with a default
					// of 0 for each. Options of other protocols are cleared whether or not the
					// flag is set.
					if (optHeader.getBoolean("CMPP", false)) {
						// message identifier
						req.setParameter("msg_id", HexFormat.toHex(optHeader.getLong(
							"CMPP.msg_id", 0L)));
						// total packet count
						req.setParameter("pk_total", Byte.toString(optHeader.getByte(
							"CMPP.pk_total", (byte) 0)));
						// sequence number of this packet
						req.setParameter("pk_number", Byte.toString(optHeader.getByte(
							"CMPP.pk_number", (byte) 0)));
					}

					// clear out
					optHeader.clearOtherProtocols("CMPP");
				}
			}
			// return result
			return (bValid ? req : null);
		}

		// check if response
		if (this.hasDeliverMask()) {
			// set sequence
			String pszLabel = HexFormat.toHex(this.sequence.packId());
			// set label for matching
			if (msg.isDeliveryReport()) {
				// Each deliver takes a fresh id from the sequence. It labels the delivery of a
				// report, or the schedule otherwise.
				msg.setDeliveryLabel(pszLabel);
			} else {
				msg.setScheduleLabel(pszLabel);
			}
			// Unlike submit, a deliver is not marked for report matching.
			msg.setReportMatchable(false);
			// create homo-object
			FormRequest req = new FormRequest(3);
			// main command
			req.setParameter("command_id", "CMPPDeliver");
			// message identifier
			SessionInfo info = req.getSessionInfo();
			if (info == null) {
				// create new one
				info = new SessionInfo();
				req.setSessionInfo(info);
			}
			info.setSessionId(msg.getSessionId());
			info.setSessionKey(msg.getSessionKey());
			// service ID (for billing purpose)
			req.setParameter("service_id", msg.getReportInfoLabel());
			// schedule header
			HeaderBuilder header = msg.ensureScheduleInfo();
			// set command type
			header.setCommand(CommandTypes.forCode(5));
			req.priority = header.getPriority();
			// check report
			if (msg.isDeliveryReport()) {
				// delivery
				req.setParameter("registered_delivery", "1");
				// ID
				req.setParameter("msg_id", msg.getDeliveryLabel());
				// message length
				req.setParameter("msg_length", "60");
				// message coding
				req.setParameter("msg_fmt", "4");
				// PID
				req.setParameter("tp_pid", "0");
				// UDHI
				req.setParameter("tp_udhi", "0");
				// submit ID
				if (msg.isReportOnly()) {
					// Report-only messages take the submit id from the schedule header label.
					// Other reports take it from the timing label.
					req.setParameter("submit_id", header.getLabel());
				} else {
					req.setParameter("submit_id", msg.getTimingLabel());
				}
				// delivery header
				DeliveryInfo delivery = msg.ensureDelivery();
				// status code
				req.setParameter("status", delivery.getStatus());
				// done time
				req.setParameter("done_time", DateFormatter.format(delivery.getTime()));
				// smsc sequence
				req.setParameter("smsc_sequence", Integer.toString(
					delivery.getSequenceId()));
				// submit time
				req.setParameter("submit_time", DateFormatter.format(header.getTime()));
				// destination terminal ID
				req.setParameter("dest_terminal_id", msg.getFirstDestinationPeerName());
				// In a report the message's source goes into the destination and its first
				// destination, the mobile, into both terminal fields.
				req.setParameter("destination_id", msg.getSourcePeerName());
				// source terminal ID
				req.setParameter("src_terminal_id", msg.getFirstDestinationPeerName());
			} else {

				// message
				req.setParameter("msg_id", msg.getTimingLabel());
				// source terminal ID
				req.setParameter("src_terminal_id", msg.getSourcePeerName());
				// destination terminal ID
				req.setParameter("destination_id", msg.getFirstDestinationPeerName());
			}

			// get message body
			boolean bValid = true;
			byte[] bldr = null;
			// check type of body
			if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {

				//
				if (DebugFlags.isEnabled(-9217179587367141376L)) {
					SimpleLog.newBuffer("CMPPDeliverRequest", "getRequest")
						.error("fail to get SSMP message body !").flush();
				}
				bValid = false;
			} else {

				// load message body
				SsmpMessageBody body = (SsmpMessageBody) msg.getServiceProvider();
				// message coding
				req.setParameter("msg_fmt", Integer.toString(ByteCodec.mapCoding(
					body.getCoding())));
				// TP_PID
				req.setParameter("tp_pid", Byte.toString(body.getProtocolId()));
				// TP-UDHI
				req.setParameter("tp_udhi", Byte.toString((byte) ((body.getClassFlag() &
					0x40) != 0 ? 1 : 0)));
				// message content
				bldr = body.getContent();
				req.setParameter("msg_content", HexFormat.toHex(bldr));
				// message length, the report block's for a report
				if (!msg.isDeliveryReport()) {
					req.setParameter("msg_length", Integer.toString((bldr == null ?
						0 : bldr.length)));
				}
			}
			// return result
			return (bValid ? req : null);
		}

		// not exportable
		if (DebugFlags.isEnabled(-9219149912204115968L)) {
			// Reached when neither the submit nor the deliver mask applies.
			SimpleLog.newBuffer("HCMPPGateway", getName(), "getRequest")
				.error("message is not exportable !").flush();
		}
		return (null);
	} /* end of createRequest() */

	/**
	 * Get message from a request packet
	 *
	 * @param request - packet received
	 */
	protected final SimpleMessage getMessage(SimplePacket request) {

		// (1) get type of packet
		// get the command type
		String pszType = ((Request) request).getParameter("command_id");
		// A missing or empty command_id cannot be dispatched, so null is returned.
		if ((pszType == null) || (pszType.length() <= 0)) {

			// invalid
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("HCMPPGateway", getName(), "getMessage")
					.error("fail to get command_id from packet !").flush();
			}
			return (null);
		}

		// (2) choose accordingly
		// check if submit
		if (pszType.equals("CMPPSubmit")) {

			// create object
			SimpleMessage msg = new SimpleMessage();
			// The SSMP body is attached before filling, and the body checks further on depend on
			// it.
			msg.setServiceProvider(new SsmpMessageBody());
			// set timing
			msg.setTimingInterval(((Request) request).error);
			// set gateway name
			msg.setGatewayName(getName());
			// set scheduling
			PacketDescriptor desc = msg.ensureTiming();
			// The id is kept on the gateway so getResponse can return it as the submit response
			// msg_id. It is drawn before filling, so a failed fill still uses up an id.
			this.lastMsgId = this.sequence.packId();
			desc.setLabel(HexFormat.toHex(this.lastMsgId));
			// fill the fields
			if (! CmppMapSubmitFiller.populateCmppSubmitFromMap(msg,
				(Request) request)) {
				// If the map cannot be filled, the whole message is dropped.
				return (null);
			}

			// return result
			return (msg);
		}

		// check if deliver
		if (pszType.equals("CMPPDeliver")) {

			// create object
			SimpleMessage msg = new SimpleMessage();
			// Attached first, as for submit, so the body check below has an SSMP body.
			msg.setServiceProvider(new SsmpMessageBody());
			// set timing
			msg.setTimingInterval(((Request) request).error);
			// set scheduling
			PacketDescriptor desc = msg.ensureTiming();
			desc.setSequence(((Request) request).sequence);
			// set the command type
			desc.setCommand(CommandTypes.forCode(5));
			// set message id
			desc.setLabel(((Request) request).getParameter("msg_id"));
			// set priority
			desc.setPriority(request.priority);
			// set service id
			String pszLabel = ((Request) request).getParameter("service_id");
			msg.setReportInfoLabel(pszLabel);
			// set flag of report
			int nlTemp = ((Request) request).getIntParameter("registered_delivery", 0);
			// Only the low four bits are compared. 0x11 counts as a report, 2 does not, and a
			// missing value reads as 0.
			msg.setDeliveryReport((nlTemp & 0x000f) == 0x0001);

			// check type of message
			if (msg.isDeliveryReport()) {

				// schedule header
				HeaderBuilder header = msg.ensureScheduleInfo();
				// schedule message ID
				pszLabel = ((Request) request).getParameter("submit_id");
				header.setLabel(pszLabel);
				// submit time
				pszLabel = ((Request) request).getParameter("submit_time");
				// Times shorter than 10 characters are ignored and the header time stays unset.
				if ((pszLabel != null) && (pszLabel.length() >= 10)) {
					header.setTime(DateFormatter.parse(pszLabel));
				}

				// delivery header
				DeliveryInfo delivery = msg.ensureDelivery();
				// get the message label
				pszLabel = ((Request) request).getParameter("msg_id");
				delivery.setMessageId(pszLabel);
				// get the status code
				pszLabel = ((Request) request).getParameter("status");
				delivery.setStatus(pszLabel);
				// get done time
				pszLabel = ((Request) request).getParameter("done_time");
				if ((pszLabel != null) && (pszLabel.length() >= 10)) {
					delivery.setTime(DateFormatter.parse(pszLabel));
				}

				// set source name
				pszLabel = ((Request) request).getParameter("destination_id");
				// For a report the direction is reversed from the packet: destination_id becomes
				// the source and src_terminal_id the only destination, mirroring createRequest.
				msg.setSourcePeerName(pszLabel);
				// add destination name
				if (msg.getDestinationPeerCount() > 0) {
					// Cleared so the message ends with exactly one destination.
					msg.clearDestinationPeers();
				}
				pszLabel = ((Request) request).getParameter("src_terminal_id");
				msg.addDestinationPeerName(pszLabel);
			} else {
				// single delivery
				// set source name
				pszLabel = ((Request) request).getParameter("src_terminal_id");
				// A normal deliver keeps the packet's direction.
				msg.setSourcePeerName(pszLabel);
				// add destination name
				if (msg.getDestinationPeerCount() > 0) {
					msg.clearDestinationPeers();
				}
				pszLabel = ((Request) request).getParameter("destination_id");
				msg.addDestinationPeerName(pszLabel);
			}

			// check type of body
			boolean bValid = true;
			if (!(msg.getServiceProvider() instanceof SsmpMessageBody)) {

				//
				if (DebugFlags.isEnabled(-9217179587367141376L)) {
					SimpleLog.newBuffer("CMPPDeliverMessage", "getMessage")
						.error("fail to get SSMP message body !").flush();
				}
				bValid = false;
			} else {

				// get message body
				SsmpMessageBody body = (SsmpMessageBody) msg.getServiceProvider();
				// message coding
				body.setCharset(ByteCodec.mapCoding(((Request) request).getByteParameter(
					"msg_fmt", (byte) 15)));
				// protocol identifier
				body.setProtocolId(((Request) request).getByteParameter("tp_pid", (byte) 0x00));
				// class flags
				nlTemp = ((Request) request).getByteParameter("tp_udhi", (byte) 0x00);
				// msg_fmt defaults to 15 before mapping and tp_pid to 0. Any non-zero tp_udhi maps
				// to class flag 0x40, and zero sets no flags, mirroring the 0x40 test in
				// createRequest.
				body.setClassFlag(nlTemp == 0 ? (byte) 0x00 : (byte) 0x40);
				// set content
				body.setContent((HexFormat.hexToBytes(((Request) request).getParameter(
					"msg_content"))));
				// check options
				SsmpOptionsHeader optHeader = body.getOptions(true);
				if (optHeader != null) {
					// Flagging "CMPP" makes createRequest copy the CMPP fields if this body is
					// later sent as a submit.
					optHeader.setBoolean("CMPP", true);
					optHeader.setCmppMsgId(parseHexLong(((Request) request).getParameter("msg_id")));
					optHeader.setCmppRegisteredDelivery(((Request) request).getByteParameter("registered_delivery", (byte) 0));
				}
			}

			// return result
			return (bValid ? msg : null);
		}

		// error
		if (DebugFlags.isEnabled(-9219149912204115968L)) {
			SimpleLog.newBuffer("HCMPPGateway", getName(), "getMessage")
				.error().append("command(").append(pszType)
				.append(") not supported !").flush();
		}
		return (null);
	} /* end of getMessage() */

	/**
	 * parse a message id written as hex text, 0 if absent or malformed
	 */
	private static long parseHexLong(String pszValue) {
		if (pszValue == null) {
			return (0L);
		}
		try {
			return (Long.parseUnsignedLong(pszValue.trim(), 16));
		} catch (NumberFormatException e) {
			return (0L);
		}
	}

	/**
	 * to set the response packet
	 *
	 * @param msg - message to set response for
	 * @param response - response packet returned
	 * <p>
	 * @return TRUE/FALSE for succeeded or not <br>
	 */
	protected final boolean setResponse(SimpleMessage msg, SimplePacket response) {

		// (1) get type of packet
		// get the command type
		String pszType = ((Response) response).getParameter("command_id");
		// A response without command_id cannot be matched, so false is returned.
		if ((pszType == null) || (pszType.length() <= 0)) {

			// invalid
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("HCMPPGateway", getName(), "getMessage")
					.error("fail to get command_id from packet !").flush();
			}
			return (false);
		}

		// (2) check possible type of responses
		if (pszType.equals("CMPPSubmitResponse")) {

			// schedule header
			HeaderBuilder header = msg.ensureScheduleInfo();
			// first the time
			header.setTime(System.currentTimeMillis());
			// always the same as matching sequence
			header.setSequence(((Response) response).sequence);
			// message id
			pszType = ((Response) response).getParameter("msg_id");
			header.setLabel(pszType);
			// result code
			int nlStatus = ((Response) response).getIntParameter("result", -1);
			// A missing result reads as -1, and its text comes from CmppResultCode.
			header.setResultCode(nlStatus);
			pszType = CmppResultCode.getResultText(nlStatus);
			header.setStatusText(pszType);
			// return result
			return (true);
		}

		// check if deliver response
		if (pszType.equals("CMPPDeliverResponse")) {

			// schedule header
			HeaderBuilder header = msg.ensureScheduleInfo();
			// first the time
			header.setTime(System.currentTimeMillis());
			// always the same as matching sequence
			header.setSequence(((Response) response).sequence);
			// message id
			if (msg.isDeliveryReport()) {
				// For a report the returned msg_id becomes the delivery label. Otherwise it goes
				// to the schedule header label.
				msg.setDeliveryLabel(((Response) response).getParameter("msg_id"));
			} else {
				// mt
				header.setLabel(((Response) response).getParameter("msg_id"));
			}
			// status code
			int nlStatus = ((Response) response).getIntParameter("result", -1);
			header.setResultCode(nlStatus);
			pszType = CmppResultCode.getResultText(nlStatus);
			header.setStatusText(pszType);
			// return result
			return (true);
		}

		// error
		if (DebugFlags.isEnabled(-9219149912204115968L)) {
			SimpleLog.newBuffer("HCMPPGateway", getName(), "setResponse")
				.error().append("command(").append(pszType)
				.append(") not supported !").flush();
		}
		return (false);
	} /* end of setResponse() */

	/**
	 * Get response packet for a request packet
	 *
	 * @param request - packet received
	 */
	protected final SimplePacket getResponse(SimplePacket request) {

		// (1) get type of packet
		// get the command type
		String pszType = ((Request) request).getParameter("command_id");
		// A missing or empty command_id gets no response packet.
		if ((pszType == null) || (pszType.length() <= 0)) {

			// invalid
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("HCMPPGateway", getName(), "getResponse")
					.error("invalid CMPP command !").flush();
			}
			return (null);
		}

		// (2) main branch
		SimplePacket response = null;
		if (pszType.equals("CMPPSubmit")) {

			// create response
			response = new FormResponse(((Request) request).sequence);
			((Response) response).setParameter("command_id", "CMPPSubmitResponse");
			// If the request already carries an error, that error becomes the response status.
			// Otherwise "result" is "0" when handling succeeds, or else "-1".
			if (((Request) request).error == 0) {
				pszType = handleRequestPacket((Request) request) ? "0" : "-1";
				((Response) response).setParameter("result", pszType);
				// This is the id stored by the most recent CMPPSubmit parsed in getMessage, held
				// once for the whole gateway.
				pszType = HexFormat.toHex(this.lastMsgId);
				((Response) response).setParameter("msg_id", pszType);
			} else {
				((Response) response).setStatus(((Request) request).error);
			}
		} else if (pszType.equals("CMPPDeliver")) {

			// create response
			response = new FormResponse(((Request) request).sequence);
			((Response) response).setParameter("command_id", "CMPPDeliverResponse");
			// Same result rules as for submit.
			if (((Request) request).error == 0) {
				pszType = handleRequestPacket((Request) request) ? "0" : "-1";
				((Response) response).setParameter("result", pszType);
			} else {
				((Response) response).setStatus(((Request) request).error);
			}
			// The request msg_id is echoed even when the request carried an error.
			pszType = ((Request) request).getParameter("msg_id");
			((Response) response).setParameter("msg_id", pszType);
		} else {

			// invalid
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("HCMPPGateway", getName(), "getResponse")
					.error("invalid CMPP request !").flush();
			}
			return (null);
		}

		// (3) finalize
		// set a few other things
		response.priority = request.priority;
		// The response copies the request's priority, session info and version.
		((Packet) response).setSessionInfo(((Request) request).getSessionInfo());
		((Packet) response).setVersion(((Request) request).getVersion());

		// return result
		return (response);
	} /* end of getResponse() */

}
