package com.zalrelia.sgip2;

import com.zalrelia.Codec;
import com.zalrelia.DateFormatter;
import com.zalrelia.HexFormat;
import com.zalrelia.codec.ByteCodec;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.message.sms.sgip.ResponseHandler;
import com.zalrelia.message.sms.sgip.SubmitHandler;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.sgip.SgipCommandType;
import com.zalrelia.sgip.DeliverRequest;
import com.zalrelia.sgip.Packet;
import com.zalrelia.sgip.ReportRequest;
import com.zalrelia.sgip.ReportResponse;
import com.zalrelia.sgip.SgipBindResponse;
import com.zalrelia.sgip.SgipDeliverResponse;
import com.zalrelia.sgip.SgipMessage;
import com.zalrelia.sgip.SubmitRequest;
import com.zalrelia.sgip.SubmitResponse;
import com.zalrelia.sgip.UnbindResponse;
import com.zalrelia.n.profile.SgipCredential;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.gateway3.SMPacketGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.server.session.sgip.SgipSession;
import com.zalrelia.session.transactor.PacketSessionHandler;

import java.io.File;

/**
 * A gateway using the SGIP protocol.
 * 
 */

public class SgipGateway extends SMPacketGateway {
	/** The sequence for next packet. */
	private int sequence;

	/**
	 * A convenience constructor with default argument.
	 */
	public SgipGateway(String type) {
		this("gateway.sgip", type);
	} // end constructor(String)

	/**
	 * Creates a new <code>SgipGateway</code> object.
	 */
	protected SgipGateway(String componentType, String gatewayType) {
		// initialize variables
		super(componentType, gatewayType);
	} // end constructor(String, String)

	/**
	 * Converts the specified configuration node to a transport credential
	 * object.
	 * 
	 * @param config
	 *            the configuration node
	 * @return the transport credential
	 */
	public final Transport toCredential(ConfigNode config) {
		return new SgipCredential(config);
	} // end toCredential(ConfigNode)

	/**
	 * Refreshes the session flags.
	 */
	protected final void refreshSessionFlags() {
		// check all server sesssions
		boolean receivable = false;
		boolean transmittable = false;
		// A session may be both server and client type, so both flags can be set by one session.
		// Closed or null sessions contribute nothing.
		for (int i = 0; i < getSessionCount(); i++) {
			Session session = getSession(i);
			// is it open ?
			if (session == null || !session.isOpen())
				continue;
			// is it server type ?
			if (SessionTypeChecks.isServerType(session.getType()))
				receivable = true;
			if (SessionTypeChecks.isClientType(session.getType()))
				transmittable = true;
		} // end for
		// refresh the flags
		setReceivable(receivable);
		setTransmittable(transmittable);
	} // end refreshSessionFlags()

	/**
	 * Returns the count of pending segments.
	 * 
	 * @return the count of pending segments
	 */

	public final int countPendingSegments() {
		int count = 0;
		// compute pending errors
		for (int i = 0; i < getSessionCount(); i++) {
			Session session = getSession(i);
			// Only open, not-connected PacketSessionHandler sessions are counted. A transceiver
			// adds half its passive errors, rounded up, so 5 adds 3. Any counted
			// session reporting -1 makes the whole result -1.
			if (!(session instanceof PacketSessionHandler) || !session.isOpen() || session.isConnected())
				continue;
			int errors = ((PacketSessionHandler) session).getPassiveErrors();
			if (SessionTypeChecks.isTransceiver(session.getType())) {
				if (errors == -1)
					return -1;
				count += (errors + 1) / 2;
			} // end if
			else if (SessionTypeChecks.isClientType(session.getType())) {
				if (errors == -1)
					return -1;
				count += errors;
			} // end if
		} // end for
		return count;
	} // end countPendingSegments()

	/**
	 * Creates a new session.
	 * 
	 * @param id
	 *            the id of the session
	 * @param type
	 *            the type of the session
	 * @return the new session
	 */

	public final Session createSession(int id, String type) {
		// is it a transmitter or receiver ?
		String name = getName() + ".session[" + HexFormat.toHex(id) + "]";
		// Only transmitter and receiver types get an SgipSession, each with its own subdirectory
		// named by the hex id under the gateway directory. Other types are delegated to the
		// parent.
		if (SessionTypeChecks.isTransmitter(type) || SessionTypeChecks.isReceiver(type)) {
			SgipSession session = new SgipSession(type, name);
			// initialize the session
			session.setFlags(id);
			String date = HexFormat.toHex(id);
			session.setDirectory(new File(getDirectory(), date));
			return session;
		} // end if
		return super.createSession(id, type);
	} // end createSession(int, String)

	/**
	 * Refreshs the type flags.
	 */
	protected final void refreshTypeFlags() {
		// compute the flags
		boolean receivable = false;
		boolean transmittable = false;
		for (int i = 0; i < SessionTypeNames.sessionTypes.length; i++) {
			String type = SessionTypeNames.sessionTypes[i];
			// Session types with a configured count of zero or less do not affect the flags.
			if (get(type) <= 0)
				continue;
			if (SessionTypeChecks.isServerType(type))
				receivable = true;
			// check for transmituable
			if (SessionTypeChecks.isClientType(type))
				transmittable = true;
		} // end for
		// refresh exportable flags
		setReceiveNeeded(receivable);
		setTransmitNeeded(transmittable);
	} // end refreshTypeFlags()

	/**
	 * Returns the exportable mask.
	 * 
	 * @return the exportable mask
	 */
	protected final int getExportableMask() {
		int exportable = 0;
		// compute the flags
		for (int i = 0; i < SessionTypeNames.sessionTypes.length; i++) {
			String type = SessionTypeNames.sessionTypes[i];
			if (get(type) <= 0)
				continue;
			// check for submit
			if (SgipSession.isCommandAllowedFor(type, 3))
				exportable |= 1;
			// check for deliver
			if (SgipSession.isCommandAllowedFor(type, 4))
				exportable |= 2;
		} // end for
		return exportable;
	} // end getExportableMask()

	/**
	 * Fills specified submit request.
	 * 
	 * @param message
	 *            the message object
	 * @param submit
	 *            the submit request
	 * @return true if success
	 */
	protected boolean fillSubmitRequest(SimpleMessage message, SubmitRequest submit) {
		// fill session info
		SessionInfo info = submit.getParameter();
		if (info == null) {
			info = new SessionInfo();
			submit.setParameter(info);
		} // end if
		info.setSourceGateway(message.getSourceGatewayName());
		info.setDestinationGateway(message.getDestinationGatewayName());
		// fill schedule information
		long scheduleTime = message.getSchedule();
		if (scheduleTime > 0)
			submit.scheduleTime = DateFormatter.toDate(scheduleTime);
		long expirationTime = message.getExpirationTime();
		if (expirationTime > 0)
			submit.expirationTime = DateFormatter.toDate(expirationTime);
		// fill destinations
		submit.spNumber = message.getSourcePeerId();
		submit.destinationCount = (byte) message.getDestinationPeerCount();
		if (submit.destinationCount > 0) {
			submit.userNumbers = new String[submit.destinationCount];
			for (int i = 0; i < submit.userNumbers.length; i++)
				submit.userNumbers[i] = message.getDestinationPeerName(i);
		} // end if
			// fill header
		HeaderBuilder header = message.ensureScheduleInfo();
		header.setCommand(SgipCommandType.commandName(submit.command));
		submit.priority = header.getPriority();
		// fill service provider
		ServiceInfo report = message.ensureReportInfo();
		submit.serviceCode = report.getServiceId();
		submit.enterpriseCode = report.getServiceProvider();
		// Charging defaults to 1. Empty or unrecognized charging text also gives 1, and the match
		// ignores case.
		submit.chargingType = 1;
		String cType = report.getChargeType();
		if (cType != null && cType.length() > 0) {
			if (cType.equalsIgnoreCase("BILLING"))
				submit.chargingType = 0;
			else if (cType.equalsIgnoreCase("FREE_OF_CHARGE"))
				submit.chargingType = 1;
			else if (cType.equalsIgnoreCase("EVERY_PIECE"))
				submit.chargingType = 2;
			else if (cType.equalsIgnoreCase("MONTHLY_PAYMENT"))
				submit.chargingType = 3;
			else
				submit.chargingType = 1;
		} // end if
		submit.serviceCount = Integer.toString(report.getChargeValue());
		LinkInfo linkInfo = message.ensureRouting();
		String alternate = linkInfo.getType();
		if (submit.chargingType == 4)
			submit.sourceAddress = "000000000000000000000";
		else if (alternate != null && alternate.length() > 0) {
			// An empty or unrecognized routing type falls back to the first destination peer as
			// source address.
			if (alternate.equals("DESTINATION_PEERS"))
				submit.sourceAddress = message.getFirstDestinationPeerName();
			else if (alternate.equals("SOURCE_PEER"))
				submit.sourceAddress = message.getSourcePeerId();
			else if (alternate.equals("THIRD_PARTY"))
				submit.sourceAddress = linkInfo.getFeeTerminalId();
			else if (alternate.equals("SERVICE_PROVIDER"))
				submit.sourceAddress = "000000000000000000000";
			else
				submit.sourceAddress = message.getFirstDestinationPeerName();
		} // end if
		else
			submit.sourceAddress = message.getFirstDestinationPeerName();
		// The send mode defaults to 2 and becomes 1 when a report is needed. Special routing
		// forces 3, overriding both.
		submit.sendMode = 2;
		if (message.isReportNeeded())
			submit.sendMode = 1;
		if (linkInfo.isPaymentBill())
			submit.sendMode = 3;
		// fill link information
		String linkId = linkInfo.getLinkId();
		if (linkId != null && linkId.length() > 0) {
			// The link id is trimmed, so a reference of only whitespace leaves the field unset.
			linkId = linkId.trim();
			if (linkId.length() > 0)
				submit.reference = linkId;
		} // end if
		// fill message body
		if (message.getServiceProvider() instanceof SsmpMessageBody) {
			SsmpMessageBody body = (SsmpMessageBody) message.getServiceProvider();
			submit.dataCoding = ByteCodec.convert(body.getCharset());
			submit.protocolId = body.getProtocolId();
			// Only bit 0x40 of the body class flag is carried: it becomes 1, and every other value
			// becomes 0. fillDeliverMessage maps 1 back to 64.
			submit.classFlag = ((body.getClassFlag() & 0x40) != 0) ? (byte) 1 : (byte) 0;
			submit.messageContent = body.getContent();
			submit.messageLength = submit.messageContent != null ? submit.messageContent.length : 0;
			// check for options header
			SsmpOptionsHeader optionsHeader = body.getOptionsHeader(false);
			if (optionsHeader != null) {
				if (optionsHeader.hasProtocol("SGIP", false)) {
					submit.agentFlag = optionsHeader.getByteOption("SGIP.agent_flag", (byte) 1);
					submit.givenValue = Integer.toString(optionsHeader.getIntOption("SGIP.given_value", 0));
					// Options are read only when the header declares SGIP, and the MO/MT flag
					// defaults to 2. Send mode 3 then forces flag 3 either way.
					submit.moRelatedToMtFlag = optionsHeader.getByteOption("SGIP.mo_related_to_mt_flag", (byte) 2);
				} // end if
				if (submit.sendMode == 3)
					submit.moRelatedToMtFlag = (byte) 3;
				// This changes the message's own options header, dropping every protocol's options
				// except SGIP's.
				optionsHeader.clearOtherProtocols("SGIP");
			} // end if
		} // end if
		else {
			if (DebugFlags.isEnabled(-9217179587367141376L))
				SimpleLog.newBuffer("SGIPSubmitRequest", "getRequest").text("fail to get SSMP message body !").write();
			return false;
		} // end else
		return true;
	} // end fillSubmitRequest(SimpleMessage, SubmitRequest)

	/**
	 * Creates a request from the specified message.
	 * 
	 * @param message
	 *            the SSMP message
	 * @return the SGIP packet
	 */

	protected final SimplePacket createRequest(SimpleMessage message) {
		// create the request
		if (isSubmitExportable() && !message.isDeliveryReport()) {
			// Only submitted messages are marked report-matchable. Deliver and report requests
			// clear the mark.
			message.setReportMatchable(true);
			// create a submit request
			SubmitRequest submit = new SubmitRequest();
			if (!fillSubmitRequest(message, submit))
				return null;
			return submit;
		} // end if
		else if (isDeliverExportable()) {
			message.setReportMatchable(false);
			// compute the message id
			long messageId = ((long) Codec.toId(System.currentTimeMillis()) << 32) | ++sequence;
			if (message.isDeliveryReport()) {
				message.setDeliveryLabel(HexFormat.toHex(messageId));
				// create a report request
				ReportRequest report = new ReportRequest();
				// fill session info
				SessionInfo info = report.getParameter();
				if (info == null) {
					info = new SessionInfo();
					report.setParameter(info);
				} // end if
				info.setSourceGateway(message.getSourceGatewayName());
				info.setDestinationGateway(message.getDestinationGatewayName());
				// fill source/destination information
				report.serviceCode = message.getSourcePeerId();
				report.userNumber = message.getFirstDestinationPeerName();
				// fill header
				HeaderBuilder header = message.ensureScheduleInfo();
				header.setCommand(SgipCommandType.commandName(report.command));
				report.priority = header.getPriority();
				// fill time information
				long time;
				// Report-only messages take their time from the schedule header's hex. All other
				// messages take it from their timing label.
				if (message.isReportOnly())
					time = HexFormat.parseLong(header.getMessageId());
				else
					time = HexFormat.parseLong(message.getTimingLabel());
				// The 64-bit time is split into two ints. The cast keeps the low 32 bits and the
				// shift keeps the high 32 bits.
				report.timeHigh = (int) (time >> 32);
				report.timeLow = (int) time;
				DeliveryInfo delivery = message.ensureDelivery();
				report.statusCode = 2;
				// check status code
				String status = delivery.getStatus();
				if (status != null && status.length() > 0) {
					if (status.equals("DELIVRD"))
						report.statusCode = 0;
					else if (status.equals("ACCEPTD"))
						report.statusCode = 1;
				} // end if
				// The status code defaults to 2, so "ERR" statuses and unrecognized statuses stay
				// 2. The text after the three-character "ERR" prefix is parsed by HexFormat.parseInt
				// and stored as a byte.
				if (report.statusCode != 0 && status != null && status.startsWith("ERR"))
					report.errorCode = (byte) HexFormat.parseHex(status.substring(3));
				// fill link information
				LinkInfo linkInfo = message.ensureRouting();
				String linkId = linkInfo.getLinkId();
				if (linkId != null && linkId.length() > 0) {
					linkId = linkId.trim();
					if (linkId.length() > 0)
						report.reference = linkId;
				} // end if
					// check for options header
				MessageBody body = message.getServiceProvider();
				SsmpOptionsHeader options = null;
				if (body != null && (options = body.getOptionsHeader(false)) != null) {
					if (options.hasProtocol("SGIP", false))
						report.sourceNodeId = options.getIntOption("SGIP.node_id", 0);
					options.clearOtherProtocols("SGIP");
				} // end if
				return report;
			} // end if
			message.setDeliveryLabel(HexFormat.toHex(messageId));
			// create a deliver request
			DeliverRequest deliver = new DeliverRequest();
			// fill session info
			SessionInfo info = deliver.getParameter();
			if (info == null) {
				info = new SessionInfo();
				deliver.setParameter(info);
			} // end if
			info.setSourceGateway(message.getSourceGatewayName());
			info.setDestinationGateway(message.getDestinationGatewayName());
			// fill source/destination information
			deliver.userNumber = message.getSourcePeerId();
			deliver.destinationPeer = message.getFirstDestinationPeerName();
			// fill header
			HeaderBuilder header = message.ensureScheduleInfo();
			header.setCommand(SgipCommandType.commandName(deliver.command));
			deliver.priority = header.getPriority();
			// get message body
			boolean success = false;
			if (message.getServiceProvider() instanceof SsmpMessageBody) {
				SsmpMessageBody body = (SsmpMessageBody) message.getServiceProvider();
				deliver.dataCoding = ByteCodec.convert(body.getCharset());
				deliver.protocolId = body.getProtocolId();
				deliver.classFlag = ((body.getClassFlag() & 0x40) != 0) ? (byte) 1 : (byte) 0;
				deliver.messageContent = body.getContent();
				deliver.messageLength = deliver.messageContent != null ? deliver.messageContent.length : 0;
				// fill link information
				LinkInfo linkInfo = message.ensureRouting();
				String linkId = linkInfo.getLinkId();
				if (linkId != null && linkId.length() > 0) {
					linkId = linkId.trim();
					if (linkId.length() > 0)
						deliver.reference = linkId;
				} // end if
					// check for options header
				SsmpOptionsHeader options = body.getOptionsHeader(false);
				if (options != null) {
					options.hasProtocol("SGIP", false);
					options.clearOtherProtocols("SGIP");
				} // end if
				success = true;
			} // end if
			else if (DebugFlags.isEnabled(-9217179587367141376L))
				SimpleLog.newBuffer("SGIPDeliverRequest", "getRequest").text("fail to get SSMP message body !").write();
			if (success)
				return deliver;
			return null;
		} // end else if
		if (DebugFlags.isEnabled(-9219149912204115968L))
			SimpleLog.newBuffer("SGIPGateway", getName(), "getRequest").text("message is not exportable !").write();
		return null;
	} // end createRequest(SimpleMessage)

	/**
	 * Fills specified deliver message.
	 * 
	 * @param message
	 *            the message object
	 * @param deliver
	 *            the deliver request
	 * @return true if success
	 */
	protected boolean fillDeliverMessage(SimpleMessage message, DeliverRequest deliver) {
		// fill source name
		message.setSourceGatewayName(getName());
		// fill source/destination information
		message.setSourcePeerName(deliver.userNumber);
		// Any existing destinations are replaced by the single destination of the deliver request.
		if (message.getDestinationPeerCount() > 0)
			message.clearDestinationPeers();
		message.addDestinationPeerName(deliver.destinationPeer);
		// fill message header
		PacketDescriptor timing = message.ensureTiming();
		timing.setSequence(deliver.sequence);
		timing.setTimestamp(System.currentTimeMillis());
		timing.setCommand(SgipCommandType.commandName(deliver.command));
		long id = 0L;
		// The mask keeps a negative int sequence from sign-extending over timestamp. Example:
		// timestamp 1 and sequence -1 give 0x00000001FFFFFFFF.
		id |= (((long) deliver.timestamp) << 32) & 0xffffffff00000000L;
		id |= ((long) deliver.sequence) & 0x00000000ffffffffL;
		timing.setMessageId(HexFormat.toHex(id));
		timing.setPriority(deliver.priority);
		// fill SSMP message body
		if (message.getServiceProvider() instanceof SsmpMessageBody) {
			SsmpMessageBody body = (SsmpMessageBody) message.getServiceProvider();
			body.setCharset(ByteCodec.convert(deliver.dataCoding));
			body.setProtocolId(deliver.protocolId);
			body.setClassFlag(deliver.classFlag == 0 ? (byte) 0 : (byte) 64);
			body.setContent(deliver.messageContent);
			// fill link information
			LinkInfo linkInfo = message.ensureRouting();
			String linkId = deliver.reference;
			if (linkId != null && linkId.length() > 0) {
				linkId = linkId.trim();
				if (linkId.length() > 0)
					linkInfo.setLinkId(linkId);
			} // end if
				// check for options header
			SsmpOptionsHeader options = body.getOptionsHeader(true);
			if (options != null) {
				options.setBoolean("SGIP", true);
				options.setSgipNodeId(deliver.nodeId);
			} // end if
		} // end if
		else {
			if (DebugFlags.isEnabled(-9217179587367141376L))
				SimpleLog.newBuffer("SGIPDeliverMessage", "getMessage").text("fail to get SSMP message body !").write();
			return false;
		} // end else
		return true;
	} // end fillDeliverMessage(SimpleMessage, DeliverRequest)

	/**
	 * Returns a message from the specified SGIP packet.
	 * 
	 * @param packet
	 *            the SGIP packet
	 * @return the SSMP message
	 */

	protected final SimpleMessage getMessage(SimplePacket packet) {
		// what type of pdu?
		Packet packet2 = (Packet) packet;
		// Command 3 is submit, 4 is deliver and 5 is report. Any other command yields null.
		if (packet2.command == SgipCommandType.SUBMIT) {
			// create a new message
			SubmitRequest request = (SubmitRequest) packet;
			SimpleMessage message = new SimpleMessage();
			// set body
			message.setServiceProvider(new SsmpMessageBody());
			// The packet's error field is carried into the message as the result code of its timing.
			message.setTimingInterval(request.error);
			message.setSourceGatewayName(getName());
			if (!SubmitHandler.handle(message, request))
				return null;
			return message;
		} // end if
		else if (packet2.command == SgipCommandType.DELIVER) {
			// create a new message
			DeliverRequest deliver = (DeliverRequest) packet;
			SimpleMessage message = new SimpleMessage();
			message.setServiceProvider(new SsmpMessageBody());
			message.setTimingInterval(deliver.error);
			// fill the deliver message
			if (!this.fillDeliverMessage(message, deliver))
				return null;
			return message;
		} // end else if
		else if (packet2.command == SgipCommandType.REPORT) {
			// create a new message
			ReportRequest report = (ReportRequest) packet;
			SimpleMessage message = new SimpleMessage();
			message.setServiceProvider(new SsmpMessageBody());
			message.setTimingInterval(report.error);
			// fill session info
			message.setSourceGatewayName(this.getName());
			message.setDeliveryReport(true);
			message.setSourcePeerName(report.serviceCode);
			if (message.getDestinationPeerCount() > 0)
				message.clearDestinationPeers();
			message.addDestinationPeerName(report.userNumber);
			// fill timing information
			PacketDescriptor timing = message.ensureTiming();
			timing.setSequence(report.sequence);
			timing.setTimestamp(System.currentTimeMillis());
			timing.setCommand(SgipCommandType.commandName(report.command));
			timing.setPriority(report.priority);
			long id = 0L;
			id |= (((long) report.timestamp) << 32) & 0xffffffff00000000L;
			id |= ((long) report.sequence) & 0x00000000ffffffffL;
			timing.setMessageId(HexFormat.toHex(id));
			long time = 0L;
			// This rebuilds the 64-bit time that createRequest split into timeHigh and timeLow.
			// The low mask keeps a negative timeLow from clearing the high word.
			time |= (((long) report.timeHigh) << 32) & 0xffffffff00000000L;
			time |= ((long) report.timeLow) & 0x00000000ffffffffL;
			message.ensureScheduleInfo().setMessageId(HexFormat.toHex(time));
			DeliveryInfo delivery = message.ensureDelivery();
			delivery.setSequence(report.sequence);
			delivery.setTimestamp(System.currentTimeMillis());
			delivery.setMessageId(HexFormat.toHex(id));
			// A nonzero error code takes precedence over the status code. The status then becomes
			// the decimal text of that code.
			if (report.errorCode != 0)
				delivery.setStatus(Integer.toString(report.errorCode));
			else if (report.statusCode == 0)
				delivery.setStatus("DELIVRD");
			else if (report.statusCode == 1)
				delivery.setStatus("ACCEPTD");
			else if (report.statusCode == 2)
				delivery.setStatus("REJECTD");
			else
				delivery.setStatus("UNKNOWN");
			LinkInfo linkInfo = message.ensureRouting();
			String linkId = report.reference;
			if (linkId != null && linkId.length() > 0) {
				linkId = linkId.trim();
				if (linkId.length() > 0)
					linkInfo.setLinkId(linkId);
			} // end if
				// check for options header
			MessageBody body = message.getServiceProvider();
			SsmpOptionsHeader options = null;
			if (body != null && (options = body.getOptionsHeader(true)) != null) {
				options.setBoolean("SGIP", true);
				options.setSgipNodeId(report.nodeId);
				if (report.errorCode != 0)
					options.setByte("SGIP.error_code", report.errorCode);
			} // end if
			return message;
		} // end else if
		if (DebugFlags.isEnabled(-9219149912204115968L))
			SimpleLog.newBuffer("SGIPGateway", getName(), "getMessage").text("fail to get message from packet !").write();
		return null;
	} // end getMessage(SimplePacket)

	/**
	 * Sets the response of a request.
	 * 
	 * @param message
	 *            the message to be changed
	 * @param packet
	 *            the SGIP packet
	 * @return true if no error
	 */

	protected final boolean setResponse(SimpleMessage message, SimplePacket packet) {
		// what type of response?
		Packet packet2 = (Packet) packet;
		if (packet2.command == SgipCommandType.SUBMIT_RESP) {
			// handle the submit response
			SubmitResponse response = (SubmitResponse) packet;
			if (!ResponseHandler.handle(message, response))
				return false;
		} // end if
		else if (packet2.command == SgipCommandType.DELIVER_RESP) {
			// handle the deliver response
			SgipDeliverResponse response = (SgipDeliverResponse) packet;
			if (!ResponseHandler.handle(message, response))
				return false;
		} // end else if
		else if (packet2.command == SgipCommandType.REPORT_RESP) {
			// handle the report response
			ReportResponse response = (ReportResponse) packet;
			if (!ResponseHandler.handle(message, response))
				return false;
		} // end else if
		else {
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("SGIPGateway", getName(), "setResponse").text("fail to set response of packet !").write();
			return false;
		} // end else
		return true;
	} // end setResponse(SimpleMessage, SimplePacket)

	/**
	 * Returns a response from this request.
	 * 
	 * @param packet
	 *            the request
	 * @return the response
	 */

	public final SimplePacket getResponse(SimplePacket packet) {
		// what type of response?
		Packet packet2 = (Packet) packet;
		SimplePacket response;
		// Every response echoes the request's sequence, nodeId, timestamp and parameter, so the
		// peer can match it to the request. For submit, deliver and report, a nonzero request
		// error is truncated to a byte and used as the result. Otherwise handleRequestPacket yields 0 or -1.
		switch (packet2.command) {
		case SgipCommandType.BIND:
			response = new SgipBindResponse(packet2.sequence);
			break;
		case SgipCommandType.UNBIND:
			response = new UnbindResponse(packet2.sequence);
			break;
		case SgipCommandType.SUBMIT:
			response = new SubmitResponse(packet2.sequence);
			// check for error code
			if (packet2.error != 0)
				((SgipMessage) response).result = (byte) packet2.error;
			else
				((SgipMessage) response).result = handleRequestPacket(packet2) ? (byte) 0 : (byte) -1;
			break;
		case SgipCommandType.DELIVER:
			response = new SgipDeliverResponse(packet2.sequence);
			// check for error code
			if (packet2.error != 0)
				((SgipMessage) response).result = (byte) packet2.error;
			else
				((SgipMessage) response).result = handleRequestPacket(packet2) ? (byte) 0 : (byte) -1;
			break;
		case SgipCommandType.REPORT:
			response = new ReportResponse(packet2.sequence);
			// check for error code
			if (packet2.error != 0)
				((SgipMessage) response).result = (byte) packet2.error;
			else
				((SgipMessage) response).result = handleRequestPacket(packet2) ? (byte) 0 : (byte) -1;
			break;
		default:
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("SGIPGateway", getName(), "getResponse").text("invalid request !").write();
			return null;
		} // end switch
		((Packet) response).nodeId = packet2.nodeId;
		((Packet) response).timestamp = packet2.timestamp;
		response.setParameter(packet2.getParameter());
		return response;
	} // end getResponse(SimplePacket)
} // end SgipGateway
