/*
 * Adapts a generic packet session to the SMIAS message set. It classifies command codes, rewrites
 * submit and deliver packets in the two packet hooks, and runs the bind, accept and terminate
 * handshakes over a ChannelCodec transport. isPrepared loads the first credential into the profile
 * field and caches the enterprise code, service code and prefix. login, isCloseable and the packet
 * hooks then read those values, so isPrepared has to succeed before they run. The handshakes write
 * and read packets directly on the transport, one at a time, and set the authenticated flag when
 * they succeed; the session type string decides both the bind type sent and which commands may
 * pass in each direction.
 */
package com.zalrelia.smias.session;

import com.zalrelia.StringUtil;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.n.profile.ConnectionImpl;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.transactor.PacketSession;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.smias.BindRequest;
import com.zalrelia.smias.CreateRequest;
import com.zalrelia.smias.DeliverRequest;
import com.zalrelia.smias.MessageHeader;
import com.zalrelia.smias.MessageType;
import com.zalrelia.smias.SessionQuery;
import com.zalrelia.j.mpcp.MpcpStatus;
import com.zalrelia.smias.SmiasSubmit;
import com.zalrelia.smias.SmiasTerminate;
import com.zalrelia.smias.SmiasTerminateResponse;
import com.zalrelia.protocol.channel.ChannelCodec;
import com.zalrelia.address.AddressPrefixes;

public final class SmiasSession extends PacketSession {
    /**
     * Credential taken from the parent by isPrepared. login and isCloseable dereference it, so it
     * is null until that call succeeds and again after finalize.
     */
    private ConnectionImpl profile;
    /**
     * Address prefix stripped from addresses by preprocessPacket and added back by
     * postprocessPacket; it stays null if the profile has no prefix value.
     */
    private String prefix;
    /**
     * Service code forced onto submit source addresses by applyRequestHeader; a null or empty
     * value leaves the source unchanged.
     */
    private String serviceCode;
    /**
     * Enterprise code from the profile; isPrepared only succeeds when it is non-empty, and
     * applyRequestHeader copies it into each submit's spId.
     */
    private String enterpriseCode;

    // ===============================================================================
    public SmiasSession(final String parent, final String name) {
        // Each session gets its own ChannelCodec, which the handshake methods later get back by
        // casting getTransport().
        super(parent, name, new ChannelCodec());
    }

    // ===============================================================================
    public final void finalize() {
        // Runs the parent cleanup first, then drops the references to the profile and its cached
        // values.
        super.finalize();

        this.profile = null;

        this.prefix = null;
        this.serviceCode = null;
        this.enterpriseCode = null;
    }

    // ===============================================================================
    public final boolean isPrepared() {
        // Reloads from the first credential on every call; a credential that is not a
        // ConnectionImpl throws ClassCastException here.
        this.profile = (ConnectionImpl)getFirstCredential();

        if (this.profile == null) {
            if (DebugFlags.isEnabled(-9214083362623324160L)) {
                SimpleLog.newBuffer("SMIASSession", getSessionName(), "loadUserProfiles").message("fail to get authenticate !").flush();
            }

            return false;
        }

        // Only the enterprise code is mandatory; service code and prefix are read afterwards and
        // may be null.
        this.enterpriseCode = this.profile.getValue("\\enterprise_code", null);

        // An empty string counts as missing. On this failure path serviceCode and prefix keep
        // whatever an earlier call stored.
        if ((this.enterpriseCode != null) && (this.enterpriseCode.length() > 0)) {
            this.serviceCode = this.profile.getValue("\\service_code", null);
            this.prefix = this.profile.getValue("\\prefix", null);

            return true;
        }

        if (DebugFlags.isEnabled(-9214083362623324160L)) {
            SimpleLog.newBuffer("SMIASSession", getSessionName(), "loadUserProfiles").message("invalid enterprise code !").flush();
        }

        return false;
    }

    // ===============================================================================
    public final boolean isRequest(final SimplePacket packet) {
        return MessageType.isRequestCode(packet.command);
    }

    // ===============================================================================
    public final boolean isResponse(final SimplePacket packet) {
        return MessageType.isResponseCode(packet.command);
    }

    // ===============================================================================
    public final boolean isEnquire(final SimplePacket packet) {
        // Four command values count as enquire traffic: 4 and 5, which preprocessPacket treats as
        // submit and deliver, and two negative values.
        switch (packet.command) {
            case -2147483644:
            case -2147483643:
            case 4:
            case 5:
                return true;

            default:
                return false;
        }
    }

    // ===============================================================================
    public final boolean isSupported(final SimplePacket packet) {
        // Only commands 2 and -2147483646 are supported here, the same pair canDisconnect handles
        // as terminate request and terminate reply.
        return ((packet.command == 2) || (packet.command == -2147483646)) ? true : false;
    }

    // ===============================================================================
    public final boolean isTransactional(final SimplePacket packet) {
        // Commands 8 and -2147483640 are the only ones treated as transactional.
        return ((packet.command == 8) || (packet.command == -2147483640)) ? true : false;
    }

    // ===============================================================================
    public final boolean isExportable(final SimplePacket packet) {
        // Export rules come from isAllowedForSession, keyed by this session's type string.
        return isAllowedForSession(getType(), packet.command);
    }

    // ===============================================================================
    public final boolean isImportable(final SimplePacket packet) {
        // Mirror image of isAllowedForSession: each type uses the opposite A/B check. What a
        // client transmitter may export (A) is therefore what a server transmitter may import, and
        // the same holds for each pair. Unknown types import nothing, and a null type throws.
        final String type = getType();

        if (type.equals("session.client.transmitter")) {
            return MessageType.isTransmitterBindB(packet.command);
        }

        if (type.equals("session.client.receiver")) {
            return MessageType.isReceiverBindB(packet.command);
        }

        if (type.equals("session.client.transceiver")) {
            return MessageType.isTransceiverBindA(packet.command);
        }

        if (type.equals("session.server.transmitter")) {
            return MessageType.isTransmitterBindA(packet.command);
        }

        if (type.equals("session.server.receiver")) {
            return MessageType.isReceiverBindA(packet.command);
        }

        if (type.equals("session.server.transceiver")) {
            return MessageType.isTransceiverBindB(packet.command);
        }

        return false;
    }

    // ===============================================================================
    protected final boolean preprocessPacket(final SimplePacket packet) {
        switch (packet.command) {
            case 4: {
                // Command 4 is assumed to carry a SmiasSubmit; a packet of another class with this
                // code throws ClassCastException.
                final SmiasSubmit request = (SmiasSubmit)packet;

                // Fills spId and the source address from the profile before the parent's
                // preprocessing sees the packet.
                applyRequestHeader(this.serviceCode, this.enterpriseCode, request);

                // Strips the profile prefix from every destination; postprocessPacket adds it
                // back, so the two hooks undo each other for addresses.
                request.destinationAddresses = AddressPrefixes.removePrefixFromAll(this.prefix, request.destinationAddresses);

                // Data coding 8 is rewritten to 15 and the body re-encoded as GB2312 through
                // TextCodec; postprocessPacket reverses this when it sees 15.
                if (request.dataCoding == 8) {
                    request.dataCoding = 15;

                    if ((request.shortMessage != null) && (request.shortMessage.length > 0)) {
                        request.shortMessage = TextCodec.encode(request.shortMessage, "gb2312");
                        // smLength is recomputed from the new byte length because the re-encoded
                        // body may differ in size; a null result from the codec gives 0.
                        request.smLength = (request.shortMessage != null) ? request.shortMessage.length : 0;
                    }
                }

                break;
            }

            case 5: {
                // Command 5 is cast to DeliverRequest; its single peerName gets the same prefix
                // stripping that submit destinations get.
                final DeliverRequest request = (DeliverRequest)packet;

                request.peerName = AddressPrefixes.removePrefix(this.prefix, request.peerName);

                if (request.dataCoding == 8) {
                    request.dataCoding = 15;

                    if ((request.shortMessage != null) && (request.shortMessage.length > 0)) {
                        request.shortMessage = TextCodec.encode(request.shortMessage, "gb2312");
                        request.smLength = (request.shortMessage != null) ? request.shortMessage.length : 0;
                    }
                }

                break;
            }

            default:
                break;
        }

        // Returns the parent's verdict, and the parent sees the packet already rewritten.
        return super.preprocessPacket(packet);
    }

    // ===============================================================================
    protected final boolean postprocessPacket(final SimplePacket packet) {
        switch (packet.command) {
            case 4: {
                final SmiasSubmit request = (SmiasSubmit)packet;

                // The header is applied here too, so spId and source address match the profile in
                // both hooks.
                applyRequestHeader(this.serviceCode, this.enterpriseCode, request);

                // Reverse of preprocessPacket: the prefix is added to each destination, and coding
                // 15 turns back into 8 with the body decoded from GB2312.
                request.destinationAddresses = AddressPrefixes.addPrefixToAll(this.prefix, request.destinationAddresses);

                if (request.dataCoding == 15) {
                    request.dataCoding = 8;

                    if ((request.shortMessage != null) && (request.shortMessage.length > 0)) {
                        request.shortMessage = TextCodec.decode(request.shortMessage, "gb2312");
                        request.smLength = (request.shortMessage != null) ? request.shortMessage.length : 0;
                    }
                }

                break;
            }

            case 5: {
                final DeliverRequest request = (DeliverRequest)packet;

                request.peerName = AddressPrefixes.addPrefix(this.prefix, request.peerName);

                if (request.dataCoding == 15) {
                    request.dataCoding = 8;

                    if ((request.shortMessage != null) && (request.shortMessage.length > 0)) {
                        request.shortMessage = TextCodec.decode(request.shortMessage, "gb2312");
                        request.smLength = (request.shortMessage != null) ? request.shortMessage.length : 0;
                    }
                }

                break;
            }

            default:
                break;
        }

        return super.postprocessPacket(packet);
    }

    // ===============================================================================
    public final boolean login() {
        final BindRequest request = new BindRequest();

        // Version is fixed at 18. passwordKey is both sent in the request and used to look up the
        // password in the profile; isCloseable uses the same key on the accepting side.
        request.passwordKey = 994573501;
        request.version = 18;

        // spId is read from the profile again rather than from the cached enterpriseCode, and like
        // the password it needs profile set by isPrepared.
        request.spId = this.profile.getValue("\\enterprise_code", null);
        request.password = this.profile.getValueByKey(request.passwordKey);

        // Bind type follows the session type: 0 transmitter, 1 receiver, 2 transceiver;
        // isCloseable maps the same numbers back to server types.
        if (SessionTypeChecks.isTransmitter(getType())) {
            request.bindType = 0;
        }
        else if (SessionTypeChecks.isReceiver(getType())) {
            request.bindType = 1;
        }
        else if (SessionTypeChecks.isTransceiver(getType())) {
            request.bindType = 2;
        }
        else {
            if (DebugFlags.isEnabled(-9214083362623324160L)) {
                SimpleLog.newBuffer("SMIASSession", getSessionName(), "login").message("invalid session type !").flush();
            }

            return false;
        }

        // Sequence is fixed at 1 when isBuildWhenDataAvailable is true, otherwise it is the
        // current timer value; the reply must echo it.
        request.sequence = isBuildWhenDataAvailable() ? 1 : getTimer();

        // isValid is checked before anything is written, so a request that fails it never reaches
        // the peer.
        if (request.isValid() == false) {
            if (DebugFlags.isEnabled(-9214083362623324160L)) {
                SimpleLog.newBuffer("SMIASSession", getSessionName(), "login").message("invalid SMIAS connect !").flush();
            }

            return false;
        }

        try {
            ((ChannelCodec)getTransport()).writePacket(request);

            // The reply is cast to MessageHeader and later to CreateRequest. A packet of another
            // class throws, and the catch block turns that into a failed login.
            final MessageHeader response = (MessageHeader)((ChannelCodec)getTransport()).readPacket();

            if (response == null) {
                if (DebugFlags.isEnabled(-9214083362623324160L)) {
                    SimpleLog.newBuffer("SMIASSession", getSessionName(), "login").message("fail to read packet !").flush();
                }

                return false;
            }

            // Three checks in order: the reply command must be -2147483647, its sequence must
            // equal the one sent, and its error must be 0. Any failure returns false without
            // touching the authenticated flag.
            if (response.command != -2147483647) {
                if (DebugFlags.isEnabled(-9214083362623324160L)) {
                    SimpleLog.newBuffer("SMIASSession", getSessionName(), "login").message("invalid connect response packet !").flush();
                }

                return false;
            }

            if (response.sequence != request.sequence) {
                if (DebugFlags.isEnabled(-9214083362623324160L)) {
                    SimpleLog.newBuffer("SMIASSession", getSessionName(), "login").message("sequence is not according to previous !").flush();
                }

                return false;
            }

            final CreateRequest create = (CreateRequest)response;

            if (create.error != 0) {
                if (DebugFlags.isEnabled(-9214083362623324160L)) {
                    SimpleLog.newBuffer("SMIASSession", getSessionName(), "login").start().append(MpcpStatus.statusName(create.error)).append(" !").flush();
                }

                return false;
            }

            // Authentication is set only after every check has passed.
            setAuthenticated(true);

            return true;
        }
        catch (final Exception x) {
            if (DebugFlags.isEnabled(-9214083362623324160L)) {
                SimpleLog.newBuffer("SMIASSession", getSessionName(), "login").appendException(x, false).flush();
            }

            return false;
        }
    }

    // ===============================================================================
    public final boolean isCloseable() {
        // Reads one bind packet, sets this session's type from its bind type, and answers with a
        // status packet, working like login but from the accepting side.
        try {
            final MessageHeader response = (MessageHeader)((ChannelCodec)getTransport()).readPacket();

            if (response == null) {
                if (DebugFlags.isEnabled(-9214083362623324160L)) {
                    SimpleLog.newBuffer("SMIASSession", getSessionName(), "accept").message("fail to read packet !").flush();
                }

                return false;
            }

            // Only command 1 is accepted as a bind; anything else is rejected without a reply.
            if (response.command != 1) {
                if (DebugFlags.isEnabled(-9214083362623324160L)) {
                    SimpleLog.newBuffer("SMIASSession", getSessionName(), "accept").message("invalid connect packet !").flush();
                }

                return false;
            }

            // init server session type
            final BindRequest request = (BindRequest)response;

            // The type is set before credentials are checked, so a rejected bind still leaves the
            // session typed from the request.
            switch (request.bindType) {
                case 0: {
                    setType("session.server.transmitter");
                    break;
                }

                case 1: {
                    setType("session.server.receiver");
                    break;
                }

                case 2: {
                    setType("session.server.transceiver");
                    break;
                }

                default: {
                    if (DebugFlags.isEnabled(-9214083362623324160L)) {
                        SimpleLog.newBuffer("SMIASSession", getSessionName(), "accept").start().append("invalid bind type(").append(request.bindType).append(") !").flush();
                    }

                    return false;
                }
            }

            // The status reply echoes the bind's sequence, which matches the check login performs
            // on its side.
            final CreateRequest create = new CreateRequest(response.sequence);

            create.error = 0;

            // Checks run in order and the first failure decides the status: a spId mismatch gives
            // 16 and a password mismatch 17. The gateway is consulted only when both match and the
            // parent is a BaseGateway.
            if (!StringUtil.isEqual(request.spId, this.profile.getValue("\\enterprise_code", null), false)) {
                create.error = 16;
            }
            else if (!StringUtil.isEqual(request.password, this.profile.getValueByKey(994573501), false)) {
                create.error = 17;
            }
            else if (getParent() instanceof BaseGateway) {
                create.error = ((BaseGateway)getParent()).authorize(getType2(), getType()) ? 20 : 0;
            }

            ((ChannelCodec)getTransport()).writePacket(create);

            // The status is written before it is checked, so the peer receives the rejection code
            // before this method returns false.
            if (create.error != 0) {
                if (DebugFlags.isEnabled(-9214083362623324160L)) {
                    SimpleLog.newBuffer("SMIASSession", getSessionName(), "accept").start().append("invalid status(").append(create.error).append(") !").flush();
                }

                return false;
            }

            setAuthenticated(true);

            return true;
        }
        catch (final Exception x) {
            if (DebugFlags.isEnabled(-9214083362623324160L)) {
                SimpleLog.newBuffer("SMIASSession", getSessionName(), "accept").appendException(x, false).flush();
            }

            return false;
        }
    }

    // ===============================================================================
    public final boolean canDisconnect() {
        // Sends a terminate request with the timer as sequence and reads one reply; the reply's
        // sequence is not compared with it.
        final SmiasTerminate request = new SmiasTerminate();

        request.sequence = getTimer();

        try {
            ((ChannelCodec)getTransport()).writePacket(request);

            final MessageHeader response = (MessageHeader)((ChannelCodec)getTransport()).readPacket();

            if (response == null) {
                if (DebugFlags.isEnabled(-9214083362623324160L)) {
                    SimpleLog.newBuffer("SMIASSession", getSessionName(), "logout").message("fail to read packet !").flush();
                }

                return false;
            }

            // If the peer sent its own terminate request (command 2) instead of a reply, it is
            // answered with a status-0 terminate response echoing its sequence, and logout still
            // counts as done.
            if (response.command == 2) {
                if (DebugFlags.isEnabled(1162210178838298624L)) {
                    SimpleLog.newBuffer("SMIASSession", getSessionName(), "logout").message("terminate request was received !").flush();
                }

                final SmiasTerminateResponse finish = new SmiasTerminateResponse(response.sequence);

                finish.error = 0;

                ((ChannelCodec)getTransport()).writePacket(finish);
            }
            else if (response.command != -2147483646) {
                if (DebugFlags.isEnabled(-9214083362623324160L)) {
                    SimpleLog.newBuffer("SMIASSession", getSessionName(), "logout").message("invalid terminate response packet !").flush();
                }

                return false;
            }
            else {
                if (DebugFlags.isEnabled(1162210178838298624L)) {
                    SimpleLog.newBuffer("SMIASSession", getSessionName(), "logout").message("terminate response was received !").flush();
                }

                // A non-zero status in the terminate reply is only logged; the session is still
                // marked unauthenticated and true is returned.
                if (response.error != 0) {
                    if (DebugFlags.isEnabled(2315131683445145600L)) {
                        SimpleLog.newBuffer("SMIASSession", getSessionName(), "logout").start().append(MpcpStatus.statusName(response.error)).append(" !").flush();
                    }
                }
            }

            // Both accepted paths end here. An unexpected command or an exception returns false
            // and leaves the authenticated flag as it was.
            setAuthenticated(false);

            return true;
        }
        catch (final Exception x) {
            if (DebugFlags.isEnabled(-9214083362623324160L)) {
                SimpleLog.newBuffer("SMIASSession", getSessionName(), "logout").appendException(x, false).flush();
            }

            return false;
        }
    }

    // ===============================================================================
    public final boolean isSessionAuthenticated() {
        // Sends a SessionQuery whose session id and reference are -1, carrying this session's
        // flags and type with status 0, then returns the parent's answer. The reply to the query
        // is not read in this method.
        final SessionQuery query = new SessionQuery();

        query.sessionId = -1L;

        SessionInfo parameter = new SessionInfo();

        parameter.setSessionId(-1L);
        parameter.setSessionRef(-1L);
        parameter.setFlags(getFlags());
        parameter.setType(getType());
        parameter.setStatus(0);

        query.setParameter(parameter);

        sendPacket(query);

        return super.isSessionAuthenticated();
    }

    // ===============================================================================
    public static boolean isAllowedForSession(final String type, final int command) {

        // Maps each of the six session type strings to one A/B command check. Unknown types allow
        // nothing, and a null type throws NullPointerException.
        if (type.equals("session.client.transmitter")) {
            return MessageType.isTransmitterBindA(command);
        }

        if (type.equals("session.client.receiver")) {
            return MessageType.isReceiverBindA(command);
        }

        if (type.equals("session.client.transceiver")) {
            return MessageType.isTransceiverBindB(command);
        }

        if (type.equals("session.server.transmitter")) {
            return MessageType.isTransmitterBindB(command);
        }

        if (type.equals("session.server.receiver")) {
            return MessageType.isReceiverBindB(command);
        }

        if (type.equals("session.server.transceiver")) {
            return MessageType.isTransceiverBindA(command);
        }

        return false;
    }

    // ===============================================================================
    private static void applyRequestHeader(final String service, final String enterprise, final SmiasSubmit submit) {
        // A null or empty enterprise code leaves any existing spId in place.
        if ((enterprise != null) && (enterprise.length() > 0)) {
            submit.spId = enterprise;
        }

        if ((service != null) && (service.length() > 0)) {
            // The source is replaced by the service code unless it already starts with it. With
            // service "abc", a source "abc7" is kept while "xyz" or null becomes "abc".
            if ((submit.sourceAddress == null) || (!submit.sourceAddress.startsWith(service))) {
                submit.sourceAddress = service;
            }
        }
    }

}

// END OF FILE
