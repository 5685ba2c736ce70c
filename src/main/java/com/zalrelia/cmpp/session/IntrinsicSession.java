/*
 * Handles the CMPP connect handshake from both ends on a CmppSession, except that a receiver-type
 * session skips it entirely. For any other type, login sends a ConnectRequest whose authenticator
 * is computed from the profile password, and accepts only a connect response that echoes its
 * sequence with status 0. isCloseable reads the peer's request, compares its address and
 * authenticator with values derived the same way, asks a BaseGateway parent to authorize, and
 * writes a CmppConnectResponse2. The authenticated flag and the session timer are the shared state
 * the two paths change.
 */
package com.zalrelia.cmpp.session;

import com.zalrelia.Codec;
import com.zalrelia.StringUtil;
import com.zalrelia.d.c.command.CommandFactory;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.j.cmpp.CmppConnectResponse2;
import com.zalrelia.j.cmpp.CmppConnectResultCode;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.j.cmpp.ConnectRequest;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.session.SessionTypeChecks;

/**
 * Declares no fields; profile, timer, transport and authenticated flag all belong to CmppSession.
 */
public final class IntrinsicSession extends CmppSession
{
	public IntrinsicSession(String name, String type)
	{
		super(name, type);
	}

	/**
	 * On the client side, a receiver-type session returns true at once, and every other type
	 * performs one exchange with no retry.
	 */
	@Override
	public final boolean login()
	{
		// A receiver-type session is marked authenticated without writing or reading any packet,
		// so the transport is never used on this path.
		if (SessionTypeChecks.isReceiver(this.getType()))
		{
			this.setAuthenticated(true);

			if (DebugFlags.isEnabled(1162210178838298624L)) {
				SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "login")
						.text("authentication was skipped for receiver !")
						.log();
			}

			return true;
		}

		Codec codec = new Codec();

		ConnectRequest request = new ConnectRequest();
		{
			// The codec supplies only the timestamp here, because the authenticator below is
			// computed from the password.
			request.timestamp = Codec.parseTimestamp(codec.getTimestampText());
			request.sourceAddress = this.profile.getSourceAddress();
			// The authenticator depends only on the profile password, so it is the same value on
			// every call for one profile.
			request.authenticatorSource = this.profile.computeAuthenticator(this.profile.getPassword());
			// The chosen sequence is the one the reply must echo.
			request.sequence = this.isBuildWhenDataAvailable() ? 1 : this.getTimer();
		}
		// An invalid request is dropped before the transport is used.
		if (!request.isValid())
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "login")
						.text("invalid CMPP connect !")
						.log();
			}

			return false;
		}

		try
		{
			((CommandFactory) this.getTransport()).writePacket(request);

			final CmppMessage response;
			// No reply, shown as a null read, counts as a failure and is not retried.
			if ((response = (CmppMessage) ((CommandFactory) this.getTransport()).readPacket()) == null)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "login")
							.text("fail to read packet !")
							.log();
				}

				return false;
			}
			// command id of a connect response
			if (response.command != -2147483647)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "login")
							.text("invalid connect response packet !")
							.log();
				}

				return false;
			}
			// For example, a request with sequence 5 and a reply with sequence 6 fail here.
			if (response.sequence != request.sequence)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "login")
							.text("sequence is not according to previous !")
							.log();
				}

				return false;
			}

			final CmppConnectResponse2 connRsp;
			// Any nonzero status fails, and its result text is logged.
			if ((connRsp = (CmppConnectResponse2) response).status != 0)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "login")
							.error()
							.append(CmppConnectResultCode.getConnectResultText(connRsp.status))
							.append(" !")
							.log();
				}

				return false;
			}

			// Set only after command, sequence and status have all passed.
			this.setAuthenticated(true);

			return true;
		}
		catch (Exception e)
		{
			// Exceptions from the exchange or the casts become false, with the flag unchanged.
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "login")
						.appendException(e, false)
						.log();
			}

			return false;
		}
	}

	/**
	 * On the accepting side, a receiver-type session is let through without reading a request;
	 * every other type must send one valid connect request.
	 */
	@Override
	public final boolean isCloseable()
	{
		// Same shortcut as in login: the session is marked authenticated and true is returned with
		// no packet exchanged.
		if (SessionTypeChecks.isReceiver(this.getType()))
		{
			this.setAuthenticated(true);

			if (DebugFlags.isEnabled(1162210178838298624L)) {
				SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "accept")
						.text("authentication was skipped for receiver !")
						.log();
			}

			return true;
		}

		try
		{
			final CmppMessage request;
			if ((request = (CmppMessage) ((CommandFactory) this.getTransport()).readPacket()) == null)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "accept")
							.text("fail to read packet !")
							.log();
				}

				return false;
			}
			// command id of a connect request
			if (request.command != 1)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "accept")
							.text("invalid connect packet !")
							.log();
				}

				return false;
			}

			final ConnectRequest connReq = (ConnectRequest) request;
			// A first sequence other than 1 is allowed; it is logged and the timer jumps past it.
			if (connReq.sequence != 1)
			{
				if (DebugFlags.isEnabled(2315131683445145600L))
				{
					SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "accept")
							.error()
							.append("sequence starts at ")
							.append(connReq.sequence)
							.log();
				}

				// For example, a peer starting at 20 sets the timer to 21.
				this.setTimer(connReq.sequence + 1);
			}

			final Codec codec = new Codec();
			{
				codec.setTimestamp(connReq.timestamp);
			}
			final CmppConnectResponse2 response = new CmppConnectResponse2(request.sequence);
			{
				response.version = connReq.version;
				// The expected value comes from the password in the same way as login's, so a peer
				// using the same password produces an identical authenticator.
				response.authenticatorIsmg = this.profile.computeAuthenticator(this.profile.getPassword());
				// status 2: source address mismatch, 3: authenticator mismatch
				if (!StringUtil.isEqual(connReq.sourceAddress, this.profile.getSourceAddress(), false))
				{
					response.status = 2;
				}
				else if (!StringUtil.isEqual(connReq.authenticatorSource, response.authenticatorIsmg, false))
				{
					response.status = 3;
				}
				else if (this.getParent() instanceof BaseGateway)
				{
					// authorize returning true gives -1 and false gives 0; without a BaseGateway
					// parent the status stays at its constructed value.
					response.status = ((BaseGateway) this.getParent()).authorize(this.getType2(), this.getType())
							? -1 : 0;
				}
			}
			((CommandFactory) this.getTransport()).writePacket(response);
			// The reply has already been written, so the peer sees the status even when this
			// returns false.
			if (response.status != 0)
			{
				if (DebugFlags.isEnabled(-9214083362623324160L))
				{
					SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "accept")
							.error()
							.append("invalid status(")
							.append(response.status)
							.append(") !")
							.log();
				}

				return false;
			}

			// Reached only when status is 0.
			this.setAuthenticated(true);

			return true;
		}
		catch (Exception e)
		{
			if (DebugFlags.isEnabled(-9214083362623324160L))
			{
				SimpleLog.newBuffer("IntrinsicSession", this.getLogName(), "accept")
						.appendException(e, false)
						.log();
			}

			return false;
		}
	}
}
