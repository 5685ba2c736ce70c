/*
 * MpcpSession runs one MPCP link over its own CommandRouter transport. isPrepared loads the
 * authenticator profile, which both login (client side) and isCloseable (server-side acceptance)
 * dereference, so it must succeed before either is called. login writes a request and reads a
 * single reply in place, while isCloseable reads the peer's login, sets the session type from it
 * and writes the response. The session type string then decides which commands isExportable and
 * isImportable accept, with client and server types mirroring each other. Failures are logged when
 * the debug flag is on and returned as false rather than thrown.
 */
package com.zalrelia.mpcp.session;

import com.zalrelia.StringUtil;
import com.zalrelia.d.c.routing.command.CommandRouter;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.j.mpcp.MpcpActiveTest;
import com.zalrelia.j.mpcp.MpcpCommand;
import com.zalrelia.j.mpcp.MpcpLogin;
import com.zalrelia.j.mpcp.MpcpLoginResponse;
import com.zalrelia.j.mpcp.MpcpLogout;
import com.zalrelia.j.mpcp.MpcpLogoutResponse;
import com.zalrelia.j.mpcp.MpcpPacket;
import com.zalrelia.j.mpcp.MpcpStatus;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.n.profile.MpcpAuthenticator;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.transactor.PacketSession;

/**
 * Session for one MPCP login, either client or server, over the MPCP codec. The login type is 0
 * for submit, 1 for deliver and 2 for both; the authenticator is the profile's MD5 over account,
 * password and sequence.
 */
public final class MpcpSession extends PacketSession
{
	/**
	 * Set by isPrepared and cleared by finalize; login and isCloseable call methods on it without
	 * a null check.
	 */
	private MpcpAuthenticator profile;

	public MpcpSession(String type, String name)
	{
		// login, isCloseable and canDisconnect cast getTransport back to this CommandRouter to
		// write and read packets directly.
		super(type, name, new CommandRouter());
	}

	public final void finalize()
	{
		super.finalize();

		profile = null;
	}

	public final boolean isPrepared()
	{
		// Only the first credential is consulted; one that is not an MpcpAuthenticator makes this
		// cast throw instead of returning false.
		profile = (MpcpAuthenticator) getFirstCredential();

		if (profile == null)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("MPCPSession", getName(), "loadUserProfiles").message("fail to get authenticate !").flush();
			}

			return false;
		}

		return true;
	}

	public final boolean isRequest(SimplePacket packet)
	{
		return MpcpCommand.isRequestCommand(packet.command);
	}

	public final boolean isResponse(SimplePacket packet)
	{
		return MpcpCommand.isResponseCommand(packet.command);
	}

	/**
	 * Submit and deliver and their responses carry messages.
	 */
	public final boolean isEnquire(SimplePacket packet)
	{
		switch (packet.command)
		{
			// Each negative case is the positive command with only bit 31 set, e.g. 3 | 0x80000000
			// is -2147483645 as an int.
			case 3:
			case 4:
			case -2147483645:
			case -2147483644:
				return true;
			default:
				return false;
		}
	}

	public final boolean isSupported(SimplePacket packet)
	{
		// These are the same two values canDisconnect treats as a peer's logout and as the logout
		// response.
		return (packet.command == 2) || (packet.command == -2147483646);
	}

	public final boolean isTransactional(SimplePacket packet)
	{
		return (packet.command == 8) || (packet.command == -2147483640);
	}

	public final boolean isExportable(SimplePacket packet)
	{
		// Uses the current type, which isCloseable may change, so the answer for a packet can
		// differ before and after a login is accepted.
		return isPacketForSession(getType(), packet.command);
	}

	/**
	 * A client imports what the server of the same kind exports, and the other way round.
	 */
	public final boolean isImportable(SimplePacket packet)
	{
		// Types are matched exactly and case-sensitively; any other type, including one not yet
		// set by acceptance, imports nothing.
		String type = getType();

		if (type.equals("session.client.transmitter"))
		{
			return MpcpCommand.isServerSubmitCommand(packet.command);
		}
		if (type.equals("session.client.receiver"))
		{
			return MpcpCommand.isServerDeliverCommand(packet.command);
		}
		if (type.equals("session.client.transceiver"))
		{
			return MpcpCommand.isServerCommand(packet.command);
		}
		if (type.equals("session.server.transmitter"))
		{
			return MpcpCommand.isClientSubmitCommand(packet.command);
		}
		if (type.equals("session.server.receiver"))
		{
			return MpcpCommand.isClientDeliverCommand(packet.command);
		}
		if (type.equals("session.server.transceiver"))
		{
			return MpcpCommand.isClientCommand(packet.command);
		}

		return false;
	}

	public final boolean login()
	{
		MpcpLogin request = new MpcpLogin();

		if (SessionTypeChecks.isTransmitter(getType()))
		{
			request.loginType = 0;
		}
		else if (SessionTypeChecks.isReceiver(getType()))
		{
			request.loginType = 1;
		}
		else if (SessionTypeChecks.isTransceiver(getType()))
		{
			request.loginType = 2;
		}
		else
		{
			// A type matching none of the three checks ends the login before anything is written.
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("MPCPSession", getName(), "login").message("invalid session type !").flush();
			}

			return false;
		}

		// The same sequence feeds the authenticator below and must come back unchanged in the
		// reply, which the check further down enforces.
		request.sequence = isBuildWhenDataAvailable() ? 1 : getTimer();
		request.spId = profile.getAccount();
		request.authenticatorSource = profile.authenticateSequence(request.sequence);

		if (!request.isValid())
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("MPCPSession", getName(), "login").message("invalid MPCP login !").flush();
			}

			return false;
		}

		try
		{
			((CommandRouter) getTransport()).writePacket(request);

			// Exactly one packet is read; if any other packet arrives first, the login fails
			// instead of waiting for the right one.
			MpcpPacket response = (MpcpPacket) ((CommandRouter) getTransport()).readPacket();

			if (response == null)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("MPCPSession", getName(), "login").message("fail to read packet !").flush();
				}

				return false;
			}

			if (response.command != -2147483647)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("MPCPSession", getName(), "login").message("invalid login response packet !").flush();
				}

				return false;
			}

			if (response.sequence != request.sequence)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("MPCPSession", getName(), "login").message("sequence is not according to previous !").flush();
				}

				return false;
			}

			if (response.error != 0)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("MPCPSession", getName(), "login").start().append(MpcpStatus.statusName(response.error)).append(" !").flush();
				}

				return false;
			}

			// Reached only when the reply is present, is the login response command, echoes the
			// sequence and carries status 0.
			setAuthenticated(true);

			return true;
		}
		catch (Exception e)
		{
			// Any exception is caught here, including a ClassCastException when the reply is not
			// an MpcpPacket.
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("MPCPSession", getName(), "login").appendException(e, false).flush();
			}

			return false;
		}
	}

	/**
	 * Accepts a login on the server side: the login type sets the session type, and the status is
	 * 16 for another account, 17 for a wrong authenticator and 18 for an unknown login type.
	 */
	public final boolean isCloseable()
	{
		try
		{
			MpcpPacket packet = (MpcpPacket) ((CommandRouter) getTransport()).readPacket();

			if (packet == null)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("MPCPSession", getName(), "accept").message("fail to read packet !").flush();
				}

				return false;
			}

			if (packet.command != 1)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("MPCPSession", getName(), "accept").message("invalid login packet !").flush();
				}

				return false;
			}

			// The cast relies on a command-1 packet decoding as MpcpLogin; anything else ends in
			// the catch below.
			MpcpLogin request = (MpcpLogin) packet;
			// The response echoes the peer's sequence, whatever the outcome.
			MpcpLoginResponse response = new MpcpLoginResponse(request.sequence);

			switch (request.loginType)
			{
				case 0:
					setType("session.server.transmitter");
					break;
				case 1:
					setType("session.server.receiver");
					break;
				case 2:
					setType("session.server.transceiver");
					break;
				default:
					response.error = 18;
			}

			// Computed from the peer's sequence with the local profile, sent back in every
			// response, and compared below with what the peer sent.
			response.authenticatorSp = profile.authenticateSequence(request.sequence);

			// An unknown login type keeps its status; otherwise the first failing check sets it.
			if (response.error == 0)
			{
				if (!StringUtil.isEqual(request.spId, profile.getAccount(), false))
				{
					response.error = 16;
				}
				else if (!StringUtil.isEqual(request.authenticatorSource, response.authenticatorSp, false))
				{
					response.error = 17;
				}
				else if (getParent() instanceof BaseGateway)
				{
					// Only a BaseGateway parent is asked; a true result from authorize gives
					// status 20 and false leaves 0, while other parents skip this step.
					response.error = ((BaseGateway) getParent()).authorize(getType2(), getType()) ? 20 : 0;
				}
			}

			((CommandRouter) getTransport()).writePacket(response);

			// The response has already been written, so the peer gets the status even on failure,
			// and a type set above stays set.
			if (response.error != 0)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("MPCPSession", getName(), "accept").start().append("invalid status(").append(response.error).append(") !").flush();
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
				SimpleLog.newBuffer("MPCPSession", getName(), "accept").appendException(e, false).flush();
			}

			return false;
		}
	}

	/**
	 * Logs out; a logout from the peer crossing ours is answered and also counts.
	 */
	public final boolean canDisconnect()
	{
		MpcpLogout request = new MpcpLogout();

		// The logout sequence comes from the timer and is not compared with the reply's sequence.
		request.sequence = getTimer();

		try
		{
			((CommandRouter) getTransport()).writePacket(request);

			MpcpPacket response = (MpcpPacket) ((CommandRouter) getTransport()).readPacket();

			if (response == null)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("MPCPSession", getName(), "logout").message("fail to read packet !").flush();
				}

				return false;
			}

			// A crossing logout from the peer is answered with its own sequence, and no further
			// reply to our logout is awaited.
			if (response.command == 2)
			{
				((CommandRouter) getTransport()).writePacket(new MpcpLogoutResponse(response.sequence));
			}
			else if (response.command != -2147483646)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("MPCPSession", getName(), "logout").message("invalid logout response packet !").flush();
				}

				return false;
			}

			// Cleared both when our logout is answered and when the peer's crossing logout is.
			setAuthenticated(false);

			return true;
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("MPCPSession", getName(), "logout").appendException(e, false).flush();
			}

			return false;
		}
	}

	/**
	 * Queues an active test carrying the session info before the inherited check.
	 */
	public final boolean isSessionAuthenticated()
	{
		MpcpActiveTest test = new MpcpActiveTest();

		// The test and its parameter both carry session id -1, while the flags and type come from
		// this session.
		test.sessionId = -1L;

		SessionInfo parameter = new SessionInfo();

		parameter.setSessionId(-1L);
		parameter.setFlags(getFlags());
		parameter.setType(getType());

		test.setParameter(parameter);

		sendPacket(test);

		// The result is the inherited check's; the test has been handed to sendPacket whatever
		// that result is.
		return super.isSessionAuthenticated();
	}

	/**
	 * Which commands a session of the given type sends.
	 */
	public static boolean isPacketForSession(String type, int command)
	{
		// For example, a server receiver sends server deliver commands, which a client receiver
		// accepts in isImportable; unknown types return false.
		if (type.equals("session.client.transmitter"))
		{
			return MpcpCommand.isClientSubmitCommand(command);
		}
		if (type.equals("session.client.receiver"))
		{
			return MpcpCommand.isClientDeliverCommand(command);
		}
		if (type.equals("session.client.transceiver"))
		{
			return MpcpCommand.isClientCommand(command);
		}
		if (type.equals("session.server.transmitter"))
		{
			return MpcpCommand.isServerSubmitCommand(command);
		}
		if (type.equals("session.server.receiver"))
		{
			return MpcpCommand.isServerDeliverCommand(command);
		}
		if (type.equals("session.server.transceiver"))
		{
			return MpcpCommand.isServerCommand(command);
		}

		return false;
	}
}
