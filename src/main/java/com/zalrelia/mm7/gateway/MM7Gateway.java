/*
 * Converts between internal SimpleMessage objects and MM7 packets carried over the HTTP gateway,
 * in both directions. For outgoing traffic, createRequest picks a submit, deliver or
 * delivery-report request from the gateway's masks and the message kind, and setResponse folds the
 * peer's reply (an MM7 response, an error status, a Fault or a bare HTTP response) back into that
 * message. For incoming traffic, getMessage turns an MM7 request into a SimpleMessage, and
 * getResponse builds the matching acknowledgement or Fault. didCounter supplies every generated
 * id, and transactionId holds the last id drawn by createPacket, which createAck later reads.
 */
package com.zalrelia.mm7.gateway;

import com.zalrelia.HexFormat;
import com.zalrelia.gateway2.SmHttpGateway;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.Request;
import com.zalrelia.http.packet.Response;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.j.session.BaseSession;
import com.zalrelia.j.session.IndexedSession;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.mm7.codec.DeliverMessageHandler;
import com.zalrelia.mm7.codec.DeliverRequestHandler;
import com.zalrelia.mm7.codec.DeliveryReportMessageHandler;
import com.zalrelia.mm7.codec.DeliveryReportRequestHandler;
import com.zalrelia.mm7.codec.ReadReplyMessageHandler;
import com.zalrelia.mm7.codec.ResponseStatusHandler;
import com.zalrelia.mm7.codec.SubmitMessageHandler;
import com.zalrelia.mm7.codec.SubmitRequestHandler;
import com.zalrelia.mm7.handler.MessageHandler;
import com.zalrelia.mm7.session.Mm7Session;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.mm7.DeliverRequest;
import com.zalrelia.m.mm7.DeliverResponse;
import com.zalrelia.m.mm7.DeliveryReportRequest;
import com.zalrelia.m.mm7.DeliveryReportResponse;
import com.zalrelia.m.mm7.Fault;
import com.zalrelia.m.mm7.VaspErrorResponse;
import com.zalrelia.m.mm7.Mm7Envelope;
import com.zalrelia.m.mm7.Mm7Version;
import com.zalrelia.m.mm7.ReadReplyResponse;
import com.zalrelia.m.mm7.ResponseStatus;
import com.zalrelia.m.mm7.StatusResponse;
import com.zalrelia.m.mm7.RsErrorResponse;
import com.zalrelia.m.mm7.SubmitRequest;
import com.zalrelia.n.profile.ProfileStore;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;

import java.io.File;

public class MM7Gateway
	extends SmHttpGateway
{
	/**
	 * Set only by createPacket and read by createAck, so a SubmitReq acknowledgement reports
	 * whichever id createPacket drew most recently on this instance, or the default zero if it has
	 * never run.
	 */
	protected long transactionId;
	// constructor
	public MM7Gateway(String xname)
	{
		super("gateway.mm7", xname);
		// Each gateway instance gets its own id generator built from its name; createRequest and
		// createPacket both advance it.
		didCounter = new MsgId(xname);
	}
	protected MM7Gateway(String xtype, String xname)
	{
		super(xtype, xname);
		didCounter = new MsgId(xname);
	}
	// destructor
	@Override
	public void finalize()
	{
		super.finalize();
		// Dropped after the superclass cleanup, so no id can be drawn from this instance
		// afterwards.
		didCounter = null;
	}
	// udpate behavior
	@Override
	public Session createSession(int sessionFlags, String sessionType)
	{
		// initialize to custom Session
		String sessionName = getName() + ".session[" + HexFormat.format(sessionFlags) + "]";
		// Only transmitter or receiver session types get an Mm7Session; every other type is left
		// to the superclass.
		if((SessionTypeChecks.isTransmitter(sessionType)) || (SessionTypeChecks.isReceiver(sessionType)))
		{
			Mm7Session session = null;
			// create Mm7Session
			session = new Mm7Session(sessionType, sessionName);
			session.setFlags(sessionFlags);
			// set MM7 dir
			String dirName = HexFormat.format(sessionFlags);
			// The subdirectory name is the hex-formatted flags, the same text used in the session
			// name, so sessions with different flags get separate directories under the gateway
			// directory.
			session.setDirectory(new File(getDirectory(), dirName));
			return session;
		}
		else
		{
			return super.createSession(sessionFlags, sessionType);
		}
	}
	@Override
	public final Transport toCredential(ConfigNode config) {
		return new ProfileStore(config);
	}
	protected final int computeFlags()
	{
		int cmdflags = 0;
		// Bit 1 marks a configured session type (count above zero) that matches SubmitReq,
		// CancelReq or ReplaceReq, and bit 2 one that matches DeliverReq, ReadReplyReq or
		// DeliveryReportReq. A type matching only DeliverReq yields 2; adding another type
		// matching SubmitReq yields 3, and repeated matches change nothing because the bits are
		// ORed.
		for(int i = 0; i < SessionTypeNames.sessionTypes.length; i ++)
		{
			String sessionType = SessionTypeNames.sessionTypes[i];
			if(get(sessionType) > 0)
			{
				cmdflags |= Mm7Session.matchesSessionType(sessionType, "SubmitReq") ? 1 : 0;
				cmdflags |= Mm7Session.matchesSessionType(sessionType, "CancelReq") ? 1 : 0;
				cmdflags |= Mm7Session.matchesSessionType(sessionType, "ReplaceReq") ? 1 : 0;
				cmdflags |= Mm7Session.matchesSessionType(sessionType, "DeliverReq") ? 2 : 0;
				cmdflags |= Mm7Session.matchesSessionType(sessionType, "ReadReplyReq") ? 2 : 0;
				cmdflags |= Mm7Session.matchesSessionType(sessionType, "DeliveryReportReq") ? 2 : 0;
			}
		}
		return cmdflags;
	}
	/**
	 * Each build method wraps a fresh request body in a BaseSession and lets the codec handler
	 * fill it from the message; this one builds a SubmitRequest, and all three return null when
	 * the handler reports failure, so createRequest then returns null.
	 */
	protected BaseSession buildWithHeader(SimpleMessage message)
	{
		BaseSession msgreq = new BaseSession();
		msgreq.setBody(new SubmitRequest());
		// for SubmitRequest
		return SubmitRequestHandler.handleSubmitRequest(message, msgreq)?msgreq:null;
	}
	/**
	 * Builds a DeliverRequest for deliver-side messages that are not delivery reports.
	 */
	protected BaseSession buildWithStatus(SimpleMessage message)
	{
		BaseSession msgreq = new BaseSession();
		msgreq.setBody(new DeliverRequest());
		// for DeliverRequest
		return DeliverRequestHandler.handleDeliverRequest(message, msgreq)?msgreq:null;
	}
	/**
	 * Builds a DeliveryReportRequest; used only when the message is a delivery report.
	 */
	protected BaseSession buildWithExtra(SimpleMessage message)
	{
		BaseSession msgreq = new BaseSession();
		msgreq.setBody(new DeliveryReportRequest());
		// for DeliveryReportRequest
		return DeliveryReportRequestHandler.handleDeliveryReportRequest(message, msgreq)?msgreq:null;
	}
	protected final SimplePacket createRequest(SimpleMessage message)
	{
		// The submit path wins whenever the submit mask is set, but delivery reports never take it
		// and must find the deliver mask instead. A delivery report on a gateway with only the
		// submit mask therefore reaches the final branch and returns null.
		if((hasSubmitMask() == true) && (message.isDeliveryReport() == false))
		{
			// for submit request
			message.setReportMatchable(true);
			return buildWithHeader(message);
		}
		else if(hasDeliverMask() == true)
		{
			message.setReportMatchable(false);
			// One fresh id is drawn per deliver-side message and stored as its delivery label for
			// reports or its schedule label otherwise; the submit path draws none.
			String msgid = HexFormat.format(didCounter.packId());
			if(message.isDeliveryReport() == true)
			{
				message.setDeliveryLabel(msgid);
				// for delivery report request
				return buildWithExtra(message);
			}
			else
			{
				message.setScheduleLabel(msgid);
				// for deliver request
				return buildWithStatus(message);
			}
		}
		else
		{
			if(DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("MM7Gateway", getName(), "getRequest").setMessage("message is not exportable !").flush();
			}
			return null;
		}
	}
	private MsgId didCounter;
	/**
	 * Each call advances didCounter and overwrites transactionId, then stores the same id,
	 * hex-formatted, as the new message's id next to the source gateway name.
	 */
	private SimpleMessage createPacket()
	{
		SimpleMessage message = new SimpleMessage();
		message.setServiceProvider(new SsmpMessageBody());
		PacketDescriptor packet = message.ensureTiming();
		// create did
		transactionId = didCounter.packId();
		packet.setMessageId(HexFormat.format(transactionId));
		message.setSourceGatewayName(getName());
		return message;
	}
	protected final SimpleMessage getMessage(SimplePacket packet)
	{
		// Only BaseSession packets carry an MM7 command; anything else, a missing or empty
		// command, or an unknown command yields null, logged only when the debug flag is on.
		if(packet instanceof BaseSession)
		{
			BaseSession mm7Req = (BaseSession)packet;
			String command = mm7Req.getCommandName();
			if((command != null) && (command.length() > 0))
			{
				if(command.equals("SubmitReq"))
				{
					// transform to message
					SimpleMessage simpleMessage = createPacket();
					// createPacket runs before the handler, so an id is consumed even when the
					// handler fails and null is returned.
					return SubmitMessageHandler.handleSubmit(simpleMessage, mm7Req)?simpleMessage:null;
				}
				else if(command.equals("DeliverReq"))
				{
					// transform to message
					SimpleMessage simpleMessage = createPacket();
					return DeliverMessageHandler.handleDeliver(simpleMessage, mm7Req)?simpleMessage:null;
				}
				else if(command.equals("DeliveryReportReq"))
				{
					// transform to message
					SimpleMessage simpleMessage = createPacket();
					return DeliveryReportMessageHandler.handleDeliveryReport(simpleMessage, mm7Req)?simpleMessage:null;
				}
				else if(command.equals("ReadReplyReq"))
				{
					// transform to message
					SimpleMessage simpleMessage = createPacket();
					return ReadReplyMessageHandler.handleReadReply(simpleMessage, mm7Req)?simpleMessage:null;
				}
				else
				{
					if(DebugFlags.isEnabled(-9219149912204115968L))
					{
						SimpleLog.newBuffer("MM7Gateway", getName(), "getMessage").begin().append("command(").append(command).append(") not supported !").flush();
					}
				}
			}
			else if(DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("MM7Gateway", getName(), "getMessage").setMessage("fail to get command of MM7 !").flush();
			}
		}
		else if(DebugFlags.isEnabled(-9219149912204115968L))
		{
			SimpleLog.newBuffer("MM7Gateway", getName(), "getMessage").setMessage("packet currently not supported !").flush();
		}
		return null;
	}
	/**
	 * The four validate methods are overridable hooks, one per response kind, each delegating to
	 * MessageHandler and returning its success flag to setResponse.
	 */
	protected boolean validateSubmitRsp(SimpleMessage message, IndexedSession packet)
	{
		return MessageHandler.handleResponse(message, packet);
	}
	protected boolean validateDeliverRsp(SimpleMessage message, IndexedSession packet)
	{
		return MessageHandler.handleInfo(message, packet);
	}
	protected boolean validateDeliveryReportRsp(SimpleMessage message, IndexedSession packet)
	{
		return MessageHandler.handleGet(message, packet);
	}
	protected boolean validateReadReplyRsp(SimpleMessage message, IndexedSession packet)
	{
		return MessageHandler.handleRecord(message, packet);
	}
	protected final boolean setResponse(SimpleMessage message, SimplePacket packet)
	{
		// MM7 replies are dispatched on their command name; a bare HTTP Response is handled
		// further down, and every other case returns false.
		if(packet instanceof IndexedSession)
		{
			IndexedSession mm7Rsp = (IndexedSession)packet;
			String command = mm7Rsp.getCommandName();
			if((command != null) && (command.length() > 0))
			{
				if(command.equals("SubmitRsp"))
				{
					return validateSubmitRsp(message, mm7Rsp);
				}
				else if(command.equals("DeliverRsp"))
				{
					return validateDeliverRsp(message, mm7Rsp);
				}
				else if(command.equals("DeliveryReportRsp"))
				{
					return validateDeliveryReportRsp(message, mm7Rsp);
				}
				else if(command.equals("ReadReplyRsp"))
				{
					return validateReadReplyRsp(message, mm7Rsp);
				}
				else if((command.equals("RSErrorRsp")) || (command.equals("VASPErrorRsp")))
				{
					// Both error replies carry a ResponseStatus payload, handled the same way
					// whichever side sent it.
					return ResponseStatusHandler.handleResponseStatus(message, (ResponseStatus)mm7Rsp.getPayload());
				}
				else if(command.equals("Fault"))
				{
					Fault faultBody = (Fault)mm7Rsp.getPayload();
					// obtain response status
					ResponseStatus responseStatus = faultBody.getDetail();
					// A Fault without a detail status is not handled and falls through to return
					// false.
					if(responseStatus != null)
					{
						return ResponseStatusHandler.handleResponseStatus(message, responseStatus);
					}
				}
				else
				{
					if(DebugFlags.isEnabled(-9219149912204115968L))
					{
						SimpleLog.newBuffer("MM7Gateway", getName(), "setResponse").begin().append("command(").append(command).append(") not supported !").flush();
					}
				}
			}
			else if(DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("MM7Gateway", getName(), "setResponse").setMessage("fail to get command from packet !").flush();
			}
		}
		else if(packet instanceof Response)
		{
			// A bare HTTP reply has no MM7 body, so only its status code and comment are recorded,
			// timestamped at processing time, and it always counts as handled.
			Response httpRsp = (Response)packet;
			HeaderBuilder scheduled = message.ensureScheduleInfo();
			scheduled.setStatus(httpRsp.getStatus());
			scheduled.setStatusText(httpRsp.getComment());
			scheduled.setTimestamp(System.currentTimeMillis());
			return true;
		}
		else if(DebugFlags.isEnabled(-9219149912204115968L))
		{
			SimpleLog.newBuffer("MM7Gateway", getName(), "setResponse").setMessage("packet not supported !").flush();
		}
		return false;
	}
	/**
	 * The reply reuses the request's sequence and system id so it pairs with the request, and
	 * copies the request envelope's body value. A request without an envelope copies null, and a
	 * reply without an envelope gets nothing.
	 */
	private IndexedSession buildResponse(BaseSession mm7Req)
	{
		IndexedSession mm7Rsp = newResponse(mm7Req.sequence);
		mm7Rsp.setSystemId(mm7Req.getSystemId());
		Mm7Envelope mm7reqheader = (Mm7Envelope)mm7Req.getEnvelope();
		String mm7value = (mm7reqheader != null) ? mm7reqheader.getBodyValue() : null;
		Mm7Envelope mm7header = (Mm7Envelope)mm7Rsp.getEnvelope();
		if(mm7header != null)
		{
			mm7header.setBodyValue(mm7value);
		}
		return mm7Rsp;
	}
	/**
	 * Overridable factory for the reply packet, used by buildResponse for both normal and Fault
	 * replies.
	 */
	protected IndexedSession newResponse(int sequence)
	{
		return new IndexedSession(sequence);
	}
	/**
	 * The message id comes from transactionId, not from the request being answered.
	 */
	protected StatusResponse createAck()
	{
		StatusResponse status = new StatusResponse();
		status.setVersion(Mm7Version.DEFAULT);
		status.setMessageId(HexFormat.format(transactionId));
		return status;
	}
	/**
	 * Any packet that is not an HTTP Packet fails the first cast. A BaseSession with a nonzero
	 * error or one that fails handleRequestPacket gets a fault in place of the normal response, whatever
	 * its command. A plain HTTP Request is answered with 503.
	 */
	protected final SimplePacket getResponse(SimplePacket packet)
	{
		SimplePacket mm7Rsp = null;
		Packet httpReq = (Packet)packet;
		if(packet instanceof BaseSession)
		{
			BaseSession mm7Req = (BaseSession)httpReq;
			String command = mm7Req.getCommandName();
			if((command != null) && (command.length() > 0))
			{
				// The error check comes first and short-circuits, so handleRequestPacket runs only
				// for requests with error zero; any failure turns into a Fault before the command
				// is looked at.
				if((mm7Req.error != 0) || (handleRequestPacket(mm7Req) == false))
				{
					// get fault response
					mm7Rsp = getFaultResponse(mm7Req, command);
				}
				else if(command.equals("SubmitReq"))
				{
					// A SubmitReq gets a StatusResponse from createAck; the other three known
					// requests get their own response types with the default version.
					mm7Rsp = buildResponse(mm7Req);
					if(mm7Rsp != null)
					{
						((IndexedSession)mm7Rsp).setBody(createAck());
					}
				}
				else if(command.equals("DeliverReq"))
				{
					mm7Rsp = buildResponse(mm7Req);
					if(mm7Rsp != null)
					{
						// create deliver response
						DeliverResponse deliverRsp = new DeliverResponse();
						deliverRsp.setVersion(Mm7Version.DEFAULT);
						((IndexedSession)mm7Rsp).setBody(deliverRsp);
					}
				}
				else if(command.equals("DeliveryReportReq"))
				{
					mm7Rsp = buildResponse(mm7Req);
					if(mm7Rsp != null)
					{
						// create delivery report response
						DeliveryReportResponse deliverRsp = new DeliveryReportResponse();
						deliverRsp.setVersion(Mm7Version.DEFAULT);
						((IndexedSession)mm7Rsp).setBody(deliverRsp);
					}
				}
				else if(command.equals("ReadReplyReq"))
				{
					mm7Rsp = buildResponse(mm7Req);
					if(mm7Rsp != null)
					{
						// create read reply response
						ReadReplyResponse readRsp = new ReadReplyResponse();
						readRsp.setVersion(Mm7Version.DEFAULT);
						((IndexedSession)mm7Rsp).setBody(readRsp);
					}
				}
				else if(DebugFlags.isEnabled(-9219149912204115968L))
				{
					SimpleLog.newBuffer("MM7Gateway", getName(), "getResponse").begin().append("invalid request command(").append(command).append(") !").flush();
				}
			}
			else if(DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("MM7Gateway", getName(), "getResponse").setMessage("invalid mm7 command !").flush();
			}
		}
		else if(httpReq instanceof Request)
		{
			// The 503 reply keeps the request's sequence so the HTTP layer can pair it.
			Response httpRsp = new Response(packet.sequence);
			// 503 Service Unavailable
			httpRsp.setStatus(503);
			mm7Rsp = httpRsp;
		}
		else if(DebugFlags.isEnabled(-9219149912204115968L))
		{
			SimpleLog.newBuffer("MM7Gateway", getName(), "getResponse").setMessage("packet not supported !").flush();
		}
		// copy priority & session info & version
		if(mm7Rsp != null)
		{
			// Priority, session info and version are copied onto both MM7 and 503 replies; when no
			// reply was built, null is returned with nothing copied.
			mm7Rsp.priority = httpReq.priority;
			((Packet)mm7Rsp).setSessionInfo(httpReq.getSessionInfo());
			((Packet)mm7Rsp).setVersion(httpReq.getVersion());
		}
		return mm7Rsp;
	}
	/**
	 * SubmitReq gets an RSErrorRsp status and the other known requests a VASPErrorRsp one. An
	 * unknown command returns null, so getResponse sends nothing.
	 */
	private final SimplePacket getFaultResponse(BaseSession mm7Req, String command)
	{
		ResponseStatus status = null;
		if(command.equals("SubmitReq"))
		{
			status = new RsErrorResponse();
		}
		else if(command.equals("DeliverReq"))
		{
			status = new VaspErrorResponse();
		}
		else if(command.equals("ReadReplyReq"))
		{
			status = new VaspErrorResponse();
		}
		else if(command.equals("DeliveryReportReq"))
		{
			status = new VaspErrorResponse();
		}
		else
		{
			if(DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("MM7Gateway", getName(), "getFaultResponse").begin().append("invalid request command(").append(command).append(") !").flush();
			}
			return null;
		}
		// The status text is the request's numeric error code in decimal: error 4 gives "4", and a
		// request rejected only by handleRequestPacket with error 0 gives "0".
		status.setStatusText(Integer.toString(mm7Req.error));
		// The MM status is the same fixed text for every fault, whatever the cause.
		status.setMmStatus("Client Error");
		Fault faultBody = new Fault();
		faultBody.setDetail(status);
		// The Fault reply goes through buildResponse like a normal reply, so it keeps the
		// request's sequence, system id and envelope body value.
		IndexedSession mm7Rsp = buildResponse(mm7Req);
		if(mm7Rsp != null)
		{
			mm7Rsp.setBody(faultBody);
		}
		return mm7Rsp;
	}
}
