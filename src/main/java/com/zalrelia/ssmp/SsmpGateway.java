/*
 * Converts between gateway messages and SSMP packets in both directions. createRequest turns an
 * outgoing SimpleMessage into a ControlMessage (submit) or a DataMessage (deliver or report), and
 * getMessage turns incoming packets with command 3, 4 or 8 back into a SimpleMessage. getResponse
 * builds the reply to each incoming request, and setResponse applies an incoming reply to its
 * message. Extra fields travel as an options string of "key=value;" pairs that the two directions
 * write and read with the same keys. The idSource counter supplies hex labels, and lastId carries
 * the id drawn in getMessage over to the submit reply built in getResponse.
 */
package com.zalrelia.ssmp;

import com.zalrelia.DateFormatter;
import com.zalrelia.HexFormat;
import com.zalrelia.IntParser;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.packet.ssmp.ConnectResponse;
import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.packet.ssmp.SubmitResponse;
import com.zalrelia.packet.ssmp.DataMessage;
import com.zalrelia.packet.ssmp.DeliverResponse;
import com.zalrelia.packet.ssmp.ExtraMessage;
import com.zalrelia.packet.ssmp.MessageRecord;
import com.zalrelia.packet.ssmp.OtaHeaderCheck;
import com.zalrelia.packet.ssmp.Response;
import com.zalrelia.packet.ssmp.ResponseMessage;
import com.zalrelia.packet.ssmp.UnbindResponse;
import com.zalrelia.gateway3.SMPacketGateway;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.n.profile.ProfileReader;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.session.ssmp.SsmpDealerSession;
import com.zalrelia.session.ssmp.SsmpSession;
import com.zalrelia.protocol.status.StatusCodec;
import com.zalrelia.ssmp.codec.DeliveryReportWriter;
import com.zalrelia.ssmp.codec.PacketMessageEncoder;
import com.zalrelia.ssmp.codec.PacketRequestDecoder;
import com.zalrelia.ssmp.codec.WapPushOtaEncoder;

import java.io.File;

/**
 * Supplies the SSMP-specific hooks of SMPacketGateway: session creation, request building, message
 * extraction and response handling.
 */
public class SsmpGateway extends SMPacketGateway {
	
	/**
	 * Source of numeric ids, one per credential section; each packId value is written in hex and
	 * used as a message, schedule or delivery label.
	 */
	protected MsgId idSource;
	/**
	 * Id last drawn in getMessage. getResponse reads it for the messageId of a submit reply, so it
	 * holds whatever the latest draw was, even when the request was rejected before handling.
	 */
	protected long lastId;
	
    public SsmpGateway(String credentialSection) {
		// "gateway.ssmp" is the gateway type used when none is given.
		this("gateway.ssmp", credentialSection);
		idSource = new MsgId(credentialSection);
	}

	protected SsmpGateway(String gatewayType, String credentialSection) {
		super(gatewayType, credentialSection);
		idSource = new MsgId(credentialSection);
	}
	
    /**
     * Runs the superclass cleanup first, then drops the id source reference.
     */
    public void finalize() {
		super.finalize();
		idSource = null;
	}
	
	/**
	 * Credentials for this gateway are always read through a ProfileReader over the given config
	 * node; being final, subclasses cannot change this.
	 */
	public final Transport toCredential(ConfigNode node) {
		return new ProfileReader(node);
	}

	/**
	 * Session ids take the form gateway name, ".session[", flags in hex, "]". Only transceiver
	 * types get an SsmpSession, or an SsmpDealerSession for the dealer ones; the superclass builds
	 * every other type.
	 */
	public Session createSession(int flags, String type) {
        String gatewayName = getGatewayName();
        StringBuffer buf = new StringBuffer();
        buf = buf.append(gatewayName).append('.');
        buf = buf.append("session");
        buf = buf.append('[').append(HexFormat.format(flags));
        buf = buf.append(']');
        String sessionId = buf.toString();
        // Non-transceiver types go to the superclass before any SSMP session object is made.
        if (!SessionTypeChecks.isTransceiver(type)) return super.createSession(flags, type);
        // The dealer prefix is only checked for transceiver types, so a dealer type that is not a
        // transceiver still goes to the superclass.
        if (type.startsWith("session.dealer.")) {
        	SsmpDealerSession dealer = new SsmpDealerSession(type, sessionId);
        	dealer.setFlags(flags);
        	// Each session works in a subdirectory named by its flags in hex, so two sessions with
        	// equal flags share one directory.
        	dealer.setDirectory(new File(getDirectory(), HexFormat.format(flags)));
        	return dealer;
        }
        SsmpSession session = new SsmpSession(type, sessionId);
        ((StatusCodec) session.getTransport()).longReports = this instanceof SSMP2Gateway;
        session.setFlags(flags);
        String hex = HexFormat.format(flags);
        session.setDirectory(new File(getDirectory(), hex));
        return session;
	}
	
    // Collects the export direction bits of all configured session types.
    protected final int getExportableMask() {
    	// Bit 1 marks types that send command 3 or 6, bit 2 types that send command 4 or 7, so the
    	// result lies between 0 and 3; a type counts only when get(type) is above zero. With only
    	// command 3 senders configured the mask is 1.
    	int maskSend = 0;
    	for (int i = 0; i < SessionTypeNames.sessionTypes.length; i++) {
    		String type = SessionTypeNames.sessionTypes[i];
    		if (get(type) > 0) {
    			maskSend |= (SsmpSession.isSendCommand(type, 3) ? 1 : 0);
    			maskSend |= (SsmpSession.isSendCommand(type, 6) ? 1 : 0);
    			maskSend |= (SsmpSession.isSendCommand(type, 4) ? 2 : 0);
    			maskSend |= (SsmpSession.isSendCommand(type, 7) ? 2 : 0);
    		}
    	}
    	return maskSend;
    }
    
    /**
     * Fills a DataMessage for a deliver or a delivery report, but does not set its command; the
     * caller does. Returns false when a non-report lacks an SSMP body or options header, otherwise
     * the result of decodeRequest.
     */
    private static boolean populateDeliverRequest(SimpleMessage message, DataMessage dataRequest) {
    	// Registers 1 marks a report; getMessage reads any nonzero low four bits of registers as a
    	// report.
    	dataRequest.registers = (message.isDeliveryReport() ? 1 : 0);
    	StringBuffer buf = new StringBuffer();
    	if (message.isDeliveryReport()) {
        	// For a report the transaction id is the delivery label, and the status below is the
        	// delivery note.
        	dataRequest.tid = message.getDeliveryLabel();
			// A report made from a received submit names it by its timing label; one that came in
			// as a report only keeps its schedule label.
			if (message.isReportOnly()) {
				dataRequest.cid = message.getScheduleLabel();
			} else {
        		dataRequest.cid = message.getTimingLabel();
			}
        	dataRequest.status = message.getDeliveryNote();
			// Times are written only when positive, so zero means unset and adds no option. The
			// "submit" and "report" keys are the ones getMessage parses back.
			long submitTime = message.getScheduleTime();
        	if (submitTime > 0L) {
            	String submit = DateFormatter.format(submitTime);
    			buf.append("submit").append('=').append(submit).append(';');
        	}
			long reportTime = message.getDeliveryTime();
        	if (reportTime > 0L) {
            	String report = DateFormatter.format(reportTime);
    			buf.append("report").append('=').append(report).append(';');
        	}
        	// A non-empty delivery status is carried as the "comment" option.
        	DeliveryInfo delivery = message.ensureDelivery();
        	if (delivery == null) ;
        	else {
        		String comment = delivery.getStatus();
        		if (comment == null || comment.length() <= 0) ;
        		else buf.append("comment").append('=').append(comment).append(';');
        	}
    	} else {
        	// A plain deliver is named by its timing label; cid stays unset on this path.
        	dataRequest.tid = message.getTimingLabel();
        	ServiceInfo service = message.ensureReportInfo();
        	if (service == null) ;
        	else {
        		String provider = service.getServiceProvider();
        		if (provider == null || provider.length() <= 0) ;
        		else buf.append("provider").append('=').append(provider.trim()).append(';');
        	}
        	long expiration = message.getExpiration();
        	if (expiration > 0L) {
        		String expire = DateFormatter.format(expiration);
    			buf.append("expiration").append('=').append(expire).append(';');
        	}
        	long scheduleTime = message.getSchedule();
        	if (scheduleTime > 0L) {
            	String schedule = DateFormatter.format(scheduleTime);
    			buf.append("schedule").append('=').append(schedule).append(';');
        	}
        	{
        		// Without an SsmpMessageBody no packet is built; the failure is logged only when
        		// that debug flag is on.
        		Object serviceProvider = message.getServiceProvider();
        		if (!(serviceProvider instanceof SsmpMessageBody)) {
        			if (DebugFlags.isEnabled(-9217179587367141376L)) {
        				String object = "SSMPDeliverPacketRequest";
        				String method = "getRequest";
        				SimpleLog.newBuffer(object, method).append("fail to get SSMP message body !").send();
        			}
        			return false;
        		}
        		SsmpMessageBody messageBody = (SsmpMessageBody) serviceProvider;
        		SsmpOptionsHeader sendFile = messageBody.getOptionsHeader(true);
        		if (sendFile == null) {
        			if (DebugFlags.isEnabled(-9217179587367141376L)) {
        				String object = "SSMPDeliverPacketRequest";
        				String method = "getRequest";
        				SimpleLog.newBuffer(object, method).append("fail to get SSMP multipart !").send();
        			}
        			return false;
        		}
            	// The ota type defaults to 0 when absent. otaType and reference are written only
            	// for a valid OTA type, so a reference on its own is dropped.
            	int otaType = sendFile.getInt("SSMP.ota_type", 0);
            	if (!OtaHeaderCheck.isOtaType(otaType)) ;
            	else {
        			buf.append("otaType").append('=').append(otaType).append(';');
                	String reference = sendFile.getString("SSMP.reference", null);
                	if (reference == null || reference.length() <= 0) ;
                	else buf.append("reference").append('=').append(reference.trim()).append(';');
            	}
        	}
    	}
    	// An empty buffer leaves options unset. With only an expiration set the string is
    	// "expiration=<formatted time>;".
    	String options = buf.toString();
    	if (options == null || options.length() <= 0) ;
    	else dataRequest.options = options;
        return PacketRequestDecoder.decodeRequest(message, dataRequest);
    }
    
	/**
	 * Tries three cases in order: a report made from a received submit, a submit when submits are
	 * exportable, and a deliver when delivers are exportable. Anything else is logged and yields
	 * null.
	 */
	protected SimplePacket createRequest(SimpleMessage message) {
		if     (message.isDeliveryReport() && !message.isReportOnly()) {
			// This is set after populateDeliverRequest runs, so the report carries the timing label
			// of its submit and the new delivery label below. A report already marked report-only
			// skips this branch.
			message.setDeliveryLabel(HexFormat.format(idSource.packId()));
			// A report sent out this way is not matchable against later reports, while the submit
			// branch below sets it matchable.
			message.setReportMatchable(false);
			DataMessage dataRequest = new DataMessage();
			dataRequest.command = 8;
			if (!populateDeliverRequest(message, dataRequest)) return null;
			// Marked report-only only after the packet is built. A later call for the same message
			// then skips this branch, but when populating fails the new delivery label stays on
			// the message.
			message.setReportOnly(true);
			return dataRequest;
		} else if (isSubmitExportable() && !message.isDeliveryReport()) {
			message.setReportMatchable(true);
	        ControlMessage controlRequest = new ControlMessage();
	        controlRequest.tid = message.getTimingLabel();
	        controlRequest.cid = message.getScheduleLabel();
	        // Registers 1 asks the peer for a delivery report; getMessage reads it back as
	        // setReportNeeded.
	        controlRequest.registers = (message.isReportNeeded() ? 1 : 0);
	    	// Writes the same option keys as the non-report path of populateDeliverRequest, so
	    	// both packet kinds are parsed alike.
	    	StringBuffer buf = new StringBuffer();
	    	long expiration = message.getExpiration();
	    	if (expiration > 0L) {
	    		String expire = DateFormatter.format(expiration);
				buf.append("expiration").append('=').append(expire).append(';');
	    	}
	    	long schedule = message.getSchedule();
	    	if (schedule > 0L) {
	        	String scheduleTime = DateFormatter.format(schedule);
				buf.append("schedule").append('=').append(scheduleTime).append(';');
	    	}
        	ServiceInfo service = message.ensureReportInfo();
        	if (service == null) ;
        	else {
        		String provider = service.getServiceProvider();
        		if (provider == null || provider.length() <= 0) ;
        		else buf.append("provider").append('=').append(provider.trim()).append(';');
        	}
        	{
        		Object serviceProvider = message.getServiceProvider();
        		if (!(serviceProvider instanceof SsmpMessageBody)) {
        			if (DebugFlags.isEnabled(-9217179587367141376L)) {
        				String object = "SSMPSubmitPacketRequest";
        				String method = "getRequest";
        				SimpleLog.newBuffer(object, method).append("fail to get SSMP message body !").send();
        			}
            		return null;
        		} else {
            		SsmpMessageBody messageBody = (SsmpMessageBody) serviceProvider;
            		SsmpOptionsHeader sendFile = messageBody.getOptionsHeader(true);
            		if (sendFile == null) {
            			if (DebugFlags.isEnabled(-9217179587367141376L)) {
            				String object = "SSMPSubmitPacketRequest";
            				String method = "getRequest";
            				SimpleLog.newBuffer(object, method).append("fail to get SSMP multipart !").send();
            			}
                		return null;
            		} else {
            	    	int otaType = sendFile.getInt("SSMP.ota_type", 0);
            	    	if (!OtaHeaderCheck.isOtaType(otaType)) ;
            	    	else {
            	        	buf.append("otaType").append('=').append(otaType).append(';');
            			    String reference = sendFile.getString("SSMP.reference", null);
                        	if (reference == null || reference.length() <= 0) ;
                        	else buf.append("reference").append('=').append(reference.trim()).append(';');
            	    	}
        	    	}
        		}
        	}
        	String options = buf.toString();
        	if (options == null || options.length() <= 0) ;
        	else controlRequest.options = options;
        	// The packet is returned only when decodeRequest accepts the message.
        	if (!PacketRequestDecoder.decodeRequest(message, controlRequest)) return null;
            return controlRequest;
        } else if (isDeliverExportable()) {
        	// A fresh label replaces the delivery label of a report, or the schedule label of any
        	// other message. The DataMessage keeps its default command here, unlike the command 8
        	// set above.
        	String label = HexFormat.format(idSource.packId());
        	if (message.isDeliveryReport()) {
        		message.setDeliveryLabel(label);
        	} else {
        		message.setScheduleLabel(label);
        	}
        	message.setReportMatchable(false);
        	DataMessage dataRequest = new DataMessage();
			if (!populateDeliverRequest(message, dataRequest)) return null;
			return dataRequest;
		} else {
			// Neither submits nor delivers are exportable for this message, so nothing is sent.
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				String name = "SSMPGateway";
				String component = getGatewayName();
				String method = "getRequest";
				SimpleLog.newBuffer(name, component, method).append("message is not exportable !").send();
			}
			return null;
		}
	}
	
	protected SimpleMessage getMessage(SimplePacket deliverPacket) {
		Response request = (Response) deliverPacket;
		SimpleMessage message;
		// Command 3 is a submit; commands 8 and 4 share the deliver path below. Any other command
		// is logged and yields null.
		if (request.command == 3) {
			ControlMessage controlPacket = (ControlMessage) deliverPacket;
			message = new SimpleMessage();
	        message.setServiceProvider(new SsmpMessageBody());
	        // The packet's error field becomes the message's timing interval.
	        message.setTimingInterval(controlPacket.error);
	        message.setSourceGatewayName(getGatewayName());
        	PacketDescriptor timing = message.ensureTiming();
        	// Every incoming submit gets a new id, kept in lastId so the submit reply can return
        	// it.
        	lastId = idSource.packId();
        	timing.setMessageId(HexFormat.format(lastId));
        	MessageBody body = message.getServiceProvider();
        	if (body == null) {
        		if (DebugFlags.isEnabled(-9217179587367141376L)) {
        			String object = "SSMPSubmitPacketMessage";
        			String method = "getMessage";
        			SimpleLog.newBuffer(object, method).append("fail to get SSMP message body !").send();
        		}
        		return null;
        	}
        	SsmpOptionsHeader multipart = ((SsmpMessageBody) body).getOptionsHeader(true);
        	if (multipart == null) {
        		if (DebugFlags.isEnabled(-9217179587367141376L)) {
        			String object = "SSMPSubmitPacketMessage";
        			String method = "getMessage";
        			SimpleLog.newBuffer(object, method).append("fail to get SSMP multipart !").send();
        		}
        		return null;
        	}
        	// The options are parsed into the header first; each known key found is removed from
        	// it and moved onto the message, and unknown keys stay in the header.
        	if (controlPacket.options != null && controlPacket.options.length() > 0) {
        		multipart.parseOptionString(controlPacket.options);
        	}
        	// Only the low four bits count: registers 0x10 gives no report request, 0x01 gives
        	// one.
        	message.setReportNeeded((controlPacket.registers & 0xf) != 0);
        	ServiceInfo service = message.ensureReportInfo();
        	String provider = multipart.getOption("provider");
        	if (provider != null && provider.length() > 0) {
        		multipart.removeOption("provider");
        		service.setServiceProvider(provider);
        	}
        	String schedule = multipart.getOption("schedule");
        	// Date options shorter than 10 characters are not parsed and stay in the header.
        	if (schedule != null && schedule.length() >= 10) {
        		multipart.removeOption("schedule");
        		message.setSchedule(DateFormatter.parse(schedule));
        	}
        	String expiration = multipart.getOption("expiration");
        	if (expiration != null && expiration.length() >= 10) {
        		multipart.removeOption("expiration");
        		message.setExpiration(DateFormatter.parse(expiration));
        	}
        	String otaType = multipart.getOption("otaType");
        	if (otaType != null && otaType.length() > 0) {
        		multipart.removeOption("otaType");
        		multipart.setOtaType(IntParser.parse(otaType));
        	}
        	String reference = multipart.getOption("reference");
        	if (reference != null && reference.length() > 0) {
        		multipart.removeOption("reference");
        		multipart.setReference(reference);
        	}
			// Either encoding step failing discards the whole message.
			if (!PacketMessageEncoder.encodeMessage(message, controlPacket)) return null;
			if (!WapPushOtaEncoder.encodeOta(message)) return null;
		} else
		if (request.command == 8   || request.command == 4) {
			MessageRecord dataPacket = (MessageRecord) deliverPacket;
			message = new SimpleMessage();
	        message.setServiceProvider(new SsmpMessageBody());
	        message.setTimingInterval(dataPacket.error);
	        message.setSourceGatewayName(getGatewayName());
        	PacketDescriptor timing = message.ensureTiming();
        	// An existing tid is kept as it is. Only a missing one draws a new id, which also
        	// updates lastId, is set as the timing message id and is written back into the packet
        	// so its tid reads the generated value afterwards.
        	if (dataPacket.tid != null && dataPacket.tid.length() > 0) ;
        	else {
	        	lastId = idSource.packId();
	        	dataPacket.tid = HexFormat.format(lastId);
	        	timing.setMessageId(dataPacket.tid);
	        }
        	MessageBody body = message.getServiceProvider();
        	if (body == null) {
        		if (DebugFlags.isEnabled(-9217179587367141376L)) {
        			String object = "SSMPDeliverPacketMessage";
        			String method = "getMessage";
        			SimpleLog.newBuffer(object, method).append("fail to get SSMP message body !").send();
        		}
        		return null;
        	}
        	SsmpOptionsHeader multipart = ((SsmpMessageBody) body).getOptionsHeader(true);
        	if (multipart == null) {
        		if (DebugFlags.isEnabled(-9217179587367141376L)) {
        			String object = "SSMPDeliverPacketMessage";
        			String method = "getMessage";
        			SimpleLog.newBuffer(object, method).append("fail to get SSMP multipart !").send();
        		}
        		return null;
        	}
        	if (dataPacket.options != null && dataPacket.options.length() > 0) {
        		multipart.parseOptionString(dataPacket.options);
        	}
        	// The report flag comes from the low four bits of registers, matching the value 1
        	// written by populateDeliverRequest.
        	message.setDeliveryReport((dataPacket.registers & 0xf) != 0);
        	if (message.isDeliveryReport()) {
        		// For a report, cid becomes the submit label and tid the delivery label; sequence
        		// and status are copied as received.
        		HeaderBuilder submitInfo = message.ensureScheduleInfo();
        		submitInfo.setLabel(dataPacket.cid);
        		DeliveryInfo delivery = message.ensureDelivery();
        		delivery.setSequence(dataPacket.sequence);
        		delivery.setLabel(dataPacket.tid);
        		delivery.setStatus(dataPacket.status);
        		String report = multipart.getOption("report");
        		// The report and submit times come back from the "report" and "submit" options
        		// written on the sending side.
        		if (report != null && report.length() >= 10) {
        			multipart.removeOption("report");
        			delivery.setTime(DateFormatter.parse(report));
        		}
        		String submit = multipart.getOption("submit");
        		if (submit != null && submit.length() >= 10) {
        			multipart.removeOption("submit");
        			submitInfo.setTime(DateFormatter.parse(submit));
        		}
        	} else {
        		ServiceInfo service = message.ensureReportInfo();
        		String provider = multipart.getOption("provider");
        		if (provider != null && provider.length() > 0) {
        			multipart.removeOption("provider");
        			service.setServiceProvider(provider);
        		}
        		String schedule = multipart.getOption("schedule");
        		if (schedule != null && schedule.length() >= 10) {
        			multipart.removeOption("schedule");
        			message.setSchedule(DateFormatter.parse(schedule));
        		}
        		String expiration = multipart.getOption("expiration");
        		if (expiration != null && expiration.length() >= 10) {
        			multipart.removeOption("expiration");
        			message.setExpiration(DateFormatter.parse(expiration));
        		}
        		String otaType = multipart.getOption("otaType");
        		if (otaType != null && otaType.length() > 0) {
        			multipart.removeOption("otaType");
        			multipart.setOtaType(IntParser.parse(otaType));
        		}
        		String reference = multipart.getOption("reference");
        		if (reference != null && reference.length() > 0) {
        			multipart.removeOption("reference");
        			multipart.setReference(reference);
        		}
        	}
			if (!PacketMessageEncoder.encodeMessage(message, dataPacket)) return null;
			// OTA encoding is applied only to non-report delivers, since reports carry no OTA
			// options.
			if (!message.isDeliveryReport()) {
				if (!WapPushOtaEncoder.encodeOta(message)) return null;
			}
		} else {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				String name = "SSMPGateway";
				String component = getGatewayName();
				String method = "getMessage";
				SimpleLog.newBuffer(name, component, method).append("fail to get message from packet !").send();
			}
			return null;
		}
		return message;
	}
    
	/**
	 * -2147483645 is 0x80000003 and goes to a SubmitResponse; -2147483640 and -2147483644 are
	 * 0x80000008 and 0x80000004 and go to a ResponseMessage. Any other command is logged and
	 * fails.
	 */
	protected boolean setResponse(SimpleMessage message, SimplePacket deliverPacket) {
		Response request = (Response) deliverPacket;
		if (request.command == -2147483645) {
			SubmitResponse controlPacket = (SubmitResponse) deliverPacket;
			if (!DeliveryReportWriter.writeReport(message, controlPacket)) return false;
		} else
		if (request.command == -2147483640 || request.command == -2147483644) {
			ResponseMessage dataPacket = (ResponseMessage) deliverPacket;
			if (!DeliveryReportWriter.writeReport(message, dataPacket)) return false;
		} else {
			if (DebugFlags.isEnabled(-9219149912204115968L)) {
				String name = "SSMPGateway";
				String component = getGatewayName();
				String method = "setResponse";
				SimpleLog.newBuffer(name, component, method).append("fail to set response of packet !").send();
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Builds a reply carrying the request's sequence. For commands 3, 4 and 8 the request is
	 * handled only when its error is 0, and a failed handling gives error -1. Unknown commands are
	 * logged and yield null.
	 */
	protected SimplePacket getResponse(SimplePacket requestPacket) {
		Response request = (Response) requestPacket;
		Response response;
		switch (request.command) {
    		case 1: {
    			response = new ConnectResponse   (request.sequence);
    			break;
    		}
    		case 2 : {
    			response = new UnbindResponse    (request.sequence);
    			break;
    		}
    		case 3 : {
    			response = new SubmitResponse    (request.sequence);
    			// A nonzero error already on the request is passed back unchanged and the request
    			// is not handled.
    			if (request.error != 0) ((SubmitResponse) response).error = request.error;
    			else ((SubmitResponse) response).error = (handleRequestPacket(request) ? 0 : -1);
    			((SubmitResponse) response).messageId = HexFormat.format(lastId);
    			break;
    		}
    		case 4 :
    		case 8: {
    			response = new DeliverResponse   (request.sequence);
    			// Only command 8 gets its response command set here; command 4 keeps whatever
    			// DeliverResponse assigns.
    			if (request.command == 8) response.command = -2147483640;
    			// A deliver reply reports the request's own tid as messageId, which getMessage
    			// fills in when it was missing.
    			if (request.error != 0) ((DeliverResponse) response).error = request.error;
    			else ((DeliverResponse) response).error = (handleRequestPacket(request) ? 0 : -1);
    			((DeliverResponse) response).messageId = ((MessageRecord) request).tid;
    			break;
    		}
    		// Command 5 gets an ExtraMessage reply and no handling.
    		case 5  : {
    			response = new ExtraMessage      (request.sequence);
    			break;
    		}
    		default                     : {
    			if (DebugFlags.isEnabled(-9219149912204115968L)) {
    				String com = "SSMPGateway";
    				String gtw = getGatewayName();
    				String met = "getResponse";
    				SimpleLog.newBuffer(com, gtw, met).append("invalid SSMP request !").send();
    			}
    			return null;
    		}
		}
		// Priority and parameter are copied from the request onto every reply built above.
		response.priority  = request.priority;
		response.setParameter(request.getParameter());
		return response;
	}
}
