/*
 * Runs an SPAPI session over SOAP packets routed through a WrappedMediaRouter, admitting
 * operations by session type through SoapOperationCheck. isSessionAllowed governs export and
 * isSessionAllowedReversed governs import. The reversed table gives each client type what the
 * matching server type exports, and the reverse. Signatures are the configured password, and four
 * notification or withdrawal commands are asynchronous.
 */
package com.zalrelia.session.api;

import com.zalrelia.StringUtil;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.http.soap.SoapPacket;
import com.zalrelia.d.c.routing.media.WrappedMediaRouter;
import com.zalrelia.ctcc.soap.SoapOperationCheck;

/**
 * SPAPI接口会话。
 */

public final class SPAPISession
	extends ParlaySession
{
	public SPAPISession(String type, String name)
	{
		super(type, name, new WrappedMediaRouter());
	}
	public final boolean isExportable(SimplePacket packet)
	{
		return ((packet instanceof SoapPacket) ? isSessionAllowed(getType(), ((SoapPacket) packet).getOperation()) : false);
	}
	public final boolean isImportable(SimplePacket packet)
	{
		// A non-SOAP packet is refused for import as well as for export.
		return ((packet instanceof SoapPacket) ? isSessionAllowedReversed(getType(), ((SoapPacket) packet).getOperation()) : false);
	}
	protected final boolean isAsyncCommand(String command)
	{
		// command must be non-null; only these four operation names are handled asynchronously,
		// all others synchronously.
		if (command.equals("notifyManagementInfoReq"))
			return true;
		else if (command.equals("serviceConsumeNotifyReq"))
			return true;
		else if (command.equals("orderRelationUpdateNotifyReq"))
			return true;
		else if (command.equals("spWithdrawSubscriptionReq"))
			return true;
		else
			return false;
	}
	protected final boolean isValidReversePassword(String reverseSignature, String sourceSignature)
	{
		// Matches the received reverse signature against the password; sourceSignature is not
		// consulted.
		return StringUtil.matches(reverseSignature, password, true);
	}
	protected final String computeSignature(String signature)
	{
		return password;
	}

	public static boolean isSessionAllowed(String type, String operation)
	{
		// A null or empty operation is refused before type is read, and an unrecognized type is
		// refused. Example: session.client.receiver exports notify requests, while
		// session.server.receiver exports notify returns.
		if ((operation == null) || (operation.length() <= 0))
		    return false;
		else if (type.equals("session.client.transmitter"))
			return SoapOperationCheck.isSpWithdrawSubscriptionRequest(operation);
		else if (type.equals("session.client.receiver"))
			return SoapOperationCheck.isNotifyRequest(operation);
		else if (type.equals("session.client.transceiver"))
			return SoapOperationCheck.isWithdrawOrNotifyAnyKind(operation);
		//反向
		else if (type.equals("session.server.transmitter"))
			return SoapOperationCheck.isSpWithdrawSubscriptionReturn(operation);
		else if (type.equals("session.server.receiver"))
			return SoapOperationCheck.isNotifyReturn(operation);
		else if (type.equals("session.server.transceiver"))
			return SoapOperationCheck.isWithdrawOrNotifyRequestOrReturn(operation);
		else
			return false;
	}
	/**
	 * For example session.client.receiver imports notify returns, the operations
	 * session.server.receiver exports in isSessionAllowed.
	 */
	private static boolean isSessionAllowedReversed(String type, String operation)
	{
		if ((operation == null) || (operation.length() <= 0))
		    return false;
		else if (type.equals("session.client.transmitter"))
			return SoapOperationCheck.isSpWithdrawSubscriptionReturn(operation);
		else if (type.equals("session.client.receiver"))
			return SoapOperationCheck.isNotifyReturn(operation);
		else if (type.equals("session.client.transceiver"))
			return SoapOperationCheck.isWithdrawOrNotifyRequestOrReturn(operation);
		//反向
		else if (type.equals("session.server.transmitter"))
			return SoapOperationCheck.isSpWithdrawSubscriptionRequest(operation);
		else if (type.equals("session.server.receiver"))
			return SoapOperationCheck.isNotifyRequest(operation);
		else if (type.equals("session.server.transceiver"))
			return SoapOperationCheck.isWithdrawOrNotifyAnyKind(operation);
		else
			return false;
	}
}
