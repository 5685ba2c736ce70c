/*
 * Adapts a packet session to SGIP and handles both sides of the link. login sends a bind and
 * checks the echoed reply, isCloseable reads and answers a peer's bind, and canDisconnect
 * exchanges unbind packets. isPrepared must run first, because it loads the credential and derives
 * the node id, enterprise code, service code and prefix that the other methods read.
 * preprocessPacket and postprocessPacket rewrite submit, deliver and report packets in opposite
 * directions: they add or strip the "86" country code and the configured prefix, switch GB2312
 * text coding, and then stamp node id and timestamp on requests. The session type, set by the
 * caller or at bind time, decides through isCommandAllowedFor and isImportable which commands may
 * leave or enter.
 */
package com.zalrelia.server.session.sgip;

import com.zalrelia.Codec;
import com.zalrelia.StringUtil;
import com.zalrelia.address.AddressPrefixes;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.sgip.DeliverRequest;
import com.zalrelia.sgip.ErrorMessages;
import com.zalrelia.sgip.Packet;
import com.zalrelia.sgip.ReportRequest;
import com.zalrelia.sgip.SgipBindRequest;
import com.zalrelia.sgip.SgipBindResponse;
import com.zalrelia.sgip.SgipCommandType;
import com.zalrelia.sgip.SgipMessage;
import com.zalrelia.sgip.SubmitRequest;
import com.zalrelia.sgip.Unbind;
import com.zalrelia.sgip.UnbindResponse;
import com.zalrelia.protocol.primary.PrimaryCodec;
import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.n.profile.SgipCredential;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.gateway3.PacketGateway;
import com.zalrelia.gateway3.PacketGatewayReceiver;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.transactor.PacketSession;

public final class SgipSession extends PacketSession {
	/**
	 * Credential loaded by isPrepared. login and isCloseable read its account and password, so
	 * they need a successful isPrepared first.
	 */
	private SgipCredential profile;
	/**
	 * Derived once in isPrepared. It is written into bind and unbind packets and into any request
	 * whose own node id is still zero.
	 */
	private int nodeId;
	/**
	 * Optional address prefix. It is removed from user numbers before the country code is added,
	 * and put back after the country code is stripped.
	 */
	private String prefix;
	/**
	 * Optional. It is forced onto submit and report packets whose own service code does not
	 * already start with it.
	 */
	private String serviceCode;
	/**
	 * Required by isPrepared, which parses nodeId from it. When set, it is copied onto submit
	 * packets by applyCodes.
	 */
	private String enterpriseCode;

	public SgipSession(final String name, final String t) {
		super(name, t, new PrimaryCodec());
	}
	
	@Override
	public final void finalize() {
		// Superclass cleanup runs first. The profile and code strings are then dropped, while
		// nodeId keeps its value.
		super.finalize();
		
		this.profile = null;

		this.prefix = null;
		this.serviceCode = null;
		this.enterpriseCode = null;;
	}

	@Override
	public final boolean isPrepared() {
		// Only the first credential is used. When it is null, the session stays unprepared and no
		// other field is loaded.
		this.profile = (SgipCredential) getFirstCredential();
		if (this.profile == null) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SGIPSession", getName(), "loadUserProfiles").message("fail to get authenticate !").log();
			return false;
		}

		this.enterpriseCode = this.profile.getValue("\\enterprise_code", null);
		// A missing or empty enterprise code also fails preparation, because nodeId below is
		// parsed from it.
		if (this.enterpriseCode == null || this.enterpriseCode.length() <= 0) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SGIPSession", getName(), "loadUserProfiles").message("invalid enterprise code !").log();
			return false;
		}
		// The service code may stay null, in which case applyCodes and applyServiceCode leave the
		// packets' service codes alone. The prefix is kept exactly as read.
		this.serviceCode = this.profile.getValue("\\service_code", null);
		this.prefix = this.profile.getValue("\\prefix", null);
		
		// node id is built from the area code and the enterprise code, or from the enterprise code alone
		String sp_area_code = this.profile.getValue("\\enterprise_code.area", null);
		// Only an area code of exactly 4 characters takes the first form. For example, area "0123"
		// with enterprise "45678" gives 3000000000 + 123 * 100000 + 45678 = 3012345678, while
		// "45678" alone gives 300000 + 45678 = 345678. Non-digit text makes Long.parseLong throw,
		// and nothing in this method catches it.
		if (sp_area_code != null && sp_area_code.length() == 4)
			this.nodeId = (int) (3000000000L + Long.parseLong(sp_area_code) * 100000 + Long.parseLong(this.enterpriseCode));
		else
			this.nodeId = (int) (300000L + Long.parseLong(this.enterpriseCode));

		return true;
	}
	
	@Override
	public final boolean isRequest(final SimplePacket pkt) {
		return SgipCommandType.isRequest(pkt.command);
	}
	
	@Override
	public final boolean isResponse(final SimplePacket pkt) {
		return SgipCommandType.isResponse(pkt.command);
	}
	
	@Override
	public final boolean isEnquire(final SimplePacket pkt) {
		// True for submit, deliver and report in both their request and response forms. Bind and
		// unbind commands fall to the default and return false.
		switch (pkt.command) {
			case SgipCommandType.SUBMIT_RESP:
			case SgipCommandType.DELIVER_RESP:
			case SgipCommandType.REPORT_RESP:
			case SgipCommandType.SUBMIT:
			case SgipCommandType.DELIVER:
			case SgipCommandType.REPORT:
				return true;
			default:
				return false;
		}
	}
	
	@Override
	public final boolean isSupported(final SimplePacket pkt) {
		// Only unbind and its response count as supported. Every other command, including submit
		// and deliver, returns false.
		if (pkt.command == SgipCommandType.UNBIND || pkt.command == SgipCommandType.UNBIND_RESP)
			return true;

		return false;
	}
	
	@Override
	public final boolean isTransactional(final SimplePacket pkt) {
		return false;
	}
	
	@Override
	public final boolean isExportable(final SimplePacket pkt) {
		// Export depends only on the session type and the command number, as laid out in
		// isCommandAllowedFor.
		return isCommandAllowedFor(getType(), pkt.command);
	}
	
	@Override
	public final boolean isImportable(final SimplePacket pkt) {
        final String type = getType();
        final int cmdType = pkt.command;
		
		// Each type imports what the same-role type on the opposite side exports. For example, a
		// client transmitter imports the unbind side, which isCommandAllowedFor lets a server
		// transmitter export, and the same holds for all six types. An unrecognised type imports
		// nothing.
		if (type == "session.client.transmitter")
			return SgipCommandType.isUnbindSide(cmdType);
		if (type == "session.client.receiver")
			return SgipCommandType.isReportSide(cmdType);
		if (type == "session.client.transceiver")
			return SgipCommandType.isSubmitOrDeliverSide(cmdType);

		if (type == "session.server.transmitter")
			return SgipCommandType.isSubmitSide(cmdType);
		if (type == "session.server.receiver")
			return SgipCommandType.isDeliverSide(cmdType);
		if (type == "session.server.transceiver")
			return SgipCommandType.isSubmitOrReportSide(cmdType);

		return false;
	}
	
	@Override
	protected final boolean preprocessPacket(final SimplePacket pkt) {
		// Commands other than submit, deliver and report pass through this switch unchanged and go
		// straight to header filling.
		switch (pkt.command) {
			case SgipCommandType.SUBMIT:
                final String prefix = this.prefix;
                final String serviceCode = this.serviceCode;
                final String enterpriseCode = this.enterpriseCode;

                final SubmitRequest submitReq = (SubmitRequest)pkt;
                // Codes are applied before the numbers are rewritten. See applyCodes for when an
                // existing service code is kept.
                applyCodes(serviceCode, enterpriseCode, submitReq);
				// The configured prefix is removed first, so the country-code test sees the bare
				// number. For example, 12345678901 becomes 8612345678901. Numbers of any other
				// length, or ones already starting with 86, are left as they are.
				submitReq.userNumbers = AddressPrefixes.removePrefixFromAll(prefix, submitReq.userNumbers);
				if (submitReq.spNumber != null && submitReq.spNumber.length() == 11 && !submitReq.spNumber.startsWith("86"))
					submitReq.spNumber = ("86" + submitReq.spNumber);
				if (submitReq.userNumbers != null && submitReq.userNumbers.length > 0) {
					for (int i = 0; i < submitReq.userNumbers.length; ++i) {
						if (submitReq.userNumbers[i] != null && submitReq.userNumbers[i].length() == 11 && !submitReq.userNumbers[i].startsWith("86"))
							submitReq.userNumbers[i] = ("86" + submitReq.userNumbers[i]);
					}
				}
				// Coding 8 content is re-encoded as GB2312 and marked 15, and messageLength is
				// reset to the new byte count, or 0 when encoding returns null. Empty or null
				// content keeps its bytes, but its coding still changes to 15.
				if (submitReq.dataCoding == 8) {
					submitReq.dataCoding = 15;
					if (submitReq.messageContent != null && submitReq.messageContent.length > 0) {
						submitReq.messageContent = TextCodec.encode(submitReq.messageContent, "gb2312");
						submitReq.messageLength = (submitReq.messageContent != null ? submitReq.messageContent.length : 0);
					}
				}
				break;
			case SgipCommandType.DELIVER:
                final String prefix2 = this.prefix;
                final DeliverRequest deliverReq;
				(deliverReq = (DeliverRequest)pkt).userNumber = AddressPrefixes.removePrefix(prefix2, deliverReq.userNumber);
				if (deliverReq.userNumber != null && deliverReq.userNumber.length() == 11 && !deliverReq.userNumber.startsWith("86"))
					deliverReq.userNumber = "86" + deliverReq.userNumber;
				if (deliverReq.dataCoding == 8) {
					deliverReq.dataCoding = 15;
					if (deliverReq.messageContent != null && deliverReq.messageContent.length > 0) {
						deliverReq.messageContent = TextCodec.encode(deliverReq.messageContent, "gb2312");
						deliverReq.messageLength = (deliverReq.messageContent != null ? deliverReq.messageContent.length : 0);
					}
				}
				break;
			case SgipCommandType.REPORT:
                final String prefix3 = this.prefix;
                final String serviceCode2 = this.serviceCode;
                final ReportRequest reportReq = (ReportRequest)pkt;
                // Report gets only the service code and the user number rewrite. It has no content
                // coding to change.
                applyServiceCode(serviceCode2, reportReq);
				reportReq.userNumber = AddressPrefixes.removePrefix(prefix3, reportReq.userNumber);
				if (reportReq.userNumber != null && reportReq.userNumber.length() == 11 && !reportReq.userNumber.startsWith("86"))
					reportReq.userNumber = "86" + (reportReq.userNumber);
				break;
		}
		
		// Header filling comes after the rewrites and runs for every request command, including
		// those the switch ignores. Responses keep their headers untouched.
		if (SgipCommandType.isRequest(pkt.command))
			fillHeader(this.nodeId, (Packet) pkt);
		
		return super.preprocessPacket(pkt);
	}
	
	@Override
	protected final boolean postprocessPacket(final SimplePacket pkt) {
		// This reverses preprocessPacket. A 13-character number starting with 86 loses those two
		// digits, so 8612345678901 becomes 12345678901, and coding 15 content is decoded from
		// GB2312 back to coding 8.
		switch (pkt.command) {
			case SgipCommandType.SUBMIT:
                final String serviceCode = this.serviceCode;
                final String enterpriseCode = this.enterpriseCode;

                final SubmitRequest submitReq = (SubmitRequest)pkt;
				// Codes are applied again in this direction, using the same rules as in
				// preprocessPacket.
				applyCodes(serviceCode, enterpriseCode, submitReq);
				if (submitReq.userNumbers != null && submitReq.userNumbers.length > 0) {
					for (int i = 0; i < submitReq.userNumbers.length; ++i) {
						if (submitReq.userNumbers[i] != null && submitReq.userNumbers[i].length() == 13 && submitReq.userNumbers[i].startsWith("86"))
							submitReq.userNumbers[i] = submitReq.userNumbers[i].substring(2);
					}
				}
				if (submitReq.spNumber != null && submitReq.spNumber.length() == 13 && submitReq.spNumber.startsWith("86"))
					submitReq.spNumber = submitReq.spNumber.substring(2);
				if (submitReq.dataCoding == 15) {
					submitReq.dataCoding = 8;
					if (submitReq.messageContent != null && submitReq.messageContent.length > 0) {
						submitReq.messageContent = TextCodec.decode(submitReq.messageContent, "gb2312");
						submitReq.messageLength = (submitReq.messageContent != null ? submitReq.messageContent.length : 0);
					}
				}
				break;
			case SgipCommandType.DELIVER:
                final String prefix2 = this.prefix;
                final DeliverRequest deliverReq;
                final String number = (deliverReq = (DeliverRequest)pkt).userNumber;
				// The 86 is stripped before addPrefix, so the prefix is joined to the bare
				// 11-digit number. This mirrors the removal order in preprocessPacket.
				if (number != null && number.length() == 13 && number.startsWith("86"))
					(deliverReq).userNumber = number.substring(2);
				deliverReq.userNumber = AddressPrefixes.addPrefix(prefix2, deliverReq.userNumber);
				// Coding 15 content is decoded and marked 8, and its length is recounted, just as
				// for submit.
				if (deliverReq.dataCoding == 15) {
					deliverReq.dataCoding = 8;
					if (deliverReq.messageContent != null && deliverReq.messageContent.length > 0) {
						deliverReq.messageContent = TextCodec.decode(deliverReq.messageContent, "gb2312");
						deliverReq.messageLength = (deliverReq.messageContent != null ? deliverReq.messageContent.length : 0);
					}
				}
				break;
			case SgipCommandType.REPORT:
                final String prefix3 = this.prefix;
                final String serviceCode2 = this.serviceCode;
                final ReportRequest reportReq;
				applyServiceCode(serviceCode2, reportReq = (ReportRequest) pkt);
                final String number2;
                // Report numbers follow the same rule as deliver: the 86 is stripped first and the
                // prefix is added afterwards.
                if ((number2 = reportReq.userNumber) != null && number2.length() == 13 && number2.startsWith("86"))
					(reportReq).userNumber = number2.substring(2);
				reportReq.userNumber = AddressPrefixes.addPrefix(prefix3, reportReq.userNumber);
				break;
		}
		
		// Requests leaving this step are stamped the same way as in preprocessPacket.
		if (SgipCommandType.isRequest(pkt.command))
			fillHeader(this.nodeId, (Packet) pkt);
		
		return super.postprocessPacket(pkt);
	}

	@Override
	public final boolean isCloseable() {
		// Serves the accepting side of a bind. It reads exactly one packet and fails unless that
		// packet is a bind.
		try {
			Packet x;
			if ((x = (Packet) ((PrimaryCodec) getTransport()).readPacket()) == null) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SGIPSession", getName(), "accept").message("fail to read packet !").log();
				return false;
			}

			if (x.command != SgipCommandType.BIND) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SGIPSession", getName(), "accept").message("invalid bind packet !").log();
				return false;
			}

			final SgipBindRequest bindReq = (SgipBindRequest)x;
			// The peer's login type sets this session's server type: 1 makes it a server
			// transmitter and 2 a server receiver. Any other value ends the handshake before any
			// response is sent.
			switch (bindReq.loginType) {
				case 1:
					(this).setType("session.server.transmitter");
					break;
				case 2:
					(this).setType("session.server.receiver");
					break;
				default:
					if (DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("SGIPSession", getName(), "accept").message().append("invalid login type(").append(bindReq.loginType).append(") !").log();
					return false;
			}

			// send bind response
			final SgipBindResponse bindResp = new SgipBindResponse(bindReq.sequence);
			// The reply reuses the request's sequence, node id and timestamp, which is the echo
			// that login checks on the client side.
			bindResp.nodeId = bindReq.nodeId;
			bindResp.timestamp = bindReq.timestamp;
			
			// Result 1 refuses a login name or password that differs from the account.
			final SimpleTransactor parent;
			if (!StringUtil.matches(bindReq.loginName, this.profile.getAccount(), false)
					|| !StringUtil.matches(bindReq.password, this.profile.getPassword(), false))
				bindResp.result = 1;
			else if ((parent = getParent()) instanceof BaseGateway) {
				if (((BaseGateway) parent).authorize(getType2(), (this).getType()))
					bindResp.result = 2;
			}
			
			((PrimaryCodec) getTransport()).writePacket(bindResp);
			// The response is written before its result is checked, so a refused peer still
			// receives the result code.
			if (bindResp.result != 0) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SGIPSession", getName(), "accept").message().append("invalid status(").append(bindResp.result).append(") !").log();
				return false;
			}

			// Only an accepted bind marks the session as authenticated. Any exception, including
			// one caused by a null profile, is logged and returns false.
			setAuthenticated(true);
			return true;
		} catch (Exception ex) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SGIPSession", getName(), "accept").appendException(ex, false).log();
			return false;
		}
	}
	
	@Override
	public final boolean canDisconnect() {
		// Sends an unbind stamped with nodeId, the current time and a sequence from getTimer, then
		// reads a single packet in reply.
		Unbind unbindReq;
		(unbindReq = new Unbind()).nodeId = this.nodeId;
		unbindReq.timestamp = Codec.toTimestamp(System.currentTimeMillis());
		unbindReq.sequence = getTimer();
		
		try {
			((PrimaryCodec) getTransport()).writePacket(unbindReq);
			Packet x;
			if ((x = (Packet) ((PrimaryCodec) getTransport()).readPacket()) == null) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SGIPSession", getName(), "logout").message("fail to read packet !").log();
				return false;
			}

			// An unbind sent by the peer at the same time is answered with an echoing response and
			// counts as a completed logout.
			if (x.command == SgipCommandType.UNBIND) {
				final UnbindResponse unbindRes = new UnbindResponse(x.sequence);
				unbindRes.nodeId = x.nodeId;
				unbindRes.timestamp = x.timestamp;

				((PrimaryCodec) getTransport()).writePacket(unbindRes);
				if (DebugFlags.isEnabled(1162210178838298624L))
					SimpleLog.newBuffer("SGIPSession", getName(), "logout").message("unbind request was received !").log();
			}
			else if (x.command == SgipCommandType.UNBIND_RESP) {
				if (DebugFlags.isEnabled(1162210178838298624L))
					SimpleLog.newBuffer("SGIPSession", getName(), "logout").message("unbind response was received !").log();
			} else if (SgipCommandType.isRequest(x.command)) {
				// requests arriving during logout are still handed to the gateway
				final SimpleTransactor parent;
				PacketGatewayReceiver deliver;
				// Without a PacketGateway parent or its receiver, the request is dropped, and the
				// logout still succeeds.
				if ((parent = getParent()) instanceof PacketGateway) {
					if ((deliver = ((PacketGateway) parent).getReceiver()) != null)
						deliver.deliverRequest(x);
				}
			} else {
				// Any non-request packet other than the two unbind commands fails the logout and
				// leaves the session authenticated.
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SGIPSession", getName(), "logout").message("invalid unbind response packet !").log();
				return false;
			}
			setAuthenticated(false);
			return true;
		} catch (Exception ex) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SGIPSession", getName(), "logout").appendException(ex, false).log();
			return false;
		}
	}
	
	@Override
	public final boolean login() {
		// Builds the client bind. When isBuildWhenDataAvailable is true the sequence is fixed at
		// 1; otherwise getTimer supplies it.
		final SgipBindRequest bindReq;
		(bindReq = new SgipBindRequest()).nodeId = this.nodeId;
		bindReq.timestamp = Codec.toTimestamp(System.currentTimeMillis());
		bindReq.loginName = this.profile.getAccount();
		bindReq.password = this.profile.getPassword();
		bindReq.sequence = isBuildWhenDataAvailable() ? 1 : getTimer();

		// Transmitter types bind with login type 1 and types accepted by isOutboundOrClientInbound
		// bind with 2, the same values isCloseable maps on the server side. Any other type fails
		// before anything is sent.
		if (SessionTypeChecks.isTransmitter(getType())) {
			bindReq.loginType = 1;
		} else if (SessionTypeChecks.isOutboundOrClientInbound(getType())) {
			bindReq.loginType = 2;
		} else {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SGIPSession", getName(), "login").message().append("invalid session type(").append(getType()).append(") !").log();
			return false;
		}

		// isValid is checked before the write, so an invalid bind never reaches the peer.
		if (!bindReq.isValid()) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SGIPSession", getName(), "login").message("invalid SGIP connect !").log();
			return false;
		}

		// send bind request
		try {
			((PrimaryCodec) getTransport()).writePacket(bindReq);
			Packet x;
			if ((x = (Packet) ((PrimaryCodec) getTransport()).readPacket()) == null) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SGIPSession", getName(), "login").message("fail to read packet !").log();
				return false;
			}

			if (x.command != SgipCommandType.BIND_RESP) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SGIPSession", getName(), "login").message("invalid bind response packet !").log();
				return false;
			}

			// The reply must echo the node id, timestamp and sequence exactly. A mismatch fails
			// the login even when the result is 0.
			if (bindReq.nodeId != x.nodeId || bindReq.timestamp != x.timestamp || bindReq.sequence != x.sequence) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SGIPSession", getName(), "login").message("sequence is not according to previous !").log();
				return false;
			}

			final SgipMessage bindRes;
			// A non-zero result is logged with its ErrorMessages text. Only a result of 0
			// authenticates the session.
			if ((bindRes = (SgipMessage) x).result != 0) {
				if (DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SGIPSession", getName(), "login").message().append(ErrorMessages.lookupMessage(bindRes.result)).append(" !").log();
				return false;
			}

			setAuthenticated(true);
			return true;
		} catch (Exception ex) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SGIPSession", getName(), "login").appendException(ex, false).log();
			return false;
		}
	}
	
	// static functions
	public static boolean isCommandAllowedFor(final String type, final int cmdType) {
		// Export table keyed on session type. Client types send the submit side, the deliver side,
		// or submit-or-report; server types send the unbind side, the report side, or
		// submit-or-deliver. An unrecognised type sends nothing.
		if (type == "session.client.transmitter")
			return SgipCommandType.isSubmitSide(cmdType);
		if (type == "session.client.receiver")
			return SgipCommandType.isDeliverSide(cmdType);
		if (type == "session.client.transceiver")
			return SgipCommandType.isSubmitOrReportSide(cmdType);
		
		if (type == "session.server.transmitter")
			return SgipCommandType.isUnbindSide(cmdType);
		if (type == "session.server.receiver")
			return SgipCommandType.isReportSide(cmdType);
		if (type == "session.server.transceiver")
			return SgipCommandType.isSubmitOrDeliverSide(cmdType);
		
		return false;
	}
	
	// fills node id and timestamp of outgoing requests that have none
	private static void fillHeader(final int nodeId, final Packet pkt) {
		// Non-zero node ids and timestamps are kept, so only blank header fields are filled in.
		if (pkt.nodeId == 0)
			pkt.nodeId = nodeId;
		if (pkt.timestamp == 0)
			pkt.timestamp = Codec.toTimestamp(System.currentTimeMillis());
		// Report requests also get sourceNodeId filled in when it is zero.
		if (pkt.command == SgipCommandType.REPORT && ((ReportRequest) pkt).sourceNodeId == 0)
			((ReportRequest) pkt).sourceNodeId = nodeId;
	}
	
	private static void applyCodes(final String serviceCode, final String enterpriseCode, final SubmitRequest submitReq) {
		// When configured, the enterprise code always overwrites the packet's own value.
		if (enterpriseCode != null && enterpriseCode.length() > 0)
			submitReq.enterpriseCode = enterpriseCode;
		// A packet service code that already starts with the configured one is kept. With ABC
		// configured, ABC12 stays, while XYZ or a null code becomes ABC.
		if (serviceCode != null && serviceCode.length() > 0 && (submitReq.serviceCode == null || !submitReq.serviceCode.startsWith(serviceCode)))
			submitReq.serviceCode = serviceCode;
	}
	
	private static void applyServiceCode(final String serviceCode, final ReportRequest reportReq) {
		// Same prefix-based rule as applyCodes, applied to report packets.
		if (serviceCode != null && serviceCode.length() > 0 && (reportReq.serviceCode == null || !reportReq.serviceCode.startsWith(serviceCode)))
			reportReq.serviceCode = serviceCode;
	}
}
