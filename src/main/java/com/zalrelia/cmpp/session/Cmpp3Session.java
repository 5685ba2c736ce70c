/*
 * Runs the CMPP 3.0 connect handshake on top of the CmppSession packet rules, in both roles. login
 * acts as the client: it builds a version 0x30 connect request, writes it and checks the single
 * reply. isCloseable acts as the server: it reads one connect request, checks it against the
 * profile, and always writes a response before deciding. Both methods read the inherited profile,
 * which the parent's isPrepared loads, so that must run first. Both also share the session timer
 * as the sequence source, and both skip the exchange entirely when the transport has no
 * Authenticator.
 */
package com.zalrelia.cmpp.session;

import com.zalrelia.Codec;
import com.zalrelia.StringUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.j.cmpp.CmppConnectResponse;
import com.zalrelia.j.cmpp.CmppConnectResponse2;
import com.zalrelia.j.cmpp.CmppConnectResultCode;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.j.cmpp.ConnectRequest;
import com.zalrelia.transport.auth.Authenticator;
import com.zalrelia.d.c.command.CommandFactory;
import com.zalrelia.d.c.command.ExtendedCommandFactory;

/**
 * 将CMPP30版本的链接协议独立出来的链接类. <br>
 * <p>
 *
 */
public class Cmpp3Session extends CmppSession {

    /*******************************************************************************
     * The constructors.                                                           *
     *******************************************************************************/
    /**
     * Instantiate a new object. <br>
     *
     * @param name The string that names the new session.
     * @param type The string for the session type.
     */
    public Cmpp3Session(String name, String type) {
        // Passes an ExtendedCommandFactory as the transport, where CmppSession's two-argument
        // constructor would use a plain CommandFactory.
        super(name, type, new ExtendedCommandFactory());
    }

    /*******************************************************************************
     * The overrides.                                                              *
     *******************************************************************************/
    /**
     * Login this session to the foreign server. <br>
     *
     * @return true means the session is logged in.
     */
    public boolean login() {
        Codec encoder = new Codec();
        ConnectRequest packet = new ConnectRequest();

        /*
         * Get the timestamp.
         */
        packet.version = 0x30; // CMPP 3.0
        // The same Codec instance is then handed to computeAuthenticator, so the timestamp and the
        // authenticator are both drawn from this one encoder.
        packet.timestamp = Codec.toInt(encoder.digest());

        /*
         * Prepare to send the connect packet.
         */
        packet.sourceAddress = profile.getEnterpriseCode();
        packet.authenticatorSource = profile.computeAuthenticator(encoder);
        // The reply must echo this value exactly, or the sequence check further down rejects it.
        packet.sequence = isBuildWhenDataAvailable() ? 1 : getTimer();
        // Validation runs before the no-authentication shortcut, so an invalid request fails login
        // even when no packets would be exchanged.
        if (!packet.isValid()) {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.newBuffer("CMPP3Session", getName2(), "login").message("invalid CMPP connect !").end();
            return false;
        }

        try {
            // instanceof is false for null as well, so a missing authenticator also marks the
            // session authenticated without touching the wire.
            if (!(((CommandFactory) getTransport()).getAuthenticator() instanceof Authenticator)) { // No authentication.
                setAuthenticated(true);

                if (DebugFlags.isEnabled(2315131683445145600L))
                    SimpleLog.newBuffer("CMPP3Session", getName2(), "login").message("authentication was skipped !").end();

                return true;
            }

            // Write the packet and get an CMPP_CONNECT_REP packet.
            ((CommandFactory) getTransport()).writePacket(packet);
            // The call blocks for exactly one packet; a null result, a wrong command or a wrong
            // sequence each end the login with false.
            CmppMessage message = (CmppMessage) ((CommandFactory) getTransport()).readPacket();

            if (message == null) {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPP3Session", getName2(), "login").message("fail to read packet !").end();

                return false;
            }

            // Any command value other than this one is treated as not being a connect response.
            if (message.command != -2147483647) {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPP3Session", getName2(), "login").message("invalid connect response packet !").end();

                return false;
            }

            if (message.sequence != packet.sequence) {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPP3Session", getName2(), "login").message("sequence is not according to previous !").end();

                return false;
            }

            // This cast depends on the reader producing a CmppConnectResponse2 for that command;
            // if it does not, the ClassCastException is caught below and login returns false.
            CmppConnectResponse2 connectPacket = (CmppConnectResponse2) message;

            if (connectPacket.status != 0) {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPP3Session", getName2(), "login").begin().append(
                            CmppConnectResultCode.getConnectResultText(connectPacket.status)).append(" !").end();

                return false;
            }

            setAuthenticated(true);
            return (true);
        } catch (Exception e) {
            // Every failure during the exchange lands here, so authentication is never set after
            // an exception.
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.newBuffer("CMPP3Session", getName2(), "login").append(e, false).end();

            return (false);
        }
    }

    /**
     * Tries to authenticate a remote client. <br>
     *
     * @return true means the client is authenticated.
     */
    public boolean isCloseable() {
        try {
            if (!(((CommandFactory) getTransport()).getAuthenticator() instanceof Authenticator)) { // No authentication.
                setAuthenticated(true);

                if (DebugFlags.isEnabled(2315131683445145600L))
                    SimpleLog.newBuffer("CMPP3Session", getName2(), "accept").message("authentication was skipped !").end();

                return true;
            }

            // Accept packet.
            CmppMessage message = (CmppMessage) ((CommandFactory) getTransport()).readPacket();

            if (message == null) {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPP3Session", getName2(), "accept").message("fail to read packet !").end();

                return false;
            }

            // Only a connect request is accepted as the first packet; anything else refuses the
            // client without sending a reply.
            if (message.command != 1) {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPP3Session", getName2(), "accept").message("invalid connect packet !").end();

                return false;
            }

            ConnectRequest packet = (ConnectRequest) message;

            // A client that starts at a sequence other than 1 moves the session's own numbering
            // past it. For example, a first sequence of 0x10 sets the timer to 0x11.
            if (packet.sequence != 1) {
                if (DebugFlags.isEnabled(2315131683445145600L))
                    SimpleLog.newBuffer("CMPP3Session", getName2(), "accept").begin().append(
                            "sequence starts at ").appendHex(packet.sequence).end();

                /*
                 * Set the initial sequence.
                 */
                setTimer(packet.sequence + 1);
            }

            /*
             * Prepare to authenticate the source address.
             */
            Codec encoder = new Codec();

            // The encoder is seeded with the client's timestamp, so the computed authenticator
            // depends on the request. That same value is both sent back and compared with the
            // client's authenticatorSource.
            encoder.update(packet.timestamp);
            // The response echoes the request's sequence and version, so the client's sequence
            // check can match it.
            CmppConnectResponse packet2 = new CmppConnectResponse(message.sequence);
            packet2.version = packet.version;
            packet2.authenticatorIsmg = profile.computeAuthenticator(encoder);

            // The checks run in order: a source address mismatch gives status 2 and takes
            // precedence over an authenticator mismatch, which gives status 3. The gateway is
            // consulted only when both match.
            if (!StringUtil.matches(packet.sourceAddress, profile.getEnterpriseCode(), false)) {
                packet2.status = 2;
            } else if (!StringUtil.matches(packet.authenticatorSource, packet2.authenticatorIsmg, false)) {
                packet2.status = 3;
            } else if (getParent() instanceof BaseGateway) {
                // authorize returning true sets the status to -1 and false sets it to 0; only 0
                // leads to success below.
                packet2.status = ((BaseGateway) getParent()).authorize(getType2(), getType()) ? -1 : 0;
            }

            // Write the packet and update the state.
            ((CommandFactory) getTransport()).writePacket(packet2);

            // The response is written before this check, so a rejected client still receives its
            // status.
            if (packet2.status != 0) {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPP3Session", getName2(), "accept").begin().append(
                            "invalid status(").append(packet2.status).append(") !").end();

                return false;
            }

            setAuthenticated(true);
            return (true);
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.newBuffer("CMPP3Session", getName2(), "accept").append(e, false).end();

            return (false);
        }
    }
}
