/*
 * Carries out both ends of an SMGP login exchange over an ExtendedCodec: login writes a login
 * packet and checks the reply, while isCloseable reads an incoming login, answers it and decides
 * whether to accept it. Both sides use version 48 and map transmitter, receiver and transceiver to
 * login modes 0, 1 and 2. Each side gets the authenticator from the profile through a Codec: the
 * client after drawing a fresh timestamp, the server after loading the client's timestamp. Success
 * on either side marks the session authenticated.
 */
package com.zalrelia.smgp.session;

import com.zalrelia.Codec;
import com.zalrelia.StringUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.j.smgp.SmgpLogin;
import com.zalrelia.j.smgp.SmgpLoginResponse;
import com.zalrelia.j.smgp.SmgpPacket;
import com.zalrelia.j.smgp.StatusText;
import com.zalrelia.protocol.extended.BaseCodec;
import com.zalrelia.protocol.extended.ExtendedCodec;

public final class Smgp3Session
	extends SmgpSession
{
//---------------------------------------------------------------------------

	public Smgp3Session(String x, String y)
	{
		super(x,y,new ExtendedCodec());
	}

//---------------------------------------------------------------------------

	public final boolean login()
	{
		// nextTimestamp is drawn from the same Codec that computeAuthenticator receives next.
		// isCloseable on the other side loads this formatted timestamp into its own Codec before
		// making the same call.
		Codec codec = new Codec();
		SmgpLogin login = new SmgpLogin();
		login.version = 48;
		login.timestamp = Codec.format(codec.nextTimestamp());
		login.clientId = profile.getClientId();
		login.authenticatorClient = profile.computeAuthenticator(codec);
		// The login mode follows the session type; any other type fails before anything is
		// written.
		if(SessionTypeChecks.isTransmitter(getType()))
			login.loginMode = 0;
		else if(SessionTypeChecks.isReceiver(getType()))
			login.loginMode = 1;
		else if(SessionTypeChecks.isTransceiver(getType()))
			login.loginMode = 2;
		else {
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SMGP3Session",getLogName(),"login").appendMessage("invalid type of session !").flush();
			return false;
		}
		// The sequence is 1 when isBuildWhenDataAvailable holds and the current getTimer() value
		// otherwise; the reply is expected to echo it.
		login.sequence = isBuildWhenDataAvailable()? 1: getTimer();
		if(!login.isValid()) {
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SMGP3Session",getLogName(),"login").appendMessage("invalid SMGP login !").flush();
			return false;
		}
		try {
			((BaseCodec)getTransport()).writePacket(login);
			// The reply must exist and carry the login-response command constant; otherwise the
			// login fails.
			SmgpPacket pkt = (SmgpPacket)((BaseCodec)getTransport()).readPacket();
			if(pkt == null) {
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SMGP3Session",getLogName(),"login").appendMessage("fail to read packet !").flush();
				return false;
			}else if(pkt.command != -2147483647) {
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SMGP3Session",getLogName(),"login").appendMessage("invalid login response packet !").flush();
				return false;
			}else if(pkt.sequence != login.sequence) {
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SMGP3Session",getLogName(),"login").
					appendMessage("sequence is not according to previous !").flush();
				// A sequence mismatch is only logged, and the timer moves to one past the reply's
				// sequence; the login still goes on to the status check.
				setTimer(pkt.sequence + 1);
			}
			SmgpLoginResponse resp = (SmgpLoginResponse)pkt;
			// A non-zero status is logged through StatusText and fails the login, while zero marks
			// the session authenticated.
			if(resp.status != 0) {
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SMGP3Session",getLogName(),"login").appendHeader().append(StatusText.statusText(resp.status)).append(" !").flush();
				return false;
			}
			setAuthenticated(true);
			return true;
		}catch(Exception e2) {
			// I/O or cast failures during the exchange are logged and reported as a failed login.
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SMGP3Session",getLogName(),"login").appendException(e2,false).flush();
			return false;
		}
	}

//---------------------------------------------------------------------------

	public final boolean isCloseable()
	{
		try {
			// The peer's first packet must carry command 1 and is then treated as an SmgpLogin.
			SmgpPacket pkt = (SmgpPacket)((BaseCodec)getTransport()).readPacket();
			if(pkt == null) {
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SMGP3Session",getLogName(),"accept").appendMessage("fail to read packet !").flush();
				return false;
			}else if(pkt.command != 1) {
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SMGP3Session",getLogName(),"accept").appendMessage("invalid connect packet !").flush();
				return false;
			}else if(pkt.sequence != 1) {
				if(DebugFlags.isEnabled(2315131683445145600L))
					SimpleLog.newBuffer("SMGP3Session",getLogName(),"accept").appendHeader().append("sequence starts at ").appendValue(pkt.sequence).flush();
				// A first sequence other than 1 is only logged, and the timer moves one past it,
				// so sequence 7 sets the timer to 8.
				setTimer(pkt.sequence + 1);
			}
			SmgpLogin login = (SmgpLogin)pkt;
			// The client's login mode picks the server-side type, reversing the mapping in login;
			// an unknown mode fails without any reply being sent.
			switch(login.loginMode) {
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
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SMGP3Session",getLogName(),"accept").appendHeader().append("invalid login_mode(").append(login.loginMode).append(") !").flush();
				return false;
			}
			Codec codec = new Codec();
			// Loading the client's timestamp means both sides give computeAuthenticator a Codec
			// carrying the same timestamp.
			codec.setTimestamp(login.timestamp);
			SmgpLoginResponse resp = new SmgpLoginResponse(pkt.sequence);
			resp.version = 48;
			resp.status = 0;
			resp.authenticatorServer = profile.computeAuthenticator(codec);
			// The checks run in order and the first failure wins: a client id mismatch gives 49,
			// an authenticator mismatch 21 and a version other than 48 gives 22. Otherwise, under
			// a BaseGateway parent, a true result from authorize gives 2 and false leaves 0.
			if(!StringUtil.matches(login.clientId,profile.getClientId(),false))
				resp.status = 49;
			else if(!StringUtil.matches(login.authenticatorClient,resp.authenticatorServer,false))
				resp.status = 21;
			else if(login.version != 48)
				resp.status = 22;
			else if(getParent() instanceof BaseGateway)
				resp.status = ((BaseGateway)getParent()).authorize(getType2(),getType())?
					2: 0;
			((BaseCodec)getTransport()).writePacket(resp); // send response
			// The response is written before the status is judged, so a rejected peer still
			// receives its status code.
			if(resp.status != 0) {
				if(DebugFlags.isEnabled(-9214083362623324160L))
					SimpleLog.newBuffer("SMGP3Session",getLogName(),"accept").appendHeader().append("invalid status(").append(resp.status).append(") !").flush();
				return false;
			}
			setAuthenticated(true);
			return true;
		}catch(Exception e2) {
			if(DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("SMGP3Session",getLogName(),"accept").appendException(e2,false).flush();
			return false;
		}
	}

//---------------------------------------------------------------------------
}

/* vi: set ts=4: */
