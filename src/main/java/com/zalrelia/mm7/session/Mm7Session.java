package com.zalrelia.mm7.session;

import com.zalrelia.d.c.routing.plain.PlainRouter;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.j.session.BaseSession;
import com.zalrelia.j.session.IndexedSession;
import com.zalrelia.m.mm7.MessageTypes;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session2.HttpSession2;

/**
 * HTTP session of an MM7 gateway: the SOAP requests and responses that PlainRouter decodes pass
 * by the MM7 command they carry.
 */
public final class Mm7Session extends HttpSession2
{
	public Mm7Session(String type, String name)
	{
		super(type, name, new PlainRouter());
	}

	/**
	 * Client sessions export the requests (the sender's, the recipient's or both), server sessions
	 * the responses to them. Other HTTP packets (plain requests and responses) always pass.
	 */
	public final boolean isExportable(SimplePacket packet)
	{
		if (!isSoapPacket(packet))
			return packet instanceof Packet;
		String command = commandOf(packet);
		return command != null && matchesSessionType(getType(), command);
	}

	/**
	 * The mirror of isExportable: client sessions import what server sessions export.
	 */
	public final boolean isImportable(SimplePacket packet)
	{
		if (!isSoapPacket(packet))
			return packet instanceof Packet;
		String command = commandOf(packet);
		if (command == null)
			return false;
		String type = getType();
		if (type.equals("session.client.transmitter"))
			return MessageTypes.isSenderResponse(command);
		else if (type.equals("session.client.receiver"))
			return MessageTypes.isRecipientResponse(command);
		else if (type.equals("session.client.transceiver"))
			return MessageTypes.isSenderResponse(command) || MessageTypes.isRecipientResponse(command);
		else if (type.equals("session.server.transmitter"))
			return MessageTypes.isSenderRequest(command);
		else if (type.equals("session.server.receiver"))
			return MessageTypes.isRecipientRequest(command);
		else if (type.equals("session.server.transceiver"))
			return MessageTypes.isSenderRequest(command) || MessageTypes.isRecipientRequest(command);
		return false;
	}

	private static boolean isSoapPacket(SimplePacket packet)
	{
		return packet instanceof BaseSession || packet instanceof IndexedSession;
	}

	private static String commandOf(SimplePacket packet)
	{
		String command = null;
		if (packet instanceof BaseSession)
			command = ((BaseSession) packet).getCommandName();
		else if (packet instanceof IndexedSession)
			command = ((IndexedSession) packet).getCommandName();
		return (command != null && command.length() > 0) ? command : null;
	}

	/**
	 * Static so that the gateway can tell, for each session type, which commands it may send.
	 */
	public static boolean matchesSessionType(String type, String command)
	{
		if (command == null || command.length() <= 0)
			return false;
		else if (type.equals("session.client.transmitter"))
			return MessageTypes.isSenderRequest(command);
		else if (type.equals("session.client.receiver"))
			return MessageTypes.isRecipientRequest(command);
		else if (type.equals("session.client.transceiver"))
			return MessageTypes.isSenderRequest(command) || MessageTypes.isRecipientRequest(command);
		else if (type.equals("session.server.transmitter"))
			return MessageTypes.isSenderResponse(command);
		else if (type.equals("session.server.receiver"))
			return MessageTypes.isRecipientResponse(command);
		else if (type.equals("session.server.transceiver"))
			return MessageTypes.isSenderResponse(command) || MessageTypes.isRecipientResponse(command);
		return false;
	}
}
