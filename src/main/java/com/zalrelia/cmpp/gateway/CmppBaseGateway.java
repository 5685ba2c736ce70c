/*
 * Converts between gateway messages and CMPP 2 packets in both directions and answers incoming
 * requests. Outgoing messages go through createRequest, which picks a submit or a deliver packet
 * from what the configured session types permit and labels delivers with a fresh pack id. Incoming
 * submit and deliver packets become messages in getMessage, and setResponse applies the remote
 * responses back onto messages. The MsgId sequencer supplies the pack ids, and sequenceNumber
 * carries the id given to the last parsed submit over to the submit response built in getResponse.
 */
package com.zalrelia.cmpp.gateway;

import com.zalrelia.HexFormat;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.sms.CmppMessageConverter;
import com.zalrelia.i.e.cmpp.CmppSubmitFiller;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.gateway3.SMPacketGateway;
import com.zalrelia.n.profile.SessionProfile;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.cmpp.session.CmppSession;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.CMPPActiveTestResponse;
import com.zalrelia.j.cmpp.CMPPCancel;
import com.zalrelia.j.cmpp.CmppCancelResponse;
import com.zalrelia.j.cmpp.CmppConnectResponse2;
import com.zalrelia.j.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppDeliverResponse;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.packet.cmpp.CmppQuery;
import com.zalrelia.packet.cmpp.CmppQueryResponse;
import com.zalrelia.j.cmpp.CmppResultCode;
import com.zalrelia.j.cmpp.CmppSubmitResponse;
import com.zalrelia.j.cmpp.CmppTerminateResponse;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.j.cmpp.SubmitRequest;

import java.io.File;

// CMPP protocol
public class CmppBaseGateway extends SMPacketGateway
{
	// sequence generator
	protected long sequenceNumber;
	/**
	 * Created from the gateway key in the constructors and cleared in finalize; createRequest and
	 * getMessage draw pack ids from it.
	 */
	protected MsgId sequencer;

	public CmppBaseGateway(String key)
	{
		this("gateway.cmpp", key);

		// create sequencer
		sequencer = new MsgId(key);
	}

	// called by subclass
	protected CmppBaseGateway(String cat, String key)
	{
		super(cat, key);

		// create sequencer
		sequencer = new MsgId(key);
	}

	/**
	 * Drops the sequencer reference after the parent finalizer runs.
	 */
	public void finalize()
	{
		super.finalize();

		// delete sequencer
		sequencer = null;
	}

	/**
	 * Credentials for this gateway are read from the config node as a SessionProfile.
	 */
	public final Transport toCredential(ConfigNode node)
	{
		return new SessionProfile(node);
	}

	/**
	 * Sets, for each session type with a positive count from get, bit 0x01 if it may carry submits
	 * (command 4) and bit 0x02 if it may carry delivers (command 5). For example, a single
	 * configured type that allows only delivers gives 0x02, and with no configured types the mask
	 * is 0.
	 */
	protected final int getExportableMask()
	{
		int mask = 0;
		for (int i = 0; i < SessionTypeNames.sessionTypes.length; i++)
		{
			String sessionType = SessionTypeNames.sessionTypes[i];
			if (get(sessionType) > 0)
			{
				// bit 0: submit, bit 1: deliver
				mask |= CmppSession.isAllowedForSessionType(sessionType,
						4) ? 0x01 : 0;
				mask |= CmppSession.isAllowedForSessionType(sessionType,
						5) ? 0x02 : 0;
			}
		}
		return mask;
	}

	/**
	 * Known session types get a CmppSession named from the gateway name and the hex sequence. Its
	 * flags are set to the sequence, and its directory, named by the hex sequence, sits under the
	 * gateway directory. Other types go to SMPacketGateway.createSession.
	 */
	public Session createSession(int sequence, String sessionType)
	{
		// new session
		String name = new StringBuffer().append(getName())
			.append(".session[").append(HexFormat.format(sequence)).append("]")
			.toString();
		if (SessionTypeChecks.isKnownType(sessionType))
		{
			CmppSession session = new CmppSession(sessionType, name);
			session.setFlags(sequence);

			String seq = HexFormat.format(sequence);
			session.setDirectory(new File(getDirectory(), seq));
			return session;
		}
		return super.createSession(sequence, sessionType);
	}

	/**
	 * Default hook that fills a plain SubmitRequest, or returns null if conversion fails;
	 * Cmpp3BaseGateway overrides it.
	 */
	protected SubmitRequest buildSubmitPacket(SimpleMessage message)
	{
		// build packet
		SubmitRequest submit = new SubmitRequest();
		if (!CmppMessageConverter.parseSubmitRequest(message, submit))
			return null;
		else
			return submit;
	}

	/**
	 * Default hook for delivers, with the same null-on-failure rule.
	 */
	protected CmppDeliver buildMessage(SimpleMessage message)
	{
		// build cmpp deliver
		CmppDeliver deliver = new CmppDeliver();
		if (!CmppMessageConverter.parseDeliverRequest(message, deliver))
			return null;
		else
			return deliver;
	}

	/**
	 * Submits come first: a message that is not a delivery report goes out as a submit whenever
	 * submits are exportable. Delivery reports, and all messages when submits are not exportable,
	 * go out as delivers if delivers are allowed. Otherwise the result is null, so a delivery
	 * report is never sent by a gateway that only exports submits.
	 */
	protected final SimplePacket createRequest(SimpleMessage message)
	{
		// select packet
		if (isSubmitExportable() && !message.isDeliveryReport())
		{
			// needReport
			message.setReportMatchable(true);

			return buildSubmitPacket(message);
		}
		else if (isDeliverExportable())
		{
			// label with a new pack id
			String packId = HexFormat.format(sequencer.packId());
			if (message.isDeliveryReport())
				message.setDeliveryLabel(packId);
			else
				message.setScheduleLabel(packId);

			// needReport
			message.setReportMatchable(false);
			return buildMessage(message);
		}
		else
		{
			if (DebugFlags.isEnabled(4615908143078047744L))
			{
				SimpleLog.newBuffer("CMPPGateway", getName(), "getRequest")
					.write("message is not exportable !").flush();
			}
			return null;
		}
	}

	/**
	 * Command 4 must be a SubmitRequest and command 5 a CmppDeliver. Other commands and failed
	 * fills give null.
	 */
	protected SimpleMessage getMessage(SimplePacket packet)
	{
		// message info
		CmppMessage cmpp = (CmppMessage)packet;
		SimpleMessage message = null;
		if (cmpp.command == 4)
		{
			SubmitRequest submit = (SubmitRequest)packet;
			message = new SimpleMessage();
			message.setServiceProvider(new SsmpMessageBody());

			// create timing
			message.setTimingInterval(submit.error);

			// create message header
			message.setSourceGatewayName(getName());
			PacketDescriptor timing = message.ensureTiming();
			// Kept in the field so getResponse can return it as the submit response msgId.
			sequenceNumber = sequencer.packId();
			timing.setMessageId(HexFormat.format(sequenceNumber));

			// build message
			if (!CmppSubmitFiller.populateCmppSubmit(
					message, submit))
			{
				return null;
			}
		}
		else if (cmpp.command == 5)
		{
			CmppDeliver deliver = (CmppDeliver)packet;
			message = new SimpleMessage();
			message.setServiceProvider(new SsmpMessageBody());

			// create timing
			message.setTimingInterval(deliver.error);

			// create message header
			message.setSourceGatewayName(getName());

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
				SimpleLog.newBuffer("CMPPGateway", getName(), "getMessage")
					.write("fail to get message from packet !").flush();
			}
		}
		return message;
	}

	/**
	 * Applies a submit response (0x80000004) or a deliver response (0x80000005) to the message's
	 * schedule info, timestamped with the local clock. These are the request commands with the
	 * high bit set, as in CMPP. Any other command returns false.
	 */
	protected final boolean setResponse(SimpleMessage message, SimplePacket packet)
	{
		// message info
		CmppMessage cmpp = (CmppMessage)packet;
		if (cmpp.command == 0x80000004)
		{
			CmppSubmitResponse submit = (CmppSubmitResponse)packet;

			// create message header
			HeaderBuilder builder = message.ensureScheduleInfo();
			builder.setTimestamp(System.currentTimeMillis());

			// remote
			builder.setSequence(submit.sequence);
			builder.setMessageId(HexFormat.format(submit.msgId));

			// local
			builder.setResultCode(submit.result);
			builder.setStatusText(CmppResultCode.getResultText(submit.result));
		}
		else if (cmpp.command == 0x80000005)
		{
			CmppDeliverResponse deliver = (CmppDeliverResponse)packet;

			// create message header
			HeaderBuilder builder = message.ensureScheduleInfo();
			builder.setTimestamp(System.currentTimeMillis());

			// remote
			builder.setSequence(deliver.sequence);
			// For a delivery report, the remote msgId goes into the delivery label, where
			// createRequest put the pack id; other messages record it as the message id.
			if (message.isDeliveryReport())
				message.setDeliveryLabel(HexFormat.format(deliver.msgId));
			else
				builder.setMessageId(HexFormat.format(deliver.msgId));

			// local
			builder.setResultCode(deliver.result);
			builder.setStatusText(CmppResultCode.getResultText(deliver.result));
		}
		else
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("CMPPGateway", getName(), "setResponse")
					.write("fail to set response of packet !").flush();
			}
			return false;
		}
		return true;
	}

	/**
	 * Builds the response for an incoming request with the same sequence; only submit, deliver and
	 * query run handleRequestPacket. Unknown commands are logged when the debug flag is on and
	 * give null.
	 */
	protected SimplePacket getResponse(SimplePacket packet)
	{
		CmppMessage cmpp = (CmppMessage)packet;
		SimplePacket response = null;
		switch (cmpp.command)
		{
		case 1:

			// CMPP_CONNECT
			response = new CmppConnectResponse2(cmpp.sequence);
			break;

		case 2:

			// CMPP_TERMINATE
			response = new CmppTerminateResponse(cmpp.sequence);
			break;

		case 4:

			// CMPP_SUBMIT
			response = new CmppSubmitResponse(cmpp.sequence);
			// A request that already carries an error is answered with that error and is not
			// handled.
			if (cmpp.error == 0)
			{
				// A submit the gateway fails to handle is answered with -1.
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

			// CMPP_DELIVER
			response = new CmppDeliverResponse(cmpp.sequence);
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

		case 6:
			response = new CMPPCancel(cmpp.sequence);
			break;

		case 7:
			response = new CmppCancelResponse(cmpp.sequence);
			break;

		case 8:

			// CMPP_ACTIVE_TEST
			response = new CMPPActiveTestResponse(cmpp.sequence);
			break;

		// Query status is 0 when handled and -1 as a byte otherwise; the query time, type and code
		// are echoed from the request.
		case 9:

			// CMPP_QUERY
			response = new CmppQueryResponse(cmpp.sequence);
			((CmppQueryResponse)response).status = (handleRequestPacket(cmpp))
					? (byte)0 : (byte)-1;
			((CmppQueryResponse)response).queryTime = ((CmppQuery)cmpp).queryTime;
			((CmppQueryResponse)response).queryType = ((CmppQuery)cmpp).queryType;
			((CmppQueryResponse)response).queryCode = ((CmppQuery)cmpp).queryCode;
			break;

		default:
			if (DebugFlags.isEnabled(-9219149912204115968L))
			{
				SimpleLog.newBuffer("CMPPGateway", getName(), "getResponse")
					.write("invalid CMPP request !").flush();
			}
			return null;
		}
		// Reached only for built responses, since the default branch returns early.
		response.priority = cmpp.priority;
		response.setParameter(cmpp.getParameter());
		return response;
	}
}
