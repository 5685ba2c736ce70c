/*
 * Converts between share-protocol parameter packets and the gateway's SimpleMessage in both
 * directions. isAcceptable splits inbound "replyMessageResponse" packets into messages, and
 * getMessage turns an inbound "sendSms" packet into one message. createRequest turns outbound
 * messages into AddPointRequest or SendSms2 payloads, and setResponse applies the peer's reply
 * back onto the message. getResponse answers an inbound request. Message ids come from one MsgId
 * sequencer, and the last id drawn stays in sequenceNo, which getResponse reads back for its
 * reply.
 */
package com.zalrelia.gateway.share;

import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.share.ShareAddPointRequest;
import com.zalrelia.i.share.ShareReplyMessageBuilder;
import com.zalrelia.i.share.ShareSendSmsRequest;
import com.zalrelia.i.share.ShareSendSmsResponse;
import com.zalrelia.i.share.ShareStatusHandler;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.EmptyBody;
import com.zalrelia.message2.AddPointRequest;
import com.zalrelia.message2.SendSms2;
import com.zalrelia.message2.SendSmsResponse;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.params.WrapperParamHolder;
import com.zalrelia.params.SafeParamHolder;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.gateway2.SmHttpGateway;
import com.zalrelia.n.profile.Connection2;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.network.session.share.ShareSession;

import java.io.File;
import java.util.Vector;

public final class ShareGateway extends SmHttpGateway
{
	/**
	 * Source of every message id this gateway assigns; built from smHome and dropped in finalize.
	 */
	private MsgId sequencer;
	/**
	 * Last id drawn from sequencer by isAcceptable or getMessage; getResponse formats this field,
	 * not a fresh id, into its sendSms reply.
	 */
	private long sequenceNo;
	public ShareGateway(String smHome)
	{
		super("gateway.share",smHome);
		sequencer=new MsgId(smHome);
	}
	public final void finalize()
	{
		super.finalize();
		sequencer=null;
	}
	/**
	 * Connection credentials are read from the config node as a Connection2.
	 */
	public final Transport toCredential(ConfigNode c)
	{
		return new Connection2(c);
	}
	/**
	 * Returns 1 if any configured session type (one whose get count is above zero) passes
	 * ShareSession.checkPacket for "sendSms", else 0; no other bit is set here.
	 */
	protected final int computeFlags()
	{
		int s=0;
		for (int i=0;i<SessionTypeNames.sessionTypes.length;i++)
		{
			String n=SessionTypeNames.sessionTypes[i];
			if (get(n)>0)
			{
				// transmitter
				if (ShareSession.checkPacket(n,"sendSms"))
                {
                    s|=1;
                }
			}
		}
		return s;
	}
	/**
	 * Share sessions serve transmitter and receiver modes plus the two retriever modes named here.
	 * Each one is named after the gateway with its flags in hex and files under a subdirectory
	 * with the same hex name; any other mode goes to the parent's createSession.
	 */
	public final Session createSession(int flags,String mode)
	{
		String sessionName=new StringBuffer().append(getName()).append(".session[").append(HexFormat.format(flags)).append("]").toString();
		if ((SessionTypeChecks.isTransmitter(mode))||(SessionTypeChecks.isReceiver(mode))||
            (mode.equals("session.client.retriever"))||(mode.equals("session.server.retriever")))
		{
			ShareSession s=new ShareSession(mode,sessionName);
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
	 * Returns true once ShareReplyMessageBuilder succeeds, even with zero messages and even if
	 * handleMessage refuses some, since a refusal is only logged. Synchronized, like getMessage
	 * and getResponse, so draws from sequencer and writes to sequenceNo happen one thread at a
	 * time.
	 */
	protected final synchronized boolean isAcceptable(SimplePacket input)
	{
		if (input instanceof WrapperParamHolder)
		{
			String command=((WrapperParamHolder)input).getOperation();
			if ((command!=null)&&(command.length()>0))
			{
				if (command.equals("replyMessageResponse"))
				{
					Vector inputMsgs=new Vector();
					if (ShareReplyMessageBuilder.buildShareReplyMessages(inputMsgs,(WrapperParamHolder)input))
					{
						for (int i=0;i<inputMsgs.size();i++)
						{
							SimpleMessage msg=(SimpleMessage)inputMsgs.elementAt(i);
							// Each built message gets its own fresh id, so after three messages
							// sequenceNo holds the third one's id.
							PacketDescriptor pd=msg.ensureTiming();
							sequenceNo=sequencer.packId();
							pd.setMessageId(HexFormat.format(sequenceNo));
							// The source gateway name is set before handleMessage is called.
							msg.setSourceGatewayName(getName());
							if (!handleMessage(msg))
							{
								if (DebugFlags.isEnabled(-9219149912204115968L))
									SimpleLog.newBuffer("SHAREGateway",getName(),"inputPacket").append("fail to set message request !").send();
							}
						}
						if (inputMsgs.size()>0)
						{
							if (DebugFlags.isEnabled(1157143629257506816L))
								SimpleLog.newBuffer("SHAREGateway",getName(),"inputPacket").info().add("messages(").add(inputMsgs.size()).add(") have been input !").send();
							inputMsgs.removeAllElements();
						}
						return true;
					}
					else
					{
						if (DebugFlags.isEnabled(-9219149912204115968L))
							SimpleLog.newBuffer("SHAREGateway",getName(),"inputPacket").append("fail to get message from packet !").send();
						return false;
					}
				}
				else
				{
					if (DebugFlags.isEnabled(-9219149912204115968L))
						SimpleLog.newBuffer("SHAREGateway",getName(),"setResponse").info().add("command(").add(command).add(") not supported !").send();
				}
			}
			else
			{
				if (DebugFlags.isEnabled(-9219149912204115968L))
					SimpleLog.newBuffer("SHAREGateway",getName(),"inputPacket").append("fail to get command from packet !").send();
			}
		}
		else
		{
			if (DebugFlags.isEnabled(1157143629257506816L))
				SimpleLog.newBuffer("SHAREGateway",getName(),"inputPacket").info().add("input packet(").append(input.sequence).add(") not support !").send();
		}
		// Reached for non-WrapperParamHolder input, a null or empty command, or an unsupported command.
		return false;
	}
	/**
	 * Only non-report messages are sent, and only while hasSubmitMask holds; they are first marked
	 * report-matchable. A report info label of "ADDPOINT" or "SUBPOINT" selects an AddPointRequest
	 * payload, and any other label, null or empty included, selects SendSms2. A failed fill gives
	 * null.
	 */
	protected final SimplePacket createRequest(SimpleMessage msg)
	{
		if (hasSubmitMask()&&(!msg.isDeliveryReport()))
		{
			msg.setReportMatchable(true);
			String msgFlag=msg.getReportInfoLabel();
			if ((msgFlag!=null)&&(msgFlag.length()>0)&&(msgFlag.equals("ADDPOINT")||(msgFlag.equals("SUBPOINT"))))
			{
				SafeParamHolder p=new SafeParamHolder();
				p.setPayload(new AddPointRequest());
				if (ShareAddPointRequest.fillShareAddPointRequest(msg,p))
                {
                    return p;
                }
				else
                {
                    return null;
                }
			}
			else
			{
				SafeParamHolder p=new SafeParamHolder();
				p.setPayload(new SendSms2());
				if (ShareSendSmsRequest.fillShareSendSmsRequest(msg,p))
                {
                    return p;
                }
				else
                {
                    return null;
                }
			}
		}
		else
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("SHAREGateway",getName(),"getRequest").append("message is not exportable !").send();
			return null;
		}
	}
	/**
	 * The cast means a packet that is not a SafeParamHolder throws ClassCastException. Only
	 * "sendSms" yields a message, which gets an SsmpMessageBody, a fresh id also kept in
	 * sequenceNo, and this gateway as source before ShareSendSmsResponse fills it.
	 */
	protected final synchronized SimpleMessage getMessage(SimplePacket input)
	{
		String command=((SafeParamHolder)input).getOperation();
		if ((command!=null)&&(command.length()>0))
		{
			if (command.equals("sendSms"))
			{
				SimpleMessage msg=new SimpleMessage();
				msg.setServiceProvider(new SsmpMessageBody());
				PacketDescriptor pd=msg.ensureTiming();
				sequenceNo=sequencer.packId();
				pd.setMessageId(HexFormat.format(sequenceNo));
				msg.setSourceGatewayName(getName());
				if (ShareSendSmsResponse.fillShareSendSmsResponse(msg,(SafeParamHolder)input))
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
					SimpleLog.newBuffer("SHAREGateway",getName(),"getMessage").info().add("command(").add(command).add(") not supported !").send();
			}
		}
		else
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("SHAREGateway",getName(),"getMessage").append("fail to get command of parlay. !").send();
		}
		return null;
	}
	protected final boolean setResponse(SimpleMessage msg,SimplePacket response)
	{
		String command=((WrapperParamHolder)response).getOperation();
		if ((command!=null)&&(command.length()>0))
		{
			if (command.equals("sendSmsResponse"))
            {
                return ShareStatusHandler.applyShareStatus(msg,(WrapperParamHolder)response);
            }
			else
                if (command.equals("Fault"))
                {
                    // A Fault reply sets status -1 and copies the fault's code and text into
                    // result status and comment; a missing fault body returns false and leaves msg
                    // untouched.
                    EmptyBody fault=(EmptyBody)((WrapperParamHolder)response).getFault();
                    if (fault==null)
                    {
                        return false;
                    }
                    HeaderBuilder builder=msg.ensureScheduleInfo();
                    builder.setStatus(-1);
                    builder.setResultStatus(fault.faultCode);
                    builder.setResultComment(fault.faultString);
                    builder.setTime(System.currentTimeMillis());
                    return true;
                }
                else
                {
                    if (DebugFlags.isEnabled(-9219149912204115968L))
                        SimpleLog.newBuffer("SHAREGateway",getName(),"setResponse").info().add("command(").add(command).add(") not supported !").send();
                }
		}
		else
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("SHAREGateway",getName(),"setResponse").append("fail to get command from packet !").send();
		}
		return false;
	}
	/**
	 * A null or empty operation gives null. When the packet has no error and handleRequestPacket
	 * accepts it, only "sendSms" gets a reply (result 0, destMobile from getPrimary, msgId from
	 * sequenceNo). Otherwise a fault carries the error in decimal, so error 0 with a refused
	 * packet gives faultCode "0".
	 */
	protected final synchronized SimplePacket getResponse(SimplePacket request)
	{
		SimplePacket resp=null;
		SafeParamHolder input=(SafeParamHolder)request;
		String command=input.getOperation();
		if ((command!=null)&&(command.length()>0))
		{
			if ((input.error==0)&&(handleRequestPacket(input)))
			{
				if (command.equals("sendSms"))
				{
					SendSmsResponse sendResp=new SendSmsResponse();
					sendResp.destMobile=input.getPrimary();
					sendResp.result=0;
					sendResp.msgId=HexFormat.format(sequenceNo);
					resp=new WrapperParamHolder();
					((WrapperParamHolder)resp).setPayload(sendResp);
				}
				else
				{
					if (DebugFlags.isEnabled(-9219149912204115968L))
						SimpleLog.newBuffer("SHAREGateway",getName(),"getResponse").info().add("invalid parlay request(").add(command).add(") !").send();
				}
			}
			else
			{
				EmptyBody fault=new EmptyBody();
				fault.faultCode=Integer.toString(input.error);
				fault.faultString="unexpected internal server error";
				resp=new WrapperParamHolder();
				((WrapperParamHolder)resp).setPayload(fault);
			}
			// Copies the request's priority, parameter and version onto the reply.
			if (resp!=null)
			{
				resp.priority=input.priority;
				resp.setParameter(input.getParameter());
				((Packet)resp).setVersion(input.getVersion());
			}
		}
		else
		{
			if (DebugFlags.isEnabled(-9219149912204115968L))
				SimpleLog.newBuffer("SHAREGateway",getName(),"getResponse").append("invalid parlay command !").send();
		}
		return resp;
	}
}
