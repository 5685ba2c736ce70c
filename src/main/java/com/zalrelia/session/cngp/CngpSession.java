/*
 * Adapts a packet session to the CNGP protocol. It classifies packets by command code, rewrites
 * submit and deliver packets on their way through, and performs the login, accept and exit
 * handshakes over a LegacyCommandFactory transport. isPrepared loads the credential and its
 * enterprise code, service code and prefix into fields that login, isCloseable, preprocessPacket
 * and postprocessPacket read, so it has to succeed first. Export filtering comes from the session
 * type through the static isPacketOfMode, and import filtering through its mirrored table in
 * isImportable.
 */
package com.zalrelia.session.cngp;

import com.zalrelia.Codec;
import com.zalrelia.HexFormat;
import com.zalrelia.StringUtil;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.d.c.packet.LegacyCommandFactory;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.n.profile.CngpAuthenticator;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.transactor.PacketSession;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.cngp.CNGPLogin;
import com.zalrelia.cngp.CNGPLoginResponse;
import com.zalrelia.cngp.CNGPSubmit;
import com.zalrelia.cngp.CngpActiveTest;
import com.zalrelia.cngp.CngpCommand;
import com.zalrelia.cngp.CngpDeliver;
import com.zalrelia.cngp.CngpErrorCode;
import com.zalrelia.cngp.CngpExit;
import com.zalrelia.cngp.CngpExitResponse;
import com.zalrelia.cngp.CngpPacket;
import com.zalrelia.address.AddressPrefixes;

public final class CngpSession extends PacketSession
{
// +++ variables
	private CngpAuthenticator	auth;
	/**
	 * Number prefix that preprocessPacket strips from destination numbers and postprocessPacket
	 * adds to source numbers; it may be null.
	 */
	private String		prefix;
	/**
	 * Optional; when non-empty, applyCodes forces it onto the start of a submit's srcTermId.
	 */
	private String		serviceCode;
	/**
	 * Required by isPrepared and copied into submit.spId by applyCodes.
	 */
	private String		enterpriseCode;
// ---

// +++ constructor
	public CngpSession(String key, String type)
	{
		// The handshakes below cast getTransport() to LegacyCommandFactory, matching the factory
		// passed here.
		super(key, type, new LegacyCommandFactory());
	}
// ---

	public final void finalize()
	{
		// Releases the credential and the codes after the parent's own cleanup.
		super.finalize();

		this.auth			= null;
		this.prefix			= null;
		this.serviceCode	= null;
		this.enterpriseCode	= null;
	}

	/**
	 * Fails when no credential is found, or when its enterprise code is null or empty; the service
	 * code and prefix are optional and may stay null.
	 */
	public final boolean isPrepared()
	{
		// --- extract authenticate
		this.auth = (CngpAuthenticator)this.getFirstCredential();
		if(this.auth == null)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("CNGPSession", getLogTag(), "loadUserProfiles").writeCString("fail to get authenticate !").flush();
			return false;
		}
		this.enterpriseCode = auth.getProperty("\\enterprise_code", null);
		if(this.enterpriseCode == null || enterpriseCode.length() <= 0)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("CNGPSession", getLogTag(), "loadUserProfiles").writeCString("invalid enterprise code !").flush();
			return false;
		}
		this.serviceCode	= auth.getProperty("\\service_code", null);
		this.prefix			= auth.getProperty("\\prefix", null);

		return true;
	}

	public final boolean isRequest(SimplePacket packet)
	{
		return CngpCommand.isRequestCode(packet.command);
	}
	public final boolean isResponse(SimplePacket packet)
	{
		return CngpCommand.isResponseCode(packet.command);
	}
	/**
	 * Returns true for exactly six command codes, three positive and three negative; every other
	 * code gives false.
	 */
	public final boolean isEnquire(SimplePacket packet)
	{
		switch(packet.command)
		{
			case -2147483646:	return true;
			case -2147483645:	return true;
			case -2147483643:	return true;
			case 2:				return true;
			case 3:				return true;
			case 5:				return true;
			default:			return false;
		}
	}
	/**
	 * Only commands 6 and -2147483642, the same pair that canDisconnect handles, count as
	 * supported.
	 */
	public final boolean isSupported(SimplePacket packet)
	{
		if(packet.command == 6 || packet.command == -2147483642) return true;
		return false;
	}
	/**
	 * Only commands 4 and -2147483644 count as transactional.
	 */
	public final boolean isTransactional(SimplePacket packet)
	{
		if(packet.command == 4 || packet.command == -2147483644) return true;
		return false;
	}
	/**
	 * Delegates to isPacketOfMode with this session's type.
	 */
	public final boolean isExportable(SimplePacket packet)
	{
		return isPacketOfMode(this.getType(), packet.command);
	}
	/**
	 * Mirrors isPacketOfMode: each type gets the check that isPacketOfMode gives to the opposite
	 * side. For example, a client transmitter imports what isAcceptedFromSp allows and exports
	 * what isAcceptedFromSmg allows. An unknown type imports nothing, and getType() must not be
	 * null.
	 */
	public final boolean isImportable(SimplePacket packet)
	{
		final String	type	= this.getType();
		final int		code	= packet.command;

		if(type.equals("session.client.transmitter"))	return CngpCommand.isAcceptedFromSp(code);
		else
		if(type.equals("session.client.receiver"))		return CngpCommand.isSendableToSp(code);
		else
		if(type.equals("session.client.transceiver"))	return CngpCommand.isSpDirected(code);
		else
		if(type.equals("session.server.transmitter"))	return CngpCommand.isAcceptedFromSmg(code);
		else
		if(type.equals("session.server.receiver"))		return CngpCommand.isSendableToSmg(code);
		else
		if(type.equals("session.server.transceiver"))	return CngpCommand.isSmgDirected(code);

		return false;
	}

	/**
	 * Command 2 is cast to CNGPSubmit and command 3 to CngpDeliver; all other commands go straight
	 * to the parent.
	 */
	protected final boolean preprocessPacket(SimplePacket packet)
	{
		switch(packet.command)
		{
			case	2:
			{
				final CNGPSubmit	submit = (CNGPSubmit)packet;

				applyCodes(this.serviceCode, this.enterpriseCode, submit);

				// Strips the prefix from each destination number; postprocessPacket adds it back
				// on the source number.
				submit.destTermIds = AddressPrefixes.removePrefixFromAll(this.prefix, submit.destTermIds);

				// convert the content to gb2312
				if(submit.msgFmt == 8)
				{
					// Format 8 content is re-encoded as gb2312 through TextCodec and marked as
					// format 15. msgLength is recomputed because the byte count changes with the
					// encoding. Null or empty content still gets the new format but is otherwise
					// left alone.
					submit.msgFmt = 15;
					if(submit.msgContent != null && submit.msgContent.length > 0)
					{
						submit.msgContent = TextCodec.encodeText(submit.msgContent, "gb2312");
						submit.msgLength  = submit.msgContent != null ? submit.msgContent.length : 0;
					}
				}
			}
			break;

			case 3:
			{
				final CngpDeliver	deliver = (CngpDeliver)packet;

				deliver.destTermId = AddressPrefixes.removePrefix(this.prefix, deliver.destTermId);

				// convert the content to gb2312
				if(deliver.msgFmt == 8)
				{
					deliver.msgFmt = 15;
					if(deliver.msgContent != null && deliver.msgContent.length > 0)
					{
						deliver.msgContent = TextCodec.encodeText(deliver.msgContent, "gb2312");
						deliver.msgLength  = deliver.msgContent != null ? deliver.msgContent.length : 0;
					}
				}
			}
			break;
		}

		return super.preprocessPacket(packet);
	}

	/**
	 * Inverse of preprocessPacket for the same two commands: format 15 becomes 8 with the content
	 * decoded from gb2312, and the prefix is prepended to the source number instead of being
	 * removed from the destinations. applyCodes runs here too, so submit codes are forced both
	 * ways.
	 */
	protected final boolean postprocessPacket(SimplePacket packet)
	{
		switch(packet.command)
		{
			case	2:
			{
				final CNGPSubmit	submit = (CNGPSubmit)packet;

				applyCodes(this.serviceCode, this.enterpriseCode, submit);

				submit.srcTermId = AddressPrefixes.addPrefix(this.prefix, submit.srcTermId);

				// convert the content back from gb2312
				if(submit.msgFmt == 15)
				{
					submit.msgFmt = 8;
					if(submit.msgContent != null && submit.msgContent.length > 0)
					{
						submit.msgContent = TextCodec.decodeText(submit.msgContent, "gb2312");
						submit.msgLength  = submit.msgContent != null ? submit.msgContent.length : 0;
					}
				}
			}
			break;

			case 3:
			{
				final CngpDeliver	deliver = (CngpDeliver)packet;

				deliver.srcTermId = AddressPrefixes.addPrefix(this.prefix, deliver.srcTermId);

				// convert the content back from gb2312
				if(deliver.msgFmt == 15)
				{
					deliver.msgFmt = 8;
					if(deliver.msgContent != null && deliver.msgContent.length > 0)
					{
						deliver.msgContent = TextCodec.decodeText(deliver.msgContent, "gb2312");
						deliver.msgLength  = deliver.msgContent != null ? deliver.msgContent.length : 0;
					}
				}
			}
			break;
		}

		return super.postprocessPacket(packet);
	}


	/**
	 * Client side of the login; it reads this.auth without a null check, so isPrepared must have
	 * succeeded before this is called.
	 */
	public final boolean login()
	{
		final Codec codec = new Codec();

		final CNGPLogin login = new CNGPLogin();
		login.version 				= 16;
		login.timestamp				= Codec.toTimestamp(codec.getBytes());
		login.clientId				= this.auth.getUser();
		login.authenticatorClient	= this.auth.buildAuthenticator(codec);
		// Login mode follows the session type: transmitter 0, receiver 1, transceiver 2. Any other
		// type aborts before anything is sent.
		if(SessionTypeChecks.isTransmitter(this.getType()))
			login.loginMode	= 0;
		else
		if(SessionTypeChecks.isReceiver(this.getType()))
			login.loginMode	= 1;
		else
		if(SessionTypeChecks.isTransceiver(this.getType()))
			login.loginMode	= 2;
		else
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("CNGPSession", getLogTag(), "login").writeCString("invalid type of session !").flush();
			return false;
		}
		// Sequence is 1 when building on data arrival and the current timer otherwise; the reply
		// must carry the same sequence.
		login.sequence			= this.isBuildWhenDataAvailable() ? 1 : getTimer();
		if(login.isValid() == false)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("CNGPSession", getLogTag(), "login").writeCString("invalid CNGP connect !").flush();
			return false;
		}

		try
		{
			((LegacyCommandFactory)getTransport()).writePacket(login);

			// Success needs a reply with command -2147483647, the request's sequence and error 0;
			// the error code is turned into text only for the log.
			final CngpPacket response = (CngpPacket)((LegacyCommandFactory)getTransport()).readPacket();
			if(response == null)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "login").writeCString("fail to read packet !").flush();
				return false;
			}
			if(response.command != -2147483647)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "login").writeCString("invalid login response packet !").flush();
				return false;
			}
			if(response.sequence != login.sequence)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "login").writeCString("sequence is not according to previous !").flush();
				return false;
			}
			final CNGPLoginResponse loginResponse = (CNGPLoginResponse)response;
			if(loginResponse.error != 0)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "login").beginMessage().writeString(CngpErrorCode.describe(loginResponse.error)).writeString(" !").flush();
				return false;
			}

			setAuthenticated(true);
			return true;
		}
		catch(Exception e)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("CNGPSession", getLogTag(), "login").appendException(e, false).flush();
			return false;
		}
	}

	/**
	 * Server side of the login: reads one packet, which must be command 1, sets this session's
	 * type from its loginMode, then validates it and writes a CNGPLoginResponse.
	 */
	public final boolean isCloseable()
	{
		try
		{
			final CngpPacket request = (CngpPacket)((LegacyCommandFactory)getTransport()).readPacket();
			if(request == null)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "accept").writeCString("fail to read packet !").flush();
				return false;
			}
			if(request.command != 1)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "accept").writeCString("invalid login packet !").flush();
				return false;
			}

			// Any starting sequence other than 1 moves the local timer one past it; for example,
			// 0x10 makes the timer 0x11.
			if(request.sequence != 1)
			{
				// --- adjust sequence starting point
				if(DebugFlags.isEnabled(2315131683445145600L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "accept").beginMessage().writeString("sequence starts at 0x")
						.writeString(HexFormat.toHex(request.sequence)).flush();
				setTimer(request.sequence + 1);
				// ---
			}

			final CNGPLogin login = (CNGPLogin)request;
			// The peer's loginMode overwrites this session's type before authorization, so the
			// type passed to authorize below is the one set here.
			switch(login.loginMode)
			{
				case 0:	setType("session.server.transmitter"); break;
				case 1:	setType("session.server.receiver"); break;
				case 2:	setType("session.server.transceiver"); break;
				default:
				{
					if(DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("CNGPSession", getLogTag(), "accept").beginMessage().writeString("invalid login_mode(")
							.appendInt(login.loginMode).writeString(") !").flush();
					return false;
				}
			}

			final Codec codec = new Codec();
			// Seeding the codec with the peer's timestamp makes buildAuthenticator reproduce the
			// value the client is compared against.
			codec.setTimestamp(login.timestamp);

			final CNGPLoginResponse response = new CNGPLoginResponse(request.sequence);
			response.error					= 0;
			response.authenticatorServer	= this.auth.buildAuthenticator(codec);

			// The first failing check wins: an unknown client id gives 49, an authenticator
			// mismatch 21, and a version other than 16 gives 22. Otherwise a BaseGateway parent's
			// authorize result maps true to 2 and false to 0. The response is written whatever the
			// outcome, before the error check.
			if(!StringUtil.matches(login.clientId, this.auth.getUser(), false))				response.error	= 49;
			else
			if(!StringUtil.matches(login.authenticatorClient, response.authenticatorServer, false))	response.error	= 21;
			else
			if(login.version != 16)									response.error	= 22;
			else
			if(this.getParent() instanceof BaseGateway)										response.error	= ((BaseGateway)this.getParent()).authorize(getType2(), this.getType()) ? 2 : 0;
			((LegacyCommandFactory)getTransport()).writePacket(response);

			if(response.error != 0)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "accept").beginMessage().writeString("invalid status(")
						.appendInt(response.error).writeString(") !").flush();
				return false;
			}

			setAuthenticated(true);
			return true;
		}
		catch(Exception e)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("CNGPSession", getLogTag(), "accept").appendException(e, false).flush();
			return false;
		}
	}

	/**
	 * Sends an exit with the current timer as its sequence and reads one packet. A peer exit
	 * request (command 6) is answered with an exit response echoing its sequence. An exit response
	 * (-2147483642) is accepted even with a non-zero error, which is only logged. Both cases clear
	 * authentication and return true; anything else returns false and leaves authentication as it
	 * was.
	 */
	public final boolean canDisconnect()
	{
		final CngpExit exit = new CngpExit();
		exit.sequence = this.getTimer();

		try
		{
			((LegacyCommandFactory)getTransport()).writePacket(exit);

			final CngpPacket response = (CngpPacket)((LegacyCommandFactory)getTransport()).readPacket();
			if(response == null)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "logout").writeCString("fail to read packet !").flush();
				return false;
			}
			if(response.command == 6)
			{
				if(DebugFlags.isEnabled(1162210178838298624L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "logout").writeCString("exit request was received !").flush();

				final CngpExitResponse	exitResponse = new CngpExitResponse(response.sequence);
				exitResponse.error	= 0;

				((LegacyCommandFactory)getTransport()).writePacket(exitResponse);
			}
			else 
			if(response.command == -2147483642)
			{
				if(DebugFlags.isEnabled(1162210178838298624L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "logout").writeCString("exit response was received !").flush();

				if(response.error != 0)
					if(DebugFlags.isEnabled(-9214083362623324160L))
						SimpleLog.newBuffer("CNGPSession", getLogTag(), "logout").beginMessage().writeString("invalid status(")
							.appendInt(response.error).writeString(") !").flush();
			}
			else
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("CNGPSession", getLogTag(), "logout").writeCString("invalid exit response packet !").flush();
				return false;
			}

			this.setAuthenticated(false);
			return true;
		}
		catch(Exception e)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("CNGPSession", getLogTag(), "logout").appendException(e, false).flush();
			return false;
		}
	}

	/**
	 * Before deferring to the parent check, sends a CngpActiveTest carrying a SessionInfo with
	 * this session's flags and type, id and timeout -1, and status 0.
	 */
	public final boolean isSessionAuthenticated()
	{
		// --- send a packet carrying the session info
		final CngpActiveTest packet = new CngpActiveTest();
		packet.sessionId = -1L;
		final SessionInfo info = new SessionInfo();
		info.setTimeout(-1L);
		info.setId(-1L);
		info.setFlags(this.getFlags());
		info.setType(this.getType());
		info.setStatus(0);
		packet.setParameter(info);
		sendPacket(packet);
		// ---

		return super.isSessionAuthenticated();
	}

// +++ static
	public static boolean isPacketOfMode(String type, int command)
	{
		// Maps each of the six session type strings to one CngpCommand predicate: client types use
		// the Smg-side checks and server types the Sp-side ones. An unknown type returns false,
		// and a null type throws NullPointerException from equals.
		if(type.equals("session.client.transmitter"))	return CngpCommand.isAcceptedFromSmg(command);
		else
		if(type.equals("session.client.receiver"))		return CngpCommand.isSendableToSmg(command);
		else
		if(type.equals("session.client.transceiver"))	return CngpCommand.isSmgDirected(command);
		else
		if(type.equals("session.server.transmitter"))	return CngpCommand.isAcceptedFromSp(command);
		else
		if(type.equals("session.server.receiver"))		return CngpCommand.isSendableToSp(command);
		else
		if(type.equals("session.server.transceiver"))	return CngpCommand.isSpDirected(command);

		return false;
	}

	private static void applyCodes(String serviceCode, String enterpriseCode, final CNGPSubmit submit)
	{
		// A null or empty code leaves the matching field untouched.
		if(enterpriseCode != null && enterpriseCode.length() > 0) submit.spId = enterpriseCode;
		if(serviceCode != null && serviceCode.length() > 0)
		{
			final String original = submit.srcTermId;
			if(original == null || original.length() <= 0)
				submit.srcTermId = serviceCode;
			else
			{
				if(!original.startsWith(serviceCode))
				{
					submit.srcTermId = serviceCode;
					// Keeps the tail beyond the service code's length. For example, service code
					// 1234 with srcTermId 99887 gives 12347. An original no longer than the code,
					// such as 12, becomes just 1234, and 12345678, which already starts with 1234,
					// is left unchanged.
					if(original.length() > serviceCode.length()) submit.srcTermId = new StringBuffer().append(submit.srcTermId).append(original.substring(serviceCode.length())).toString();
				}
			}
		}
	}
// ---
}
