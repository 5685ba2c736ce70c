/*
 * Translates between the gateway's SimpleMessage objects and SMPP PDUs. Outgoing messages become
 * SubmitSm or DeliverSm in createRequest, and incoming SubmitSm and DeliverSm become messages in
 * getMessage. getResponse builds the reply PDU for each received command and runs
 * handleRequestPacket for submits, delivers and submit-multi. setResponse feeds a received submit
 * or deliver response back into the message as a report. The private counter and referenceId
 * fields tie these together: the messageId in a response is whatever getMessage last assigned to
 * referenceId.
 */
package com.zalrelia.n.d.q;

import com.zalrelia.Codec;
import com.zalrelia.HexFormat;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.smpp.codec.SmppReportEncoder;
import com.zalrelia.i.smpp.codec.SmppSubmitDecoder;
import com.zalrelia.i.smpp.codec.SmppSubmitEncoder;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.smpp.BindReceiverResponse;
import com.zalrelia.j.smpp.BindTransceiverResponse;
import com.zalrelia.j.smpp.BindTransmitterResponse;
import com.zalrelia.j.smpp.CancelSmResponse;
import com.zalrelia.j.smpp.DataSmResponse;
import com.zalrelia.j.smpp.DeliverSm;
import com.zalrelia.j.smpp.DeliverSmResponse;
import com.zalrelia.j.smpp.EnquireLinkResponse;
import com.zalrelia.j.smpp.Pdu;
import com.zalrelia.j.smpp.QuerySmResponse;
import com.zalrelia.j.smpp.ReplaceSmResponse;
import com.zalrelia.j.smpp.SubmitMultiResponse;
import com.zalrelia.j.smpp.SubmitSm;
import com.zalrelia.j.smpp.SubmitSmResponse;
import com.zalrelia.j.smpp.UnbindResponse;
import com.zalrelia.gateway3.SMPacketGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.session.smpp.SmppSession;
import com.zalrelia.n.profile.SystemTypeConfig;
import com.zalrelia.n.profile.Transport;

import java.io.File;

public final class SMPPGateway  extends SMPacketGateway {

	/**
	 * counter advances for every id made in createRequest or getMessage and wraps on int overflow;
	 * referenceId is assigned only in getMessage and read only in getResponse.
	 */
	private int counter, referenceId;

	public SMPPGateway(String directory) {
		this("gateway.smpp", directory);
	}
	private SMPPGateway(String name, String directory) {
		super(name, directory);
	}
	@Override
	public final Transport toCredential(ConfigNode node) {
		return new SystemTypeConfig(node);
	}
	@Override
	public final Session createSession(int id, String type) {
		// Types that SessionTypeChecks does not know go to the superclass; known types get an
		// SmppSession named after the gateway with the hex id in brackets.
		String name = getName() +".session["+ HexFormat.format(id) +"]";
		if (!SessionTypeChecks.isKnownType(type)) {
			return super.createSession(id, type);
		}
		SmppSession session = new SmppSession(type, name);
		session.setFlags(id);
		// The subdirectory uses the same hex text as the session name, so each session id maps to
		// one folder under getDirectory().
		String dir = HexFormat.format(id);
		File subdir = new File(getDirectory(), dir);
		session.setDirectory(subdir);
		return session;
	}
	@Override
	protected final int getExportableMask() {
		// Only session types with a positive get(type) value contribute. For example, one such
		// type that allows only command 5 gives 0x2, and no such type gives 0.
		int mask = 0;
		for (int k = 0; k < SessionTypeNames.sessionTypes.length; k++) {
			String type = SessionTypeNames.sessionTypes[k];
			if (get(type) > 0) {
				// command ids 4 (submit) and 5 (deliver)
				mask |= SmppSession.isPduAllowedForSessionType(type, 4) ? 0x1 : 0;
				mask |= SmppSession.isPduAllowedForSessionType(type, 5) ? 0x2 : 0;
			}
		}
		return mask;
	}
	@Override
	protected final SimplePacket createRequest(SimpleMessage message) {
		// Submit is preferred when it is allowed, but a delivery report never goes out as
		// SubmitSm; it falls to the DeliverSm branch or to null.
		if (isSubmitExportable() && !message.isDeliveryReport()) {
			message.setReportMatchable(true);
			SubmitSm packet = new SubmitSm();
			// A failed decode returns null, so no partly filled packet is handed back.
			if(!SmppSubmitDecoder.decodeSubmit(message, packet)) {
				return null;
			}
			return packet;
		}
		if (isDeliverExportable()) {
			counter++;
			// The id is counter OR'd with Codec.encode of the current time. A report keeps it as
			// its delivery label, and any other message keeps it as its schedule label.
			int id = counter | Codec.encode(System.currentTimeMillis());
			if (message.isDeliveryReport()) {
				message.setDeliveryLabel(HexFormat.format(id));
			} else {
				message.setScheduleLabel(HexFormat.format(id));
			}
			// Unlike the SubmitSm path, messages sent as DeliverSm are marked as not matchable
			// against later reports.
			message.setReportMatchable(false);
			DeliverSm packet = new DeliverSm();
			if(!SmppSubmitDecoder.decodeSubmit(message, packet)) {
				return null;
			}
			return packet;
		}
		if (DebugFlags.isEnabled(-9219149912204115968L)) {
			SimpleLog.newBuffer("SMPPGateway", getName(), "getRequest")
			.writeCString("message is not exportable !")
			.flush();
		}
		return null;
	}
	@Override
	protected final SimpleMessage getMessage(SimplePacket packet) {
		// A packet that is not a Pdu fails the cast with ClassCastException. Commands other
		// than 4 and 5 yield null.
		Pdu cmd = (Pdu) packet;
		if (cmd.command == 4) {
			SubmitSm request = (SubmitSm) packet;
			SimpleMessage message = new SimpleMessage();
			message.setServiceProvider(new SsmpMessageBody());
			message.setTimingInterval(cmd.error);
			message.setSourceGatewayName(getName());
			PacketDescriptor pd = message.ensureTiming();
			// Each received submit gets a new referenceId, the value that getResponse later copies
			// into messageId.
			referenceId = (++counter) | Codec.encode(System.currentTimeMillis());
			pd.setMessageId(HexFormat.format(referenceId));
			// On a submit, bit 0 of registered_delivery decides whether a report is requested. On a
			// deliver (below), bit 0 of esm_class marks the message as a delivery report.
			message.setReportNeeded((request.registeredDelivery & 0x1) != 0); 
			if(!SmppSubmitEncoder.encodeSubmit(message, request)) {
				return null;
			}
			return message;
		}
		if (cmd.command == 5) {
			DeliverSm request = (DeliverSm) packet;
			SimpleMessage message = new SimpleMessage();
			message.setServiceProvider(new SsmpMessageBody());
			message.setTimingInterval(cmd.error);
			message.setSourceGatewayName(getName());
			PacketDescriptor pd = message.ensureTiming();
			referenceId = (++counter) | Codec.encode(System.currentTimeMillis());
			pd.setMessageId(HexFormat.format(referenceId));
			message.setDeliveryReport((request.esmClass & 0x1) != 0); 
			if(!SmppSubmitEncoder.encodeSubmit(message, request)) {
				return null;
			}
			return message;
		}
		if (DebugFlags.isEnabled(-9219149912204115968L)) {
			SimpleLog.newBuffer("SMPPGateway", getName(), "getMessage")
			.writeCString("fail to get message from packet !")
			.flush();
		}
		return null;
	}
	@Override
	protected final boolean setResponse(SimpleMessage msg, SimplePacket pkt) {
		Pdu cmd = (Pdu) pkt;
		// Only a SubmitSmResponse or a DeliverSmResponse, chosen by command id, is encoded into
		// msg as a report; every other command returns false.
		switch(cmd.command) {
		case -2147483644:
			SubmitSmResponse response = (SubmitSmResponse) pkt;
			return SmppReportEncoder.encodeReport(msg, response);
		case -2147483643:
			DeliverSmResponse report = (DeliverSmResponse) pkt;
			return SmppReportEncoder.encodeReport(msg, report);
			default:
				break;
		}
		if (DebugFlags.isEnabled(-9219149912204115968L)) {
			SimpleLog.newBuffer("SMPPGateway", getName(), "setResponse")
			.writeCString("fail to set response of packet !")
			.flush();
		}
		return false;
	}
	@Override
	protected final SimplePacket getResponse(SimplePacket pkt) {
		Pdu cmd = (Pdu) pkt;
		SimplePacket response = null;
		// one response type per SMPP command id
		switch(cmd.command) {
		case 1: response = new BindReceiverResponse(cmd.sequence); break;
		case 2: response = new BindTransmitterResponse(cmd.sequence); break;
		case 3: response = new QuerySmResponse(cmd.sequence); break;
		case 4: {
			response = new SubmitSmResponse(cmd.sequence);
			// The handleRequestPacket result only sets the status. The response is still built and
			// returned when it fails, with error -1.
			boolean valid = handleRequestPacket(cmd);
			((SubmitSmResponse)response).error = valid ? 0 : -1;
			((SubmitSmResponse)response).messageId = HexFormat.format(referenceId);
			break;
		}
		case 5: {
			response = new DeliverSmResponse(cmd.sequence);
			// A deliver that already carries a nonzero error is not handled; that error is echoed
			// back unchanged.
			if (cmd.error == 0) {
				boolean valid = handleRequestPacket(cmd);
				((DeliverSmResponse)response).error =  valid ? 0 : -1;
			} else {
				((DeliverSmResponse)response).error = cmd.error ;
			}
			((DeliverSmResponse)response).messageId = HexFormat.format(referenceId);
			break;
		}
		case 6: response = new UnbindResponse(cmd.sequence); break;
		case 7: response = new ReplaceSmResponse(cmd.sequence); break;
		case 8: response = new CancelSmResponse(cmd.sequence); break;
		case 9: response = new BindTransceiverResponse(cmd.sequence); break;
		case 21: response = new EnquireLinkResponse(cmd.sequence); break;
		// Submit-multi is answered like a single submit, with one messageId taken from
		// referenceId.
		case 33: response = new SubmitMultiResponse(cmd.sequence);
		boolean valid = handleRequestPacket(cmd);
		((SubmitMultiResponse)response).error = valid ? 0 : -1;
		((SubmitMultiResponse)response).messageId = HexFormat.format(referenceId);
		break;
		case 259: response = new DataSmResponse(cmd.sequence); break;
		// Unknown commands get no response at all.
		default:
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				SimpleLog.newBuffer("SMPPGateway", getName(), "getResponse")
				.writeCString("invalid request !")
				.flush();
			}
			return null;
		}
		// Priority and parameter are copied from the request onto every reply built above.
		response.priority = cmd.priority;
		response.setParameter(cmd.getParameter());
		return response;
	}
}
