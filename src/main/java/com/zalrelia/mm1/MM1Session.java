/*
 * Handles MM1 traffic over HTTP. isPrepared copies host, account, forwarding and credential values
 * from the first subscriber credential, and preprocessPacket writes them as headers on outgoing
 * multipart requests together with the configured charset. isExportable and isImportable filter
 * MM1 packets by matching the session type to content-type checks from MessageTypes, while plain
 * HTTP packets pass. isPrepared has to run before preprocessPacket for the headers to appear.
 */
package com.zalrelia.mm1;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.d.c.routing.mixed.MixedRouter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.mms.pdu.MessageTypes;
import com.zalrelia.n.profile.SubscriberConfig;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.session2.HttpSession2;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.mms.mm1.HttpMM1Packet;
import com.zalrelia.mms.mm1.MultipartRequest;

import java.io.File;

public final class MM1Session extends HttpSession2
{
	/**
	 * charset is filled by configure and the rest by isPrepared, and preprocessPacket reads all of
	 * them.
	 */
	private String host,user4,forwardedFor,credentials,charset;

	public MM1Session(String type,String name)
	{ super(type,name,new MixedRouter()); }

 	public final void finalize()
	{
		super.finalize();
		host=charset=user4=forwardedFor=credentials=null;
	}

	/**
	 * Each credential node becomes a SubscriberConfig, which isPrepared relies on when it casts
	 * the first credential.
	 */
	public final Transport toCredential(ConfigNode node)
	{ return new SubscriberConfig(node); }

	public final boolean isPrepared()
	{
		// Without a credential the fields keep their earlier values and the session reports itself
		// not ready.
		SubscriberConfig credential=(SubscriberConfig)getFirstCredential();
		if(credential==null)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
			SimpleLog.newBuffer("MM1Session",getName(),
			"loadUserProfiles").message("fail to get "+
			"authenticate !").flush();
			return false;
		}

		// url is inherited and is set here alongside this class's own fields.
		url=credential.getString("\\url",null);
		credential.getString("\\.type",null);
		host=credential.getString("\\host",null);
		user4=credential.getAccount();
		credential.getString("\\version",null);
		credential.getString("\\user_agent",null);
		credential.getString("\\subscriber",null);
		forwardedFor=credential.getString("\\x_forwarded_for",null);
		credentials=credential.getCredentials();
		return true;
	}

	public final boolean isExportable(SimplePacket packet)
	{
		// Client sessions export what they post (a transmitter the send request, a receiver the
		// notification and delivery report) and server sessions the rest. Other HTTP packets (the
		// GET that retrieves a message, plain responses) always pass.
		if(packet instanceof HttpMM1Packet)
			return isSessionTypeValid(getType(),((HttpMM1Packet)
			packet).getContentType());
		return packet instanceof Packet;
	}

	/**
	 * This is the mirror of isSessionTypeValid: each client type imports what the server type of
	 * its kind exports, and the reverse. A missing content type or an unknown session type rejects
	 * the packet.
	 */
	public final boolean isImportable(SimplePacket packet)
	{
		if(packet instanceof HttpMM1Packet)
		{
			String type=getType();
			String contentType=((HttpMM1Packet)packet).getContentType();
			if(contentType==null||contentType.length()<=0)
				return false;
			else if(type.equals("session.client.transmitter"))
				return MessageTypes.isConfirmation(contentType);
			else if(type.equals("session.client.receiver"))
				return MessageTypes.isNotifyRespOrAck(contentType);
			else if(type.equals("session.client.transceiver"))
				return MessageTypes.isDeliveryOrConfirmation(contentType);
			else if(type.equals("session.server.transmitter"))
				return MessageTypes.isSendReq(contentType);
			else if(type.equals("session.server.receiver"))
				return MessageTypes.isDeliveryOrNotification(contentType);
			else if(type.equals("session.server.transceiver"))
				return MessageTypes.isRequestOrAck(contentType);

			return false;
		}
		return packet instanceof Packet;
	}

	protected final boolean configure(ConfigNode config,File file)
	{
		// The charset is read only while it is unset, so the first configured value stays across
		// later configure calls; a missing key gives utf8.
		if(charset==null||charset.length()<=0)
			charset=config.getString("\\charset","utf8");
		return super.configure(config,file);
	}

	public final boolean preprocessPacket(SimplePacket packet)
	{
		if(packet instanceof HttpMM1Packet)
		{
			HttpMM1Packet request=(HttpMM1Packet)packet;
			// The charset goes on every HttpMM1Packet. The headers below are only added to multipart
			// requests.
			if(charset!=null&&charset.length()>0)
				request.setCharset(charset);
			if(request instanceof MultipartRequest)
			{
				MultipartRequest multipart=(MultipartRequest)request;
				if(host!=null&&host.length()>0)
				{
					// Proxy-Connection: Keep-Alive is sent only together with a Host header.
					multipart.setHeader("Host",host);
					multipart.setHeader("Proxy-Connection","Keep-Alive");
				}
				if(forwardedFor!=null&&forwardedFor.length()>0)
					multipart.setHeader("X-Forwarded-For",forwardedFor);
				// The Authorization header is added only when an account is set, with the stored
				// credentials placed after the Basic prefix.
				if(user4!=null&&user4.length()>0)
				{
					StringBuffer sb=new StringBuffer();
					sb.append("Basic ").append(credentials);
					request.setHeader("Authorization",sb.toString());
				}
			}
		}
		// Every packet, changed or not, goes on to the parent.
		return super.preprocessPacket(packet);
	}

	/**
	 * Static, so the export rule can be checked without a session. Each of the six types pairs
	 * with one MessageTypes check; for example, session.client.transmitter accepts only a send
	 * request, and any other type returns false.
	 */
	public static boolean isSessionTypeValid(String type,String contentType)
	{
		if(contentType==null||contentType.length()<=0)
			return false;
		else if(type.equals("session.client.transmitter"))
			return MessageTypes.isSendReq(contentType);
		else if(type.equals("session.client.receiver"))
			return MessageTypes.isDeliveryOrNotification(contentType);
		else if(type.equals("session.client.transceiver"))
			return MessageTypes.isRequestOrAck(contentType);
		else if(type.equals("session.server.transmitter"))
			return MessageTypes.isConfirmation(contentType);
		else if(type.equals("session.server.receiver"))
			return MessageTypes.isNotifyRespOrAck(contentType);
		else if(type.equals("session.server.transceiver"))
			return MessageTypes.isDeliveryOrConfirmation(contentType);

		return false;
	}
}
