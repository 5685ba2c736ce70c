/*
 * Converts between SMGP packets and the gateway's SimpleMessage and answers inbound SMGP requests.
 * getMessage turns inbound submits (command 2) and delivers (command 3) into messages, and
 * createRequest turns outbound messages into submit or deliver packets. setResponse records the
 * peer's response on the message, and getResponse builds each reply. getMessage and getResponse
 * share headerBytes, so a submit reply returns the id bytes that getMessage stored last.
 */
package com.zalrelia.gateway.smgp;

import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.sms.SmgpMessageConverter;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.smgp.ActiveTestResponse;
import com.zalrelia.j.smgp.RequestHeader;
import com.zalrelia.j.smgp.SmgpDeliver;
import com.zalrelia.j.smgp.SmgpDeliverResponse;
import com.zalrelia.j.smgp.SmgpExitResponse;
import com.zalrelia.j.smgp.SmgpLoginResponse;
import com.zalrelia.j.smgp.SmgpPacket;
import com.zalrelia.j.smgp.StatusText;
import com.zalrelia.j.smgp.SubmitRequest;
import com.zalrelia.j.smgp.SubmitResponse;
import com.zalrelia.gateway3.SMPacketGateway;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.n.profile.UserProfile2;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.smgp.session.SmgpSession;
import com.zalrelia.smgp.session.SmgpSession2;

import java.io.File;

public class SmgpGateway extends SMPacketGateway
{
	/**
	 * Per-instance source of message ids and deliver labels, built from smHome.
	 */
	protected RequestHeader requestHeader;
	/**
	 * Bytes of the id getMessage last gave an inbound submit; getResponse puts this array into the
	 * SubmitResponse.
	 */
	protected byte[] headerBytes;
	public SmgpGateway(String smHome)
	{
		this("gateway.smgp",smHome);
		requestHeader=new RequestHeader(smHome);
	}
	protected SmgpGateway(String name,String smHome)
	{
		super(name,smHome);
		requestHeader=new RequestHeader(smHome);
	}
	public void finalize()
	{
		super.finalize();
		requestHeader=null;
		headerBytes=null;
	}
	/**
	 * Connection credentials are read from the config node as a UserProfile2.
	 */
	public final Transport toCredential(ConfigNode c)
	{
		return new UserProfile2(c);
	}
	/**
	 * Known modes get an SmgpSession named after the gateway with its flags in hex, filed under a
	 * subdirectory of that hex name; other modes go to the parent.
	 */
	public Session createSession(int flags,String mode)
	{
		String sessionName=new StringBuffer().append(getName()).append(".session[").append(HexFormat.format(flags)).append("]").toString();
		if (SessionTypeChecks.isKnownType(mode))
		{
			SmgpSession s=new SmgpSession(mode,sessionName);
			s.setFlags(flags);
			String subDir=HexFormat.format(flags);
			s.setDirectory(new File(getDirectory(),subDir));
			return s;
		}
		else
		{
			return super.createSession(flags,mode);
		}
	}
	/**
	 * For every session type configured with a count above zero, sets bit 1 if it matches command
	 * 2 and bit 2 if it matches command 3. For example, one type matching only 2 and another
	 * matching only 3 give 3.
	 */
	protected final int getExportableMask()
	{
		int s=0;
		for (int i=0;i<SessionTypeNames.sessionTypes.length;i++)
		{
			String n=SessionTypeNames.sessionTypes[i];
			if (get(n)>0)
			{
				// command 2 (submit) sets bit 1, command 3 (deliver) sets bit 2
				s|=(SmgpSession2.matchesSessionType(n,2)?1:0);
				s|=(SmgpSession2.matchesSessionType(n,3)?2:0);
			}
		}
		return s;
	}
	/**
	 * Non-report messages become a SubmitRequest while submits are exportable. Otherwise the
	 * message becomes an SmgpDeliver if delivers are exportable, and null is logged and returned
	 * if not. A failed conversion also gives null.
	 */
	protected SimplePacket createRequest(SimpleMessage msg)
	{
		if (isSubmitExportable()&&(!msg.isDeliveryReport()))
		{
			msg.setReportMatchable(true);
			SubmitRequest output=new SubmitRequest();
			if (SmgpMessageConverter.parseSmgpSubmitRequest(msg,output))
            {
                return output;
            }
			else
            {
                return null;
            }
		}
		else
		{
			if (isDeliverExportable())
			{
				// deliver
				{
					String subDir=HexFormat.format(requestHeader.toBytes());
					if (msg.isDeliveryReport())
					{
						msg.setDeliveryLabel(subDir);
					}
					else
					{
						msg.setScheduleLabel(subDir);
					}
				}
				// Deliveries go out without report matching, whereas submits are marked matchable
				// above.
				msg.setReportMatchable(false);
				SmgpDeliver output=new SmgpDeliver();
				if (SmgpMessageConverter.buildSmgpDeliverMessage(msg,output))
                {
                    return output;
                }
				else
                {
                    return null;
                }
			}
			else
			{
				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("SMGPGateway",getName(),"getRequest").append("message is not exportable !").send();
				return null;
			}
		}
	}
	/**
	 * Every message gets an SsmpMessageBody, this gateway as source and the packet's error as
	 * timing interval. Submits also get an id from requestHeader, kept in headerBytes, and
	 * delivers get none. Other commands give null.
	 */
	protected SimpleMessage getMessage(SimplePacket request)
	{
		SmgpPacket p=(SmgpPacket)request;
		if (p.command==2)
		{
			SubmitRequest input=(SubmitRequest)request;
			SimpleMessage msg=new SimpleMessage();
			msg.setServiceProvider(new SsmpMessageBody());
			msg.setTimingInterval(input.error);
			msg.setSourceGatewayName(getName());
			PacketDescriptor pd=msg.ensureTiming();
			headerBytes=requestHeader.toBytes();
			pd.setMessageId(HexFormat.format(headerBytes));
			if (SmgpMessageConverter.parseCmppSubmitRequest(msg,input))
            {
                return msg;
            }
			else
            {
                return null;
            }
		}
		else if (p.command==3)
		{
			SmgpDeliver input=(SmgpDeliver)request;
			SimpleMessage msg=new SimpleMessage();
			msg.setServiceProvider(new SsmpMessageBody());
			msg.setTimingInterval(input.error);
			msg.setSourceGatewayName(getName());
			if (SmgpMessageConverter.parseSmgpDeliverMessage(msg,input))
            {
                return msg;
            }
			else
            {
                return null;
            }
		}
		else
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("SMGPGateway",getName(),"getMessage").append("fail to get message from packet !").send();
			return null;
		}
	}
	/**
	 * Records only the submit response (-2147483646, cast to SubmitResponse) and the deliver
	 * response (-2147483645, cast to SmgpDeliverResponse). Each one stamps the current time,
	 * sequence, status and status text into the schedule info. Any other packet returns false.
	 */
	protected final boolean setResponse(SimpleMessage msg,SimplePacket response)
	{
		SmgpPacket p=(SmgpPacket)response;
		if (p.command==-2147483646)
		{
			SubmitResponse resp=(SubmitResponse)response;
			HeaderBuilder builder=msg.ensureScheduleInfo();
			builder.setTime(System.currentTimeMillis());
			builder.setSequence(resp.sequence);
			builder.setMessageId(HexFormat.format(resp.msgId));
			builder.setStatus(resp.status);
			builder.setStatusText(StatusText.statusText(resp.status));
			return true;
		}
		else if (p.command==-2147483645)
		{
			SmgpDeliverResponse resp=(SmgpDeliverResponse)response;
			HeaderBuilder builder=msg.ensureScheduleInfo();
			builder.setTime(System.currentTimeMillis());
			builder.setSequence(resp.sequence);
			// For a delivery report the peer's msgId becomes the delivery label, not the schedule
			// info's message id.
			if (msg.isDeliveryReport())
			{
				msg.setDeliveryLabel(HexFormat.format(resp.msgId));
			}
			else
			{
				builder.setMessageId(HexFormat.format(resp.msgId));
			}
			builder.setStatus(resp.status);
			builder.setStatusText(StatusText.statusText(resp.status));
			return true;
		}
		else
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("SMGPGateway",getName(),"setResponse").append("fail to set response of packet !").send();
			return false;
		}
	}
	/**
	 * Login (1), active test (4) and exit (6) get a reply built only from the request's sequence.
	 * Command 5 and any unlisted command are logged and give null.
	 */
	protected final SimplePacket getResponse(SimplePacket request)
	{
		SimplePacket resp;
		SmgpPacket input=(SmgpPacket)request;
		switch (input.command)
		{
		case 1:
			resp=new SmgpLoginResponse(input.sequence);
			break;
		case 2:
			resp=new SubmitResponse(input.sequence);
			// A request that arrived with an error reports that error as status. Otherwise status
			// is 0 for a handled packet or else -1, and msgId is the bytes stored by getMessage.
			if (input.error==0)
			{
				((SubmitResponse)resp).status=(handleRequestPacket(input)?0:-1);
				((SubmitResponse)resp).msgId=headerBytes;
			}
			else
			{
				((SubmitResponse)resp).status=input.error;
			}
			break;
		case 3:
			// The deliver response echoes the msgId of the request, so the request must be an
			// SmgpDeliver.
			resp=new SmgpDeliverResponse(input.sequence);
			if (input.error==0)
			{
				((SmgpDeliverResponse)resp).status=(handleRequestPacket(input)?0:-1);
			}
			else
			{
				((SmgpDeliverResponse)resp).status=input.error;
			}
			((SmgpDeliverResponse)resp).msgId=((SmgpDeliver)input).msgId;
			break;
		case 4:
			resp=new ActiveTestResponse(input.sequence);
			break;
		case 6:
			resp=new SmgpExitResponse(input.sequence);
			break;
		default:
			if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("SMGPGateway",getName(),"getResponse").append("invalid SMGP request !").send();
			return null;
		}
		// Each non-null reply copies the request's priority and parameter.
		resp.priority=input.priority;
		resp.setParameter(input.getParameter());
		return resp;
	}
}
