/*
 * Turns messages into CMPP3Submit and CMPP3Deliver packets and back, moving the link id between
 * the message routing and the packet, and the terminal type between the message's CMPP options and
 * the packet. The extend_registered_delivery option, read in configure, decides in all four
 * conversions whether tpPid or registeredDelivery keeps its upper four bits. Connect, submit and
 * deliver requests get CMPP 3 responses built here. The submit response takes its msgId from
 * sequenceNumber, which getMessage sets.
 */
package com.zalrelia.cmpp.gateway;

import com.zalrelia.HexFormat;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.sms.CmppMessageConverter;
import com.zalrelia.i.e.cmpp.CmppSubmitFiller;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.cmpp.session.Cmpp3Session;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.CMPP3Deliver;
import com.zalrelia.j.cmpp.CMPP3DeliverResponse;
import com.zalrelia.j.cmpp.CMPP3Submit;
import com.zalrelia.j.cmpp.CMPP3SubmitResponse;
import com.zalrelia.j.cmpp.CmppConnectResponse;
import com.zalrelia.j.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppDeliverResponse;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.j.cmpp.CmppSubmitResponse;
import com.zalrelia.j.cmpp.SubmitRequest;

import java.io.File;

/**
 * CMPP 3 gateway that builds CMPP3Submit and CMPP3Deliver packets carrying link value and
 * terminal type, and answers connect, submit and deliver itself.
 */
public class Cmpp3BaseGateway extends CmppBaseGateway
{
	// protocol options
	private boolean extendRegisteredDelivery;

	/**
	 * Uses the default CMPP 3 category key; subclasses pass their own through the protected
	 * constructor.
	 */
	public Cmpp3BaseGateway(String key)
	{
		this("gateway.cmpp3", key);
	}

	protected Cmpp3BaseGateway(String cat, String key)
	{
		super(cat, key);
	}

	/**
	 * Known session types get a Cmpp3Session named from the gateway name and the hex sequence. Its
	 * flags are set to the sequence, and its directory, named by the hex sequence, sits under the
	 * gateway directory. Other types go to CmppBaseGateway.createSession.
	 */
	public Session createSession(int sequence, String sessionType)
	{
		// new session
		String name = new StringBuffer().append(getName())
			.append(".session[").append(HexFormat.format(sequence)).append("]")
			.toString();
		if (SessionTypeChecks.isKnownType(sessionType))
		{
			Cmpp3Session session = new Cmpp3Session(sessionType, name);
			session.setFlags(sequence);

			String seq = HexFormat.format(sequence);
			session.setDirectory(new File(getDirectory(), seq));
			return session;
		}
		return super.createSession(sequence, sessionType);
	}

	/**
	 * Only the presence of the options node sets the flag; its content is not read. Until this
	 * runs the flag is false, so the upper bits are cleared.
	 */
	protected final boolean configure(ConfigNode config, File home)
	{
		// options
		extendRegisteredDelivery = config.getChild("\\options\\" +
				"extend_registered_delivery") != null;
		return super.configure(config, home);
	}

	protected final SubmitRequest buildSubmitPacket(SimpleMessage message)
	{
		// build packet
		CMPP3Submit submit = new CMPP3Submit();
		submit.linkId = getRoutingValue(message);

		// parse CMPP options
		MessageBody body = message.getServiceProvider();
		SsmpOptionsHeader ssmp = null;
		// The destination terminal type is read only when the options header exists and its CMPP
		// flag is true, with 0 as the default.
		if (body != null && (ssmp = body.getOptions(false)) != null &&
				ssmp.getBoolean("CMPP", false))
		{
			submit.destTerminalType = ssmp.getByteOption("CMPP.dest_" +
					"terminal_type", (byte)0);
		}
		// A failed conversion gives null. On success, unless the option is set, tpPid keeps only
		// its low four bits, e.g. 0x21 becomes 0x01.
		if (!CmppMessageConverter.parseSubmitRequest(message, submit))
			return null;

		// extend registered delivery
		if (!extendRegisteredDelivery)
			submit.tpPid &= 0x0F;
		return submit;
	}

	/**
	 * Both builders read the outgoing link id from the message's routing info.
	 */
	private static String getRoutingValue(SimpleMessage message)
	{
		LinkInfo routing = message.ensureRouting();
		return routing.getLinkId();
	}

	protected final CmppDeliver buildMessage(SimpleMessage message)
	{
		// build cmpp deliver
		CMPP3Deliver deliver = new CMPP3Deliver();
		deliver.linkId = getRoutingValue(message);

		// parse CMPP options
		MessageBody service = message.getServiceProvider();

		SsmpOptionsHeader ssmp = null;
		// Same rule as for submits, applied to the source terminal type. After conversion,
		// registeredDelivery is masked to its low four bits unless the option is set.
		if (service != null && (ssmp = service.getOptions(false)) != null &&
				ssmp.getBoolean("CMPP", false))
		{
			deliver.srcTerminalType = ssmp.getByteOption("CMPP.src_" +
					"terminal_type", (byte)0);
		}
		if (!CmppMessageConverter.parseDeliverRequest(message,
				deliver))
		{
			return null;
		}

		// extend registered delivery
		if (!extendRegisteredDelivery)
			deliver.registeredDelivery &= 0x0F;
		return deliver;
	}

	/**
	 * Command 4 must be a CMPP3Submit and command 5 a CMPP3Deliver, or the cast fails. Any other
	 * command, or a failed fill, gives null.
	 */
	protected final SimpleMessage getMessage(SimplePacket packet)
	{
		// message info
		CmppMessage cmpp = (CmppMessage)packet;
		SimpleMessage message = null;

		if (cmpp.command == 4)
		{
			CMPP3Submit submit = (CMPP3Submit)packet;
			message = new SimpleMessage();
			message.setServiceProvider(new SsmpMessageBody());

			// create timing
			message.setTimingInterval(submit.error);

			// extend registered delivery
			if (!extendRegisteredDelivery)
				submit.tpPid &= 0x0F;

			// create message header
			message.setSourceGatewayName(getName());
			// The fresh pack id becomes the message id and stays in sequenceNumber for the submit
			// response msgId.
			PacketDescriptor timing = message.ensureTiming();
			sequenceNumber = sequencer.packId();
			timing.setMessageId(HexFormat.format(sequenceNumber));
			
			// dest terminal type
			LinkInfo routing = message.ensureRouting();
			routing.setLinkId(submit.linkId);

			MessageBody service = message.getServiceProvider();
			SsmpOptionsHeader ssmp = null;
			// Options are requested with true here, while the builders read them with false.
			// Setting the CMPP flag lets the builders read the terminal type back when the message
			// goes out.
			if (service != null && (ssmp = service.getOptions(true)) != null)
			{
				ssmp.setBoolean("CMPP", true);
				ssmp.setCmppDestTerminalType(submit.destTerminalType);
			}

			// build message
			if (!CmppSubmitFiller.populateCmppSubmit(
					message, submit))
			{
				return null;
			}
		}
		else if (cmpp.command == 5)
		{
			CMPP3Deliver deliver = (CMPP3Deliver)packet;
			message = new SimpleMessage();
			message.setServiceProvider(new SsmpMessageBody());

			// create timing
			message.setTimingInterval(deliver.error);

			// extend registered delivery
			if (!extendRegisteredDelivery)
				deliver.registeredDelivery &= 0x0F;

			// create message header
			message.setSourceGatewayName(getName());
			
			// src terminal type
			LinkInfo routing = message.ensureRouting();
			routing.setLinkId(deliver.linkId);

			MessageBody service = message.getServiceProvider();
			SsmpOptionsHeader ssmp = null;
			if (service != null && (ssmp = service.getOptions(true)) != null)
			{
				ssmp.setBoolean("CMPP", true);
				// A zero source terminal type is not stored; buildMessage reads it with a default
				// of 0, so the value is the same after the round trip.
				if (deliver.srcTerminalType !=  0)
				{
					ssmp.setByte("CMPP.src_terminal_type",
						deliver.srcTerminalType);
				}
			}

			// build message
			if (!CmppMessageConverter.buildDeliverMessage(
					message, deliver))
			{
				return null;
			}
		}
		else
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("CMPP3Gateway", getName(), "getMessage")
					.write("fail to get message from packet !").flush();
			}
		}
		return message;
	}

	protected final SimplePacket getResponse(SimplePacket packet)
	{
		CmppMessage cmpp = (CmppMessage)packet;
		SimplePacket response = null;
		switch (cmpp.command)
		{
		case 1:

			// CMPP3_CONNECT
			response = new CmppConnectResponse(cmpp.sequence);
			break;

		case 4:

			// CMPP3_SUBMIT
			response = new CMPP3SubmitResponse(cmpp.sequence);
			// A request that already carries an error is answered with that error and is never
			// handled. Otherwise handleRequestPacket decides between result 0 and -1.
			if (cmpp.error == 0)
			{
				int result = (handleRequestPacket(cmpp)) ? 0 : -1;
				((CmppSubmitResponse)response).result = result;
				((CmppSubmitResponse)response).msgId = sequenceNumber;
			}
			else
			{
				((CmppSubmitResponse)response).result = cmpp.error;
			}
			break;

		case 5:

			// CMPP3_DELIVER
			response = new CMPP3DeliverResponse(cmpp.sequence);

			if (cmpp.error == 0)
			{
				int result = (handleRequestPacket(cmpp)) ? 0 : -1;
				((CmppDeliverResponse)response).result = result;
			}
			else
			{
				((CmppDeliverResponse)response).result = cmpp.error;
			}
			((CmppDeliverResponse)response).msgId = ((CmppDeliver)cmpp).msgId;
			break;

		default:

			// other commands are answered by the CMPP2 gateway
			return super.getResponse(packet);
		}
		response.priority = cmpp.priority;
		response.setParameter(cmpp.getParameter());
		return response;
	}
}
