/*
 * SMGP gateway variant that uses Smgp3Session for known session modes and the Submit and Deliver
 * packet classes, which carry a link id and a submit message type. getMessage copies the link id
 * into the message routing and the type into SSMP options, and createRequest sets them on outbound
 * packets again. Inbound submit ids come from the inherited requestHeader and are kept in
 * headerBytes for the inherited getResponse.
 */
package com.zalrelia.gateway.smgp;

import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.sms.SmgpMessageConverter;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.smgp.Deliver;
import com.zalrelia.j.smgp.SmgpPacket;
import com.zalrelia.j.smgp.Submit;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.smgp.session.Smgp3Session;

import java.io.File;

public final class Smgp3Gateway extends SmgpGateway
{
	public Smgp3Gateway(String smHome)
	{
		this("gateway.smgp3",smHome);
	}
	private Smgp3Gateway(String name,String smHome)
	{
		super(name,smHome);
	}
	/**
	 * Known modes get an Smgp3Session instead of an SmgpSession, with the same naming and
	 * subdirectory scheme. An unknown mode also fails the parent's own isKnownType check, so it
	 * ends up in SMPacketGateway.
	 */
	public final Session createSession(int flags,String mode)
	{
		String sessionName=new StringBuffer().append(getName()).append(".session[").append(HexFormat.format(flags)).append("]").toString();
		if (SessionTypeChecks.isKnownType(mode))
		{
			Smgp3Session s=new Smgp3Session(mode,sessionName);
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
	 * Non-report messages become a Submit while submits are exportable. Everything else becomes a
	 * Deliver if delivers are exportable, and null otherwise. submitMsgType stays 0 unless the
	 * message's options carry the SMGP protocol.
	 */
	protected final SimplePacket createRequest(SimpleMessage msg)
	{
		if (isSubmitExportable()&&(!msg.isDeliveryReport()))
		{
			msg.setReportMatchable(true);
			Submit output=new Submit();
			output.linkId=msg.ensureRouting().getLinkId();
			MessageBody b=msg.getServiceProvider();
			if (b!=null)
			{
				SsmpOptionsHeader options=b.getOptions(false);
				if ((options!=null)&&(options.hasProtocol("SMGP",false)))
				{
					output.submitMsgType=options.getByteOption("SMGP.submit_msg_type",(byte)0);
				}
			}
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
					// The hex form of requestHeader.toBytes() becomes the delivery label for a
					// report and the schedule label for any other message.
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
				// Delivers are not report-matchable, unlike submits.
				msg.setReportMatchable(false);
				Deliver output=new Deliver();
				output.linkId=msg.ensureRouting().getLinkId();
				MessageBody b=msg.getServiceProvider();
				SsmpOptionsHeader options;
				if ((b!=null)&&((options=b.getOptions(false))!=null)&&(options.hasProtocol("SMGP",false)))
				{
					output.submitMsgType=options.getByteOption("SMGP.submit_msg_type",(byte)0);
				}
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
					SimpleLog.newBuffer("SMGP3Gateway",getName(),"getRequest").append("message is not exportable !").send();
				return null;
			}
		}
	}
	/**
	 * Command 2 is read as a Submit and command 3 as a Deliver. The packet's error becomes the
	 * timing interval and its link id goes into routing. Only submits get a message id here, and
	 * other commands are logged and give null.
	 */
	protected final SimpleMessage getMessage(SimplePacket request)
	{
		SmgpPacket p=(SmgpPacket)request;
		if (p.command==2)
		{
			Submit input=(Submit)request;
			SimpleMessage msg=new SimpleMessage();
			msg.setServiceProvider(new SsmpMessageBody());
			msg.setTimingInterval(input.error);
			msg.setSourceGatewayName(getName());
			{
				PacketDescriptor pd=msg.ensureTiming();
				// These bytes stay in headerBytes; the inherited getResponse sends them back as
				// the submit response's msgId.
				headerBytes=requestHeader.toBytes();
				pd.setMessageId(HexFormat.format(headerBytes));
			}
			{
				LinkInfo l=msg.ensureRouting();
				l.setLinkId(input.linkId);
			}
			MessageBody b;
			SsmpOptionsHeader options;
			if (((b=msg.getServiceProvider())!=null)&&((options=b.getOptions(true))!=null))
			{
				// Submits are marked with the SMGP protocol and their submitMsgType is stored on
				// the options, where createRequest reads it back.
				options.setBoolean("SMGP",true);
				options.setSmgpSubmitMsgType(input.submitMsgType);
			}
			if (SmgpMessageConverter.parseCmppSubmitRequest(msg,input))
			{
				return msg;
			}
			else
            {
                return null;
            }
		}
		else
			if (p.command==3)
			{
				Deliver input=(Deliver)request;
				SimpleMessage msg=new SimpleMessage();
				msg.setServiceProvider(new SsmpMessageBody());
				msg.setTimingInterval(input.error);
				msg.setSourceGatewayName(getName());
				LinkInfo l=msg.ensureRouting();
				l.setLinkId(input.linkId);
				MessageBody b;
				SsmpOptionsHeader options;
				if (((b=msg.getServiceProvider())!=null)&&((options=b.getOptions(true))!=null))
				{
					// Delivers are marked with the SMGP protocol, as submits are.
					options.setBoolean("SMGP",true);
					options.setSmgpSubmitMsgType(input.submitMsgType);
				}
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
					SimpleLog.newBuffer("SMGP3Gateway",getName(),"getMessage").append("fail to get message from packet !").send();
				return null;
			}
	}
}
