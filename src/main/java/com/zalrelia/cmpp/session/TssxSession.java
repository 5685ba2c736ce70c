/*
 * Runs the connect handshake for a CMPP-style session in both directions: login sends a
 * ConnectRequest and checks the reply, while isCloseable reads an incoming ConnectRequest, checks
 * it against the profile and writes a CmppConnectResponse2. Both methods skip the exchange for
 * receiver session types and only mark the session authenticated. Both use the transport cast to
 * CommandFactory and share the sequence counter through getTimer and setTimer. Any failure or
 * exception is logged and returned as false.
 */
package com.zalrelia.cmpp.session;

import com.zalrelia.Codec;
import com.zalrelia.StringUtil;
import com.zalrelia.d.c.command.CommandFactory;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.j.cmpp.CmppConnectResultCode;
import com.zalrelia.j.cmpp.CmppConnectResponse2;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.j.cmpp.ConnectRequest;

public final class TssxSession extends CmppSession
{
	public TssxSession(String key, String type)
	{
		super(key, type);
	}

	/**
	 * Returns true only when the reply has command -2147483647, echoes the request's sequence and
	 * carries status 0; every other path, including an exception, returns false instead of
	 * throwing.
	 */
	public final boolean login()
	{
		// no need authenticate
		if(SessionTypeChecks.isReceiver(getType()))
		{
			setAuthenticated(true);
			if(DebugFlags.isEnabled(1162210178838298624L))
				SimpleLog.newBuffer("TSSXSession", getLogTag(), "login").writeCString("authentication was skipped for receiver !").flush();
			return true;
		}

		// The timestamp bytes and the authenticator are both taken from this one Codec instance.
		final Codec codec = new Codec();

		final ConnectRequest request = new ConnectRequest();
		request.timestamp		= Codec.toTimestamp(codec.getBytes());
		request.sourceAddress	= this.profile.getUser();
		request.authenticatorSource	= this.profile.computeAuthenticator(codec);
		// Sequence is 1 when the session is built on data arrival and the current timer value
		// otherwise; the reply must echo this number, as checked below.
		request.sequence		= this.isBuildWhenDataAvailable() ? 1 : getTimer();
		if(request.isValid() == false)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("TSSXSession", getLogTag(), "login").writeCString("invalid CMPP connect !").flush();
			return false;
		}

		try
		{
			((CommandFactory)getTransport()).writePacket(request);

			final CmppMessage response = (CmppMessage)((CommandFactory)getTransport()).readPacket();
			if(response == null)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("TSSXSession", getLogTag(), "login").writeCString("fail to read packet !").flush();
				return false;
			}
			if(response.command != -2147483647)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("TSSXSession", getLogTag(), "login").writeCString("invalid connect response packet !").flush();
				return false;
			}
			if(response.sequence != request.sequence)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("TSSXSession", getLogTag(), "login").writeCString("sequence is not according to previous !").flush();
				return false;
			}
			// The cast depends on the command check above having passed.
			final CmppConnectResponse2 res = (CmppConnectResponse2)response;
			if(res.status != 0)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("TSSXSession", getLogTag(), "login").beginMessage().writeString(CmppConnectResultCode.getConnectResultText(res.status)).writeString(" !").flush();
				return false;
			}

			setAuthenticated(true);
			return true;
		}
		catch(Exception e)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("TSSXSession", getLogTag(), "login").appendException(e, false).flush();
		}
		return false;
	}

	/**
	 * Server side of the handshake: reads one packet, which must be command 1, and answers it with
	 * a CmppConnectResponse2 that carries the request's sequence.
	 */
	public final boolean isCloseable()
	{
		// no need authenticate
		if(SessionTypeChecks.isReceiver(getType()))
		{
			setAuthenticated(true);
			if(DebugFlags.isEnabled(1162210178838298624L))
				SimpleLog.newBuffer("TSSXSession", getLogTag(), "accept").writeCString("authentication was skipped for receiver !").flush();
			return true;
		}

		try
		{

			final CmppMessage request = (CmppMessage)((CommandFactory)getTransport()).readPacket();
			if(request == null)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("TSSXSession", getLogTag(), "accept").writeCString("fail to read packet !").flush();
				return false;
			}
			if(request.command != 1)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("TSSXSession", getLogTag(), "accept").writeCString("invalid connect packet !").flush();
				return false;
			}

			final ConnectRequest connect = (ConnectRequest)request;
			// A peer starting at a sequence other than 1 moves the local timer one past it; for
			// example, an incoming sequence of 40 leads to setTimer(41).
			if(connect.sequence != 1)
			{
				// --- adjust sequence starting point
				if(DebugFlags.isEnabled(2315131683445145600L))
					SimpleLog.newBuffer("TSSXSession", getLogTag(), "accept").beginMessage().writeString("sequence starts at ").resize(connect.sequence).flush();
				setTimer(connect.sequence + 1);	
				// ---
			}

			// Seeding the codec with the peer's timestamp lets computeAuthenticator produce the
			// value that is then compared with the peer's authenticatorSource.
			final Codec codec = new Codec();
			codec.setTimestamp(connect.timestamp);

			final CmppConnectResponse2 response = new CmppConnectResponse2(request.sequence);
			response.authenticatorIsmg = profile.computeAuthenticator(codec);

			// The first failing check wins: a wrong user gives status 2 and a mismatched
			// authenticator gives 3. When both match and the parent is a BaseGateway, authorize
			// returning true gives -1 and false gives 0. Without such a parent, the status keeps
			// the value set by the constructor.
			if(!StringUtil.matches(connect.sourceAddress, this.profile.getUser(), false)) response.status	= 2;
			else
			if(!StringUtil.matches(connect.authenticatorSource, response.authenticatorIsmg, false))	response.status	= 3;
			else
			if(this.getParent() instanceof BaseGateway) response.status	= ((BaseGateway)getParent()).authorize(getType2(), getType()) ? -1 : 0;
			((CommandFactory)getTransport()).writePacket(response);

			// The response is written before the status is checked, so a rejected peer still
			// receives its status code.
			if(response.status != 0)
			{
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("TSSXSession", getLogTag(), "accept").beginMessage().writeString("invalid status(").appendInt(response.status).writeString(") !").flush();
				return false;
			}

			setAuthenticated(true);
			return true;
		}
		catch (Exception e)
		{
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("TSSXSession", getLogTag(), "accept").appendException(e, false).flush();
			return false;
		}
	}
}
