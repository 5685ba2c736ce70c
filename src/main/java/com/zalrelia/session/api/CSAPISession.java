/*
 * Runs a CSAPI session over SOAP packets routed through a MediaRouter, admitting operations by
 * session type and signing withdraw-subscription requests. isPrepared must succeed before packets
 * flow, because it loads the CsapiAuthenticator and source device id that fillOrderRequest,
 * preprocessPacket and postprocessPacket read. Outgoing withdrawSubscriptionRequest payloads get a
 * Base64 authenticator computed from six of their fields, and incoming ones are rejected unless
 * the same computation reproduces the authenticator they carry. isSessionAllowed decides what is
 * exported and isSessionAllowedReversed what is imported, with client and server roles mirrored.
 */
package com.zalrelia.session.api;

import com.zalrelia.SimpleTime;
import com.zalrelia.StringUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.http.HttpRequestPlain;
import com.zalrelia.http.soap.SoapPacket;
import com.zalrelia.n.profile.CsapiAuthenticator;
import com.zalrelia.d.c.routing.media.MediaRouter;
import com.zalrelia.m.soap.MessageTypeChecker;
import com.zalrelia.subscription2.WithdrawSubscriptionRequest;
import com.zalrelia.m.g.subscription.ParlayBaseMessage;

/**
 * CSAPI接口会话。
 */
public final class CSAPISession
	extends ParlaySession
{
	/**
	 * Read from the authenticator key \\src_device_id in isPrepared; null when that key is absent.
	 */
	private String sourceDeviceId;	//源设备标识
	private CsapiAuthenticator authenticator;

	public CSAPISession(String type, String name)
	{
		super(type, name, new MediaRouter());
	}
	public final void finalize()
	{
		super.finalize();
		authenticator = null;
		sourceDeviceId = null;
	}

	public final boolean isPrepared()
	{
		// The first credential is cast to CsapiAuthenticator, so a credential of another type
		// throws ClassCastException; a null one makes preparation fail before the parent is
		// consulted.
		authenticator = (CsapiAuthenticator) getFirstCredential();
		if (authenticator == null)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("CSAPISession", getName(), "loadUserProfiles").writeCString("fail to get authenticate !").flush();
			return false;
		}

		//取得源设备标识
		sourceDeviceId = authenticator.getString("\\src_device_id", null);

		return super.isPrepared();
	}

	public final boolean isExportable(SimplePacket packet)
	{
		return ((packet instanceof SoapPacket) ? isSessionAllowed(getType(), ((SoapPacket) packet).getOperation()) : false);
	}
	public final boolean isImportable(SimplePacket packet)
	{
		return ((packet instanceof SoapPacket) ? isSessionAllowedReversed(getType(), ((SoapPacket) packet).getOperation()) : false);
	}
	protected final boolean isAsyncCommand(String command)
	{
		// command must be non-null; only these three operation names are handled asynchronously.
		if (command.equals("modifyUserNumberRequest"))
			return true;
		else if (command.equals("withdrawSubscriptionRequest"))
			return true;
		else if (command.equals("subscriptionUpdateNotifyRequest"))
			return true;
		else
			return false;
	}
	protected final void fillOrderRequest(ParlayBaseMessage message)
	{
		// The parent fills first; below, the device id, enterprise code and timestamp are copied
		// in only where the message field is null or empty, so values already set are kept.
		super.fillOrderRequest(message);

		//填写源设备标识
		if ((sourceDeviceId != null) && (sourceDeviceId.length() > 0) && ((message.srcDeviceId == null) || (message.srcDeviceId.length() <= 0)))
			message.srcDeviceId = sourceDeviceId;

		//填写企业编码
		if ((enterpriseCode != null) && (enterpriseCode.length() > 0) && ((message.spId == null) || (message.spId.length() <= 0)))
			message.spId = enterpriseCode;

		if ((message.timeStamp == null) || (message.timeStamp.length() <= 0))
		{//填写时间戳
			SimpleTime current = new SimpleTime();
			// The timestamp is the date with '-' separators, a literal T, the time with ':'
			// separators and a fixed .000Z suffix, so milliseconds are always written as zero.
			message.timeStamp = current.formatDate("-") + 'T' + current.formatTime(":") + ".000Z";
		}
	}
	public final boolean preprocessPacket(SimplePacket packet)
	{
		super.preprocessPacket(packet);

		//加密认证码
		String operation;
		if (packet instanceof HttpRequestPlain)
		{
			if (((operation = ((HttpRequestPlain) packet).getOperation()) != null) && operation.equals("withdrawSubscriptionRequest"))
			{//验证码
				WithdrawSubscriptionRequest request = (WithdrawSubscriptionRequest) ((HttpRequestPlain) packet).getPayload();
				// The fields go to the authenticator in this order, and postprocessPacket must use
				// the same order to reproduce the value. A null or empty signature leaves
				// request.authenticator unchanged.
				byte[] signature = authenticator.authenticateFields(request.timeStamp, request.userIdType, request.userId, request.idType, request.productId, request.srcDeviceId);
				if ((signature != null) && (signature.length > 0))
					request.authenticator = com.zalrelia.codec.Base64.encode(signature);
			}
		}

		// The method's result is the parent's answer after the authenticator has been written into
		// the payload.
		return super.preprocessPacket(packet);
	}
	public final boolean postprocessPacket(SimplePacket packet)
	{
		super.postprocessPacket(packet);

		//验证认证码
		String operation;
		if (packet instanceof HttpRequestPlain)
		{
			if (((operation = ((HttpRequestPlain) packet).getOperation()) != null) && operation.equals("withdrawSubscriptionRequest"))
			{//验证码
				WithdrawSubscriptionRequest request = (WithdrawSubscriptionRequest) ((HttpRequestPlain) packet).getPayload();
				byte[] signature = authenticator.authenticateFields(request.timeStamp, request.userIdType, request.userId, request.idType, request.productId, request.srcDeviceId);

				// Recomputes the authenticator from the received fields and compares it with the
				// one carried in the request; a mismatch rejects the packet before the parent
				// postprocess step runs.
				String source = com.zalrelia.codec.Base64.encode(signature);
				String dest = request.authenticator;
				if (!StringUtil.matches(source, dest, true))
				{
					if (DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("CSAPISession", getName(), "postprocess").newLine().writeString("invalid authenticator(").writeString(dest).writeString(") !").flush();
					return false;
				}
			}
		}

		return super.postprocessPacket(packet);
	}

	public static boolean isSessionAllowed(String type, String operation)
	{
		if ((operation == null) || (operation.length() <= 0))
		    return false;
		else if (type.equals("session.client.transmitter"))
			return MessageTypeChecker.isWithdrawSubscriptionRequest(operation);
		else if (type.equals("session.client.receiver"))
			return MessageTypeChecker.isUserNumberOrUpdateRequest(operation);
		else if (type.equals("session.client.transceiver"))
			return MessageTypeChecker.isWithdrawRequestOrUserNumberResponse(operation);
		//反向
		else if (type.equals("session.server.transmitter"))
			return MessageTypeChecker.isWithdrawSubscriptionResponse(operation);
		else if (type.equals("session.server.receiver"))
			return MessageTypeChecker.isUserNumberOrUpdateResponse(operation);
		else if (type.equals("session.server.transceiver"))
			return MessageTypeChecker.isWithdrawResponseOrUserNumberRequest(operation);
		else
			return false;
	}
	/**
	 * Each type here accepts what the opposite role exports in isSessionAllowed: for example
	 * session.client.transmitter exports withdraw subscription requests and imports withdraw
	 * subscription responses, which session.server.transmitter exports.
	 */
	private static boolean isSessionAllowedReversed(String type, String operation)
	{
		if ((operation == null) || (operation.length() <= 0))
		    return false;
		else if (type.equals("session.client.transmitter"))
			return MessageTypeChecker.isWithdrawSubscriptionResponse(operation);
		else if (type.equals("session.client.receiver"))
			return MessageTypeChecker.isUserNumberOrUpdateResponse(operation);
		else if (type.equals("session.client.transceiver"))
			return MessageTypeChecker.isWithdrawResponseOrUserNumberRequest(operation);
		//反向
		else if (type.equals("session.server.transmitter"))
			return MessageTypeChecker.isWithdrawSubscriptionRequest(operation);
		else if (type.equals("session.server.receiver"))
			return MessageTypeChecker.isUserNumberOrUpdateRequest(operation);
		else if (type.equals("session.server.transceiver"))
			return MessageTypeChecker.isWithdrawRequestOrUserNumberResponse(operation);
		else
			return false;
	}
}
