/*
 * Maps gateway messages to and from SSMP packets: ReplyMessage (command 6) for submits, and
 * LongMessageList for delivers and reports (received as command 7 or 8). Message options travel as
 * key=value; text. createRequest picks the packet kind, fillHeader and the submit branch write the
 * options, and getMessage parses them back, moving recognised keys into message fields.
 * getResponse acknowledges commands 6, 7 and 8, running handleRequestPacket only when the request
 * has no error, and leaves every other command to SsmpGateway. The inherited idSource and lastId
 * supply new labels and the id reported in submit responses.
 */
package com.zalrelia.ssmp;

import com.zalrelia.DateFormatter;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.ssmp.codec.DeliveryReportEncoder;
import com.zalrelia.ssmp.codec.MultipartMessageEncoder;
import com.zalrelia.ssmp.codec.MultipartRequestDecoder;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.smil.DeliverResponse;
import com.zalrelia.packet.smil.LongMessageList;
import com.zalrelia.packet.smil.ReplyMessage;
import com.zalrelia.packet.smil.SubmitResponse;
import com.zalrelia.packet.ssmp.Response;
import com.zalrelia.packet.ssmp.ResponseMessage;

public class SSMP2Gateway extends SsmpGateway {

	public SSMP2Gateway(String directory) {
		this("gateway.ssmp2", directory);
	}
	protected SSMP2Gateway(String name, String directory) {
		super(name, directory);
	}
	// stores the message options as "key=value;" pairs in the packet text
	private static boolean fillHeader(SimpleMessage M, LongMessageList pkt) {
		// registers is 1 for a delivery report and 0 otherwise. getMessage treats any of its low
		// four bits as the report flag.
		pkt.registers = M.isDeliveryReport()  ? 1 : 0;
		StringBuffer buff = new StringBuffer();
		if(M.isDeliveryReport()) {
			pkt.tid = M.getDeliveryLabel();
			// A report-only message names its submit by schedule label, and any other report names
			// it by timing label.
			if (M.isReportOnly()) {
				pkt.cid = M.getScheduleLabel();
			} else {
				pkt.cid = M.getTimingLabel();
			}
			pkt.status = M.getDeliveryNote();
			// Report keys are the submit and report times, each written only when positive, and
			// the delivery status as comment when it is non-empty. For example, both times set and
			// status ok give submit=...;report=...;comment=ok;
			long submitted = M.getTimingFlags();
			if (submitted > 0) {
				buff.append("submit").append('=').append(DateFormatter.format(submitted)).append(';');
			}
			long repTime = M.getDeliveryTime();
			if (repTime > 0) {
				buff.append("report").append('=').append(DateFormatter.format(repTime)).append(';');
			}
			DeliveryInfo di = M.ensureDelivery();
			if (di != null) {
				String comment = di.getStatus();
				if ((comment != null) && (comment.length() > 0)) {
					buff.append("comment").append('=').append(comment).append(';');
				}
			}
		} else {
			pkt.tid = M.getTimingLabel();
			// Non-report keys are written in the order provider (trimmed), expiration, schedule; a
			// zero or negative time is left out.
			ServiceInfo si = M.ensureReportInfo();
			if (si != null) {
				String provider = si.getServiceProvider();
				if ((provider != null) && (provider.length() > 0)) {
					buff.append("provider").append('=').append(provider.trim()).append(';');
				}
			}
			long expire = M.getExpiration();
			if (expire > 0) {
				buff.append("expiration").append('=').append(DateFormatter.format(expire)).append(';');
			}
			long schedule = M.getSchedule();
			if (schedule > 0) {
				buff.append("schedule").append('=').append(DateFormatter.format(schedule)).append(';');
			}
		}
		// pkt.options is replaced only when at least one option was written. An empty buffer leaves
		// it as it was.
		String opts = buff.toString();
		if ((opts != null) && (opts.length() > 0)) {
			pkt.options = opts;
		}
		// The body is decoded last, after tid, cid, status and options are set, and its boolean is
		// the method's result.
		return MultipartRequestDecoder.decodeRequest(M, pkt);
	}
	@Override
	protected final SimplePacket createRequest(SimpleMessage message) {
		// A delivery report seen for the first time is marked report-only after fillHeader runs,
		// which makes fillHeader use the timing label of its submit. It goes out as command 8 with
		// a new delivery label, and later calls for the same message skip this branch.
		if (message.isDeliveryReport() && !message.isReportOnly()) {
			// The new label from idSource replaces any delivery label the report already had.
			int label = idSource.nextInt();
			message.setDeliveryLabel(HexFormat.format(label));
			message.setReportMatchable(false);
			LongMessageList rep = new LongMessageList();
			rep.command = 8;
			if(!fillHeader(message, rep)) {
				return null;
			}
			// This is set only after fillHeader succeeds, so a failed attempt leaves the report in
			// this branch for the next call.
			message.setReportOnly(true);
			return rep;
		}
		// Submit path: tid and cid carry the timing and schedule labels, registers requests a
		// report, and options are written as expiration, schedule, provider. That is a different
		// order from fillHeader's non-report keys.
		if (isSubmitExportable() && !message.isDeliveryReport()) {
			message.setReportMatchable(true);
			ReplyMessage rep = new ReplyMessage();
			rep.tid = message.getTimingLabel();
			rep.cid = message.getScheduleLabel();
			rep.registers = message.isReportNeeded() ? 1 : 0;
			ServiceInfo si = message.ensureReportInfo();
			StringBuffer buff = new StringBuffer();
			long expire = message.getExpiration();
			if (expire > 0) {
				buff.append("expiration").append('=').append(DateFormatter.format(expire)).append(';');
			}
			long schedule = message.getSchedule();
			if (schedule > 0) {
				buff.append("schedule").append('=').append(DateFormatter.format(schedule)).append(';');
			}
			String provider = si.getServiceProvider();
			if ((provider != null) && (provider.length() > 0)) {
				buff.append("provider").append('=').append(provider.trim()).append(';');
			}
			String opts = buff.toString();
			if ((opts != null) && (opts.length() > 0)) {
				rep.options = opts;
			}
			if(!MultipartRequestDecoder.decodeRequest(message, rep)) {
				return null;
			}
			return rep;
		}
		// Reports reaching this branch are already report-only, so fillHeader takes their cid from
		// the schedule label. No command id is assigned here.
		if (isDeliverExportable()) {
			int L = idSource.nextInt();
			String label = HexFormat.format(L);
			if (message.isDeliveryReport()) {
				message.setDeliveryLabel(label);
			} else {
				message.setScheduleLabel(label);
			}
			message.setReportMatchable(false);
			LongMessageList pdu = new LongMessageList();
			if(!fillHeader(message, pdu)) {
				return null;
			}
			return pdu;
		}
		if (DebugFlags.isEnabled(-9219149912204115968L)) {
			SimpleLog.newBuffer("SSMP2Gateway", getName(), "getRequest")
			.writeCString("message is not exportable !")
			.flush();
		}
		return null;
	}
	@Override
	protected final SimpleMessage getMessage(SimplePacket packet) {
		Response response = (Response)packet;
		if(response.command == 6) {
			ReplyMessage request = (ReplyMessage) packet;
			SimpleMessage message = new SimpleMessage();
			message.setServiceProvider(new SsmpMessageBody());
			message.setTimingInterval(request.error);
			message.setSourceGatewayName(getName());
			PacketDescriptor pd = message.ensureTiming();
			// Each received submit takes a fresh id from idSource into lastId, which getResponse
			// for command 6 returns as messageId.
			lastId = idSource.nextInt();
			pd.setMessageId(HexFormat.format(lastId));
			MessageBody body = message.getServiceProvider();
			if (body == null) {
				if (DebugFlags.isEnabled(-9217179587367141376L)) {
					SimpleLog.newBuffer("SSMPSubmitMultipartPacketMessage", "getMessage")
					.writeCString("fail to get message body !")
					.flush();
				}
				return null;
			}
			SsmpOptionsHeader sh = ((SsmpMessageBody) body).getOptionsHeader(true);
			// Options are parsed into the header first. Each key moved into a message field below
			// is removed, so the header keeps only options that were not consumed.
			if (request.options != null && request.options.length() > 0)
				sh.parseOptionString(request.options);
			// Any of the low four bits of registers means a report is requested.
			message.setReportNeeded((request.registers & 0xF) != 0);
			ServiceInfo si = message.ensureReportInfo();
			String provider = sh.getOption("provider");
			if (provider != null && provider.length() > 0) {
				sh.removeOption("provider");
				si.setServiceProvider(provider);
			}
			String schedule = sh.getOption("schedule");
			// Date values shorter than 10 characters are not parsed and stay in the header; for
			// example, schedule=12345 is kept as a raw option.
			if (schedule != null && schedule.length() >= 10) {
				sh.removeOption("schedule");
				message.setSchedule(DateFormatter.parse(schedule));
			}
			String expire = sh.getOption("expiration");
			if (expire != null && expire.length() >= 10) {
				sh.removeOption("expiration");
				message.setExpirationTime(DateFormatter.parse(expire));
			}
			if(!MultipartMessageEncoder.encodeMessage(message, request)) {
				return null;
			}
			return message;
		}
		if (response.command == 8
				|| response.command == 7) {
			LongMessageList request = (LongMessageList) packet;
			SimpleMessage message = new SimpleMessage();
			message.setServiceProvider(new SsmpMessageBody());
			message.setTimingInterval(request.error);
			message.setSourceGatewayName(getName());
			PacketDescriptor d = message.ensureTiming();
			// A packet without a label gets a new id, written back into request.tid so that
			// getResponse answers with the same label.
			if (request.tid == null 
					|| request.tid.length() <= 0) {
				lastId = idSource.nextInt();
				// When tid is present, it is used as sent, lastId does not advance, and no message
				// id is set on the descriptor here.
				d.setMessageId(request.tid = HexFormat.format(lastId));
			}
			MessageBody body = message.getServiceProvider();
			if (body == null) {
				if (DebugFlags.isEnabled(-9217179587367141376L)) {
					SimpleLog.newBuffer("SSMPDeliverMultipartPacketMessage", "getMessage")
					.writeCString("fail to get SSMP message body !")
					.flush();
				}
				return null;
			}
			SsmpOptionsHeader sh = ((SsmpMessageBody) body).getOptionsHeader(true);
			if (sh == null) {
				if (DebugFlags.isEnabled(-9217179587367141376L)) {
					SimpleLog.newBuffer("SSMPDeliverMultipartPacketMessage", "getMessage")
					.writeCString("fail to get SSMP multipart !")
					.flush();
				}
				return null;
			}
			if (request.options != null && request.options.length() > 0) {
				sh.parseOptionString(request.options);
			}
			// Reports rebuild what fillHeader wrote: cid becomes the schedule label, tid the
			// delivery label, status the note and sequence the delivery level. The report and
			// submit options become the delivery time and the submit time.
			message.setDeliveryReport((request.registers & 0xF) != 0);
			if (message.isDeliveryReport()) {
				HeaderBuilder scheduleInfo = message.ensureScheduleInfo();
				scheduleInfo.setLabel(request.cid);
				DeliveryInfo delivery = message.ensureDelivery();
				message.setDeliveryLevel(request.sequence);
				message.setDeliveryLabel(request.tid);
				message.setDeliveryNote(request.status);
				String repTime = sh.getOption("report");
				if (repTime != null && repTime.length() >= 10) {
					sh.removeOption("report");
					message.setDeliveryTime(DateFormatter.parse(repTime));
				}
				String submit = sh.getOption("submit");
				if (submit != null && submit.length() >= 10) {
					sh.removeOption("submit");
					scheduleInfo.setTime(DateFormatter.parse(submit));
				}
			} else {
				ServiceInfo si = message.ensureReportInfo();
				String provider = sh.getOption("provider");
				if (provider != null && provider.length() > 0) {
					sh.removeOption("provider");
					si.setServiceProvider(provider);
				}
				String schedTime = sh.getOption("schedule");
				if (schedTime != null && schedTime.length() >= 10) {
					sh.removeOption("schedule");
					message.setSchedule(DateFormatter.parse(schedTime));
				}
				String expireTime = sh.getOption("expiration");
				if (expireTime != null && expireTime.length() >= 10) {
					sh.removeOption("expiration");
					message.setExpirationTime(DateFormatter.parse(expireTime));
				}
			}
			if(!MultipartMessageEncoder.encodeMessage(message, request)) {
				return null;
			}
			return message;
		}
		return super.getMessage(packet);
	}
	@Override
	protected final boolean setResponse(SimpleMessage msg, SimplePacket pkt) {
		Response response = (Response)pkt;
		// Each of the three accepted response command ids is cast to ResponseMessage and encoded
		// into msg by the same DeliveryReportEncoder call.
		if (response.command == -2147483642) {
			ResponseMessage report = (ResponseMessage) pkt;
			return DeliveryReportEncoder.encodeReport(msg, report);
		}
		if (response.command == -2147483640
				|| response.command == -2147483641) {
			ResponseMessage report = (ResponseMessage) pkt;
			return DeliveryReportEncoder.encodeReport(msg, report);
		}
		if (DebugFlags.isEnabled(-9219149912204115968L)) {
			SimpleLog.newBuffer("SSMP2Gateway", getName(), "setResponse")
			.writeCString("fail to set response of packet !")
			.flush();
		}
		return false;
	}
	@Override
	protected final SimplePacket getResponse(SimplePacket pkt) {
		Response cmd = (Response) pkt;
		SimplePacket response = null;
		switch (cmd.command) {
		case 6: 
			response = new SubmitResponse(cmd.sequence);
			// A submit that arrived with an error is not handled; its error is echoed, and
			// messageId still reports the current lastId.
			if (cmd.error != 0) {
				((SubmitResponse)response).error = cmd.error;
			} else {
				boolean valid = handleRequestPacket(cmd);
				((SubmitResponse)response).error = (valid) ? 0 : -1;
			}
			((SubmitResponse)response).messageId = HexFormat.format(lastId);
			break;
		case 7: 
		case 8: {
			// messageId echoes the request tid, which getMessage fills in when the packet arrived
			// without one.
			response = new DeliverResponse(cmd.sequence);
			// A reply to command 8 gets its command id replaced by a value that setResponse
			// accepts; a reply to 7 keeps whatever DeliverResponse sets.
			if (cmd.command == 8) {
				response.command = -2147483640;
			}
			if (cmd.error != 0) {
				((DeliverResponse)response).error = cmd.error;
			} else {
				boolean valid = handleRequestPacket(cmd);
				((DeliverResponse)response).error = (valid) ? 0 : -1;
			}
			((DeliverResponse)response).messageId = ((LongMessageList)cmd).tid;
			break;
		}
		// Other commands are answered by SsmpGateway, so the priority and parameter copy below
		// applies only to replies built here.
		default: return super.getResponse(pkt);
		}
		response.priority = cmd.priority;
		response.setParameter(cmd.getParameter());
		return response;
	}
}
