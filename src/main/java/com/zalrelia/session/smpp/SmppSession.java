/*
 * Adapts an SMPP-style bind/unbind exchange to the PacketSession framework. isPrepared loads the
 * first credential and the address defaults, which login, isCloseable and the packet hooks then
 * read, so it must run before them. login binds outward as a client, and isCloseable waits for a
 * peer's bind, answers it as a server and fixes the session type from it. canDisconnect runs the
 * unbind handshake, and each of the three flips the authenticated flag only on success. The
 * classification methods tell the base class how to treat each command id, and the pre- and
 * postprocess hooks rewrite address fields of the two message kinds before delegating to the base.
 */
package com.zalrelia.session.smpp;

import com.zalrelia.StringUtil;
import com.zalrelia.address.AddressPrefixes;
import com.zalrelia.protocol.extchannel.ExtendedChannelCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.smpp.BindReceiver;
import com.zalrelia.j.smpp.BindReceiverResponse;
import com.zalrelia.j.smpp.BindRequest;
import com.zalrelia.j.smpp.BindResponse;
import com.zalrelia.j.smpp.BindTransceiver;
import com.zalrelia.j.smpp.BindTransceiverResponse;
import com.zalrelia.j.smpp.BindTransmitter;
import com.zalrelia.j.smpp.BindTransmitterResponse;
import com.zalrelia.j.smpp.CommandChecks;
import com.zalrelia.j.smpp.DeliverSm;
import com.zalrelia.j.smpp.EnquireLink;
import com.zalrelia.j.smpp.ErrorStatusNames;
import com.zalrelia.j.smpp.MessageRequest;
import com.zalrelia.j.smpp.Pdu;
import com.zalrelia.j.smpp.SubmitSm;
import com.zalrelia.j.smpp.UnbindRequest;
import com.zalrelia.j.smpp.UnbindResponse;
import com.zalrelia.n.profile.SystemTypeConfig;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.transactor.PacketSession;

public final class SmppSession extends PacketSession
{
	/**
	 * Credential set by isPrepared and null until then, so login and isCloseable depend on
	 * isPrepared having succeeded.
	 */
	private SystemTypeConfig authProfile;
	
	/**
	 * Type-of-number and numbering-plan values copied into bind addresses and message sources; 0
	 * when the profile lacks the key.
	 */
	private byte   addressTon;
	private byte   addressNpi;	
	/**
	 * Prefix handed to AddressPrefixes, stripped from destinations and added to sources; null when
	 * the profile has no prefix entry.
	 */
	private String addressPrefix;

	public SmppSession(String localeName, String localeType)
	{
		// Every session of this class is built over an ExtendedChannelCodec, which login,
		// isCloseable and canDisconnect cast getTransport() to.
		super(localeName, localeType, new ExtendedChannelCodec());
	}

	@Override
	public final void finalize()
	{
		super.finalize();
		
		// The references are dropped after the base cleanup has run.
		authProfile = null;
		
		addressPrefix = null;
	}

	@Override
	public final boolean isPrepared()
	{
		// Only the first credential is used, and a credential of another type makes this cast
		// throw.
		authProfile =   (SystemTypeConfig) getFirstCredential();
		
		if (authProfile == null)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SMPPSession", getName(), "loadUserProfiles").writeCString("fail to get authenticate !").flush();
			}
			
			return false;
		}

		// The defaults are re-read on every call, so a changed profile takes effect the next time
		// the session is prepared.
		addressTon = authProfile.get("\\address.ton", (byte) 0);
		addressNpi = authProfile.get("\\address.npi", (byte) 0);
		
		addressPrefix = authProfile.get("\\prefix", null);
		
		return true;
	}

	@Override
	public final boolean isRequest(SimplePacket pdu)
	{
		return CommandChecks.isRequestCommand(pdu.command);
	}

	@Override
	public final boolean isResponse(SimplePacket pdu)
	{
		return CommandChecks.isResponseCommand(pdu.command);
	}

	@Override
	public final boolean isEnquire(SimplePacket pdu)
	{
		// Each non-negative id is listed together with the same id with the high bit set, so for
		// example 4 and -2147483644 (4 | 0x80000000) both count as enquire traffic.
		switch (pdu.command)
		{
			case -2147483644:
			case -2147483643:
			case -2147483615:
			case -2147483389:
			case 4:
			case 5:
			case 33:
			case 259:
				{
					return true;
				}
			default:
				{
					return false;
				}
		}
	}

	@Override
	public final boolean isSupported(SimplePacket pdu)
	{
		// -2147483642 is 6 with the high bit set, so the request and its reply are both accepted.
		if ((pdu.command == 6) || (pdu.command == -2147483642))
		{
			return true;
		}

		return false;
	}

	@Override
	public final boolean isTransactional(SimplePacket pdu)
	{
		// Likewise, -2147483627 is 21 with the high bit set.
		if ((pdu.command == 21) || (pdu.command == -2147483627))
		{
			return true;
		}

		return false;
	}

	@Override
	public final boolean isExportable(SimplePacket pdu)
	{
		// Client types export the requests of their bind kind, and server types export the
		// matching responses.
		return SmppSession.isPduAllowedForSessionType(getType(), pdu.command);
	}

	@Override
	public final boolean isImportable(SimplePacket pdu)
	{
		String sessionType = getType();
		
		int commandId = pdu.command;

		// The mirror of isPduAllowedForSessionType: a client imports the responses of its bind
		// kind and a server imports the requests; an unknown type imports nothing.
		if (sessionType.equals("session.client.transmitter"))
		{
			return CommandChecks.isTransmitterResponseCommand(commandId);
		}
		else
		if (sessionType.equals("session.client.receiver"))
		{
			return CommandChecks.isReceiverResponseCommand(commandId);
		}
		else
		if (sessionType.equals("session.client.transceiver"))
		{
			return CommandChecks.isTransceiverResponseCommand(commandId);
		}
		else
		if (sessionType.equals("session.server.transmitter"))
		{
			return CommandChecks.isTransmitterCommand(commandId);
		}
		else
		if (sessionType.equals("session.server.receiver"))
		{
			return CommandChecks.isReceiverCommand(commandId);
		}
		else
		if (sessionType.equals("session.server.transceiver"))
		{
			return CommandChecks.isTransceiverCommand(commandId);
		}

		return false;
	}

	@Override
	protected final boolean preprocessPacket(SimplePacket pdu)
	{
		switch (pdu.command)
		{
			case 4:
				{
					// Command 4 carries a SubmitSm: its source gets the profile ton/npi, and its
					// destination loses the configured prefix.
					applyAddressDefaults(addressTon, addressNpi, (SubmitSm) pdu);

					// A missing destination is left as is, so only the ton/npi step applies.
					if (((SubmitSm) pdu).destination != null)
					{
						((SubmitSm) pdu).destination.address = AddressPrefixes.removePrefix(addressPrefix, ((SubmitSm) pdu).destination.address);
					}

					break;
				}
			case 5:
				{
					applyAddressDefaults(addressTon, addressNpi, (DeliverSm) pdu);

					if (((DeliverSm) pdu).destination != null)
					{
						((DeliverSm) pdu).destination.address = AddressPrefixes.removePrefix(addressPrefix, ((DeliverSm) pdu).destination.address);
					}

					break;
				}
		}
		
		return super.preprocessPacket(pdu);
	}

	@Override
	protected final boolean postprocessPacket(SimplePacket pdu)
	{
		switch (pdu.command)
		{
			case 4:
				{
					// Here the prefix goes the other way: it is added to the source address rather
					// than stripped from the destination.
					applyAddressDefaults(addressTon, addressNpi, (SubmitSm) pdu);

					if (((SubmitSm) pdu).source != null)
					{
						((SubmitSm) pdu).source.address = AddressPrefixes.addPrefix(addressPrefix, ((SubmitSm) pdu).source.address);
					}

					break;
				}
			case 5:
				{
					applyAddressDefaults(addressTon, addressNpi, (DeliverSm) pdu);

					if (((DeliverSm) pdu).source != null)
					{
						((DeliverSm) pdu).source.address = AddressPrefixes.addPrefix(addressPrefix, ((DeliverSm) pdu).source.address);
					}

					break;
				}
		}
		
		return super.postprocessPacket(pdu);
	}

	@Override
	public final boolean login()
	{
		BindRequest request;

		// The bind kind follows the session type; the receiver and transceiver binds are built
		// with sequence 0, which is overwritten below.
		if (SessionTypeChecks.isTransmitter(getType()))
		{
			request = new BindTransmitter();
		}
		else
		if (SessionTypeChecks.isReceiver(getType()))
		{
			request = new BindReceiver(0);
		}
		else
		if (SessionTypeChecks.isTransceiver(getType()))
		{
			request = new BindTransceiver(0);
		}
		else
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SMPPSession", getName(), "login").writeCString("invalid session type !").flush();
			}
			
			return false;
		}

		// authProfile must already be set by isPrepared; this runs outside the try, so a null
		// profile throws out of login instead of returning false.
		request.systemId = authProfile.getAccount();
		request.password = authProfile.getPassword();
		request.systemType = authProfile.get("\\system_type", null);
		request.interfaceVersion = authProfile.getVersion();

		// The address block is filled only when the bind object has one, with ton and npi taken
		// from the profile defaults.
		if (request.address != null)
		{
			request.address.typeOfNumber = addressTon;
			request.address.numberingPlanIndicator = addressNpi;
			request.address.address = authProfile.get("\\address", null);
		}

		// With build-when-data-available the bind uses sequence 1, otherwise the timer value; the
		// reply must echo this number.
		request.sequence = isBuildWhenDataAvailable() ? 1 : getTimer();

		if (!request.isValid())
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SMPPSession", getName(), "login").writeCString("invalid SMPP bind !").flush();
			}
			
			return false;
		}
			
		try
		{
			((ExtendedChannelCodec) getTransport()).writePacket(request);
			
			// Only one packet is read and taken as the bind reply, so any other packet arriving
			// first fails the login.
			Pdu response = (Pdu) ((ExtendedChannelCodec) getTransport()).readPacket();

			if (response == null)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SMPPSession", getName(), "login").writeCString("fail to read packet !").flush();
				}
				
				return false;
			}
			else
			// the response id is the request id with the high bit set
			if (response.command != (request.command | 0x80000000))
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SMPPSession", getName(), "login").writeCString("invalid bind response packet !").flush();
				}
				
				return false;
			}
			else	
			if (response.sequence != request.sequence)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SMPPSession", getName(), "login").writeCString("sequence is not according to previous !").flush();
				}
				
				return false;
			}
			else
			if (((BindResponse) response).error != 0)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SMPPSession", getName(), "login").startMessage().writeString(ErrorStatusNames.describe(((BindResponse) response).error)).writeString(" !").flush();
				}
				
				return false;
			}
			
			// Authentication is marked only after command, sequence and status have all been
			// checked.
			setAuthenticated(true);
			
			return true;
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SMPPSession", getName(), "login").writeThrowable(e, false).flush();
			}
			
			return false;
		}
	}

	@Override
	public final boolean isCloseable()
	{
		try
		{
			// On the server side the first packet from the peer must be a bind, and its kind
			// decides the session type used by later classification.
			final Pdu request = (Pdu) ((ExtendedChannelCodec) getTransport()).readPacket();

			if (request == null)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SMPPSession", getName(), "accept").writeCString("fail to read packet !").flush();
				}
				
				return false;
			}
			
			BindResponse response;

			switch (request.command)
			{
				case 1:
					{
						setType("session.server.receiver");

						// Each reply echoes the request's sequence so the peer can match it.
						response = new BindReceiverResponse(request.sequence);
						
						break;
					}
				case 2:
					{
						setType("session.server.transmitter");

						response = new BindTransmitterResponse(request.sequence);

						break;
					}
				case 9:
					{
						setType("session.server.transceiver");
						
						response = new BindTransceiverResponse(request.sequence);

						break;
					}
				default:
					{
						if (DebugFlags.isEnabled(-9214083362623324160L))
						{
							SimpleLog.newBuffer("SMPPSession", getName(), "accept").writeCString("invalid bind packet !").flush();
						}
						
						return false;
					}
			}

			// The reply names a fixed system id; its status starts at 0 and is replaced by the
			// first failing check.
			response.systemId = "examplegw";			
			response.error = 0;

			// The account is checked before the password, so a wrong account yields 15 even if the
			// password is also wrong.
			if (!StringUtil.matches(((BindRequest) request).systemId, authProfile.getAccount(), true))
			{
				response.error = 15;
			}
			else if (!StringUtil.matches(((BindRequest) request).password, authProfile.getPassword(), true))
			{
				response.error = 14;
			}
			else if (getParent() instanceof BaseGateway)
			{
				response.error = ((BaseGateway) getParent()).authorize(getType2(), getType()) ? 255 : 0;
			}

			((ExtendedChannelCodec) getTransport()).writePacket(response);
			
			// The reply is sent before the status is checked, so a rejected peer still receives it
			// and the method then returns false.
			if (response.error != 0)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SMPPSession", getName(), "accept").startMessage().writeString("invalid status(").writeInt(response.error).writeString(") !").flush();
				}
				
				return false;
			}
		
			setAuthenticated(true);
			
			return true;				
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SMPPSession", getName(), "accept").writeThrowable(e, false).flush();
			}
			
			return false;
		}
	}

	@Override
	public final boolean canDisconnect()
	{
		UnbindRequest request = new UnbindRequest();

		// The unbind sequence comes from getTimer, and the reply's sequence is not compared
		// against it.
		request.sequence = getTimer();

		try
		{
			((ExtendedChannelCodec) getTransport()).writePacket(request);
			
			Pdu response = (Pdu) ((ExtendedChannelCodec) getTransport()).readPacket();

			if (response == null)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SMPPSession", getName(), "logout").writeCString("fail to read packet !").flush();
				}
				
				return false;
			}	

			// If the peer sends command 6 instead of a reply, it gets an UnbindResponse carrying
			// its own sequence and status 0, and the unbind still counts as done.
			if (response.command == 6)
			{
				if (DebugFlags.isEnabled(1162210178838298624L))
				{
					SimpleLog.newBuffer("SMPPSession", getName(), "logout").writeCString("unbind request was received !").flush();
				}
				
				UnbindResponse response1 = new UnbindResponse(response.sequence);
				
				response1.error = 0;

				((ExtendedChannelCodec) getTransport()).writePacket(response1);
			}
			else if (response.command == -2147483642)
			{	
				if (DebugFlags.isEnabled(1162210178838298624L))
				{
					SimpleLog.newBuffer("SMPPSession", getName(), "logout").writeCString("unbind response was received !").flush();
				}
				
				// A reply with a non-zero status is only logged and still ends the session as
				// unbound.
				if ((response.error != 0) && DebugFlags.isEnabled(2315131683445145600L))
				{
					SimpleLog.newBuffer("SMPPSession", getName(), "logout").startMessage().writeString(ErrorStatusNames.describe(response.error)).writeString(" !").flush();
				}
			}
			else
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("SMPPSession", getName(), "logout").writeCString("invalid unbind response packet !").flush();
				}
				
				// Any other packet leaves the session authenticated and reports failure.
				return false;
			}

			setAuthenticated(false);

			return true;
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("SMPPSession", getName(), "logout").writeThrowable(e, false).flush();
			}
			
			return false;
		}
	}

	@Override
	public final boolean isSessionAuthenticated()
	{
		// Sends an enquire carrying a SessionInfo with session id and expiry -1, the current flags
		// and type, and priority 0, then lets the base class give the answer.
		EnquireLink enquire = new EnquireLink(0);

		enquire.sessionId  = -1L;
		
		SessionInfo info = new SessionInfo();

		info.setSessionId(-1L);
		info.setExpiry(-1L);
		info.setFlags(getFlags());
		info.setType(getType());
		info.setPriority(0);
		
		enquire.setParameter(info);
		
		sendPacket(enquire);
		
		return super.isSessionAuthenticated();
	}

	/**
	 * Client session types allow the requests of their bind kind and server types allow the
	 * matching responses; any other type string allows nothing.
	 */
	public static boolean isPduAllowedForSessionType(String sessionType, int commandId)
	{
		if (sessionType.equals("session.client.transmitter"))
		{
			return CommandChecks.isTransmitterCommand(commandId);
		}
		else
		if (sessionType.equals("session.client.receiver"))
		{
			return CommandChecks.isReceiverCommand(commandId);
		}
		else
		if (sessionType.equals("session.client.transceiver"))
		{
			return CommandChecks.isTransceiverCommand(commandId);
		}
		else
		if (sessionType.equals("session.server.transmitter"))
		{
			return CommandChecks.isTransmitterResponseCommand(commandId);
		}
		else
		if (sessionType.equals("session.server.receiver"))
		{
			return CommandChecks.isReceiverResponseCommand(commandId);
		}
		else
		if (sessionType.equals("session.server.transceiver"))
		{
			return CommandChecks.isTransceiverResponseCommand(commandId);
		}

		return false;
	}

	/**
	 * Only the source is stamped: a null source leaves the request untouched, and the destination
	 * ton/npi are never set here.
	 */
	private static void applyAddressDefaults(byte ton, byte npi, MessageRequest request)
	{
		if (request.source != null)
		{
			request.source.typeOfNumber = ton;
			request.source.numberingPlanIndicator = npi;
		}
	}
}
