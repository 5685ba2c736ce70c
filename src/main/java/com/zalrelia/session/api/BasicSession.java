/*
 * Admits SOAP packets to a session by operation name according to the session's type string, and
 * routes media through a SecureMediaRouter. Signatures are the configured password:
 * computeSignature returns it, isValidReversePassword matches against it, and no command counts as
 * asynchronous.
 */
package com.zalrelia.session.api;

import com.zalrelia.StringUtil;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.http.soap.SoapPacket;
import com.zalrelia.d.c.routing.media.SecureMediaRouter;
import com.zalrelia.soap.common.BaseMessageTypes;

/**
 * 基本会话类。
 */

public final class BasicSession
	extends ParlaySession
{
	public BasicSession(String type, String name)
	{
		super(type, name, new SecureMediaRouter());
	}
	public final boolean isExportable(SimplePacket packet)
	{
		// Packets that are not SoapPacket are refused; a SOAP packet is admitted when
		// isSessionAllowed accepts its operation for this session's type.
		return ((packet instanceof SoapPacket) ? isSessionAllowed(getType(), ((SoapPacket) packet).getOperation()) : false);
	}
	protected final boolean isAsyncCommand(String command)
	{
		return false;
	}
	protected final boolean isValidReversePassword(String reverseSignature, String sourceSignature)
	{
		return StringUtil.matches(reverseSignature, password, true);
	}
	protected final String computeSignature(String signature)
	{
		// The incoming signature plays no part; each call returns the password field as it stands.
		return password;
	}

	/**
	 * A null or empty operation, or an unknown type, is refused. client.transceiver allows
	 * client.transmitter's requests plus client.receiver's notifications; server.transceiver
	 * allows server.transmitter's responses plus server.receiver's answers to notifications.
	 */
	public static boolean isSessionAllowed(String type, String operation)
	{
		// type must be non-null once operation is non-empty, since type.equals would throw
		// NullPointerException; for example type session.server.receiver with an outbound response
		// operation returns true.
		if ((operation == null) || (operation.length() <= 0))
		    return false;
		else if (type.equals("session.client.transmitter"))
			return BaseMessageTypes.isOutboundRequest(operation);
		else if (type.equals("session.client.receiver"))
			return BaseMessageTypes.isInboundRequest(operation);
		else if (type.equals("session.client.transceiver"))
			return (BaseMessageTypes.isOutboundRequest(operation) || BaseMessageTypes.isInboundRequest(operation));
		//反向
		else if (type.equals("session.server.transmitter"))
			return BaseMessageTypes.isInboundResponse(operation);
		else if (type.equals("session.server.receiver"))
			return BaseMessageTypes.isOutboundResponse(operation);
		else if (type.equals("session.server.transceiver"))
			return (BaseMessageTypes.isInboundResponse(operation) || BaseMessageTypes.isOutboundResponse(operation));
		else
			return false;
	}
}
