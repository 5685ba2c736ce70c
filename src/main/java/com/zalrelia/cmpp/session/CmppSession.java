package com.zalrelia.cmpp.session;

import com.zalrelia.Codec;
import com.zalrelia.StringUtil;
import com.zalrelia.address.AddressPrefixes;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.n.profile.SessionProfile;
import com.zalrelia.session.transactor.PacketSession;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.ActiveTestRequest;
import com.zalrelia.j.cmpp.CmppConnectResponse2;
import com.zalrelia.j.cmpp.CmppConnectResultCode;
import com.zalrelia.j.cmpp.CmppDeliver;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.j.cmpp.CmppTerminate;
import com.zalrelia.j.cmpp.CmppTerminateResponse;
import com.zalrelia.j.cmpp.CommandTypes;
import com.zalrelia.j.cmpp.ConnectRequest;
import com.zalrelia.j.cmpp.SubmitRequest;
import com.zalrelia.transport.auth.Authenticator;
import com.zalrelia.d.c.command.CommandFactory;

/*
 * The class implements the functions for an CMPP session.
 */
public class CmppSession extends PacketSession {

    /*
     * The connect information.
     */
    protected SessionProfile profile;

    /**
     * These three fields are filled only by isPrepared and stay null until it succeeds. A profile
     * lacking a property also leaves the matching field null.
     */
    private String prefix;
    /**
     * A null or empty service or enterprise code makes applyOutgoingCodes and applyIncomingCodes
     * skip the matching rewrite.
     */
    private String serviceCode;
    private String enterpriseCode;

    /*******************************************************************************
     * The constructors.                                                           *
     *******************************************************************************/
    /**
     * Instantiate a new object. <br>
     *
     * @param name The string that names the new session.
     * @param type The string for the session type.
     */
    public CmppSession(String name, String type) {
        super(name, type, new CommandFactory());
    }

    /**
     * Instantiate a new object. <br>
     *
     * @param name    The string that names the new session.
     * @param type    The string for the session type.
     * @param factory The CommandFactory instance.
     */
    public CmppSession(String name, String type, CommandFactory factory) {
        super(name, type, factory);
    }

    /*******************************************************************************
     * The overrides.                                                              *
     *******************************************************************************/
    public void finalize() {
        super.finalize();
        profile = null;
        prefix = null;
        serviceCode = null;
        enterpriseCode = null;
    }

    /**
     * Loads the user profile settings of the session. <br>
     *
     * @return true means the profile settings were loaded.
     */
    public final boolean isPrepared() {
        // The first credential must be a SessionProfile, or the cast throws. On null this returns
        // false and leaves the three code fields as they were.
        profile = (SessionProfile) getFirstCredential();

        if (profile == null) {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.newBuffer("CMPPSession", getName2(), "loadUserProfiles").message("fail to get authenticate !").end();

            return false;
        }

        prefix = profile.getProperty("\\prefix", null);

        // 业务代码和企业代码
        serviceCode = profile.getProperty("\\service_code", null);
        enterpriseCode = profile.getProperty("\\enterprise_code", null);
        return true;
    }

    /**
     * Checks if a packet is a request. <br>
     *
     * @param packet The SimplePacket to be examined.
     * @return true means the packet is a request.
     */
    public final boolean isRequest(SimplePacket packet) {
        return CommandTypes.isRequest(packet.command);
    }

    /**
     * Checks if a packet is a response. <br>
     *
     * @param packet The SimplePacket to be examined.
     * @return true means the packet is a response.
     */
    public final boolean isResponse(SimplePacket packet) {
        return CommandTypes.isResponse(packet.command);
    }

    /**
     * Checks if a packet is generated for enquire. <br>
     *
     * @param packet The SimplePacket to be examined.
     * @return true means the packet is generated for enquire.
     */
    public final boolean isEnquire(SimplePacket packet) {
        int command = packet.command;

        // Exactly these six commands count as enquire, and all others return false.
        switch (command) {
            case -2147483644:
            case -2147483643:
            case -2147483639:
            case 4:
            case 5:
            case 9:
                return true;
            default:
                return false;
        }
    }

    /**
     * Checks if a packet is supported by the session. <br>
     *
     * @param packet The SimplePacket to be examined.
     * @return true means the packet is supported.
     */
    public final boolean isSupported(SimplePacket packet) {
        // These are the two commands canDisconnect handles: 2 as an incoming terminate request and
        // -2147483646 as the terminate response.
        if (packet.command == 2 || packet.command == -2147483646)
            return true;
        else
            return false;
    }

    /**
     * Checks if a packet is transactional for the session. <br>
     *
     * @param packet The SimplePacket to be examined.
     * @return true means the packet is transactional.
     */
    public final boolean isTransactional(SimplePacket packet) {
        if (packet.command == 8 || packet.command == -2147483640)
            return true;
        else
            return false;
    }

    /**
     * Checks if a packet is exportable through the session. <br>
     *
     * @param packet The SimplePacket to be examined.
     * @return true means the packet is exportable.
     */
    public boolean isExportable(SimplePacket packet) {
        // Export uses the mirrored table in isAllowedForSessionType.
        return isAllowedForSessionType(getType(), packet.command);
    }

    /**
     * Checks if a packet is importable to the session. <br>
     *
     * @param packet The SimplePacket to be examined.
     * @return true means the packet is importable.
     */
    public boolean isImportable(SimplePacket packet) {
        String sessionType = getType();
        int command = packet.command;

        // For a client type, import uses the client checks while export uses the server-side ones,
        // and the reverse holds for server types; keep the two tables swapped. Unknown types
        // import nothing.
        if (sessionType.equals("session.client.transmitter"))
            return CommandTypes.allowsClientTransmitter(command);
        else if (sessionType.equals("session.client.receiver"))
            return CommandTypes.allowsClientReceiver(command);
        else if (sessionType.equals("session.client.transceiver"))
            return CommandTypes.allowsClientTransceiver(command);
        else if (sessionType.equals("session.server.transmitter"))
            return CommandTypes.allowsTransmitter(command);
        else if (sessionType.equals("session.server.receiver"))
            return CommandTypes.allowsReceiver(command);
        else if (sessionType.equals("session.server.transceiver"))
            return CommandTypes.allowsTransceiver(command);
        else
            return false;
    }

    /**
     * Prepare a packet to be sent to the foreign end. <br>
     *
     * @param packet The SimplePacket to be preprocessed.
     * @return true means the packet is ready to be sent.
     */
    protected final boolean preprocessPacket(SimplePacket packet) {
        // Command 5 is cast to CmppDeliver and 4 to SubmitRequest, so a packet of another class
        // with those commands throws. Other commands go straight to the base.
        switch (packet.command) {
            case 5:
                String srcAddressPrefix;

                srcAddressPrefix = prefix;
                // The service code rewrites destinationId, while the prefix is stripped from
                // srcTerminalId; the two steps touch different fields.
                applyIncomingCodes(serviceCode, (CmppDeliver) packet);// 对传入信息根据业务类型进行转化
                ((CmppDeliver) packet).srcTerminalId = AddressPrefixes.removePrefix(srcAddressPrefix,
                        ((CmppDeliver) packet).srcTerminalId);

                // Plain message, not a status report.
                if (((CmppDeliver) packet).tpUdhi == 0
                        && (((CmppDeliver) packet).registeredDelivery & 0xf) == 0) {
                    // Conversion needs tpUdhi 0 and the low four bits of registeredDelivery 0.
                    // msgFmt 8 becomes 15 even when the content is null or empty.
                    if (((CmppDeliver) packet).msgFmt == 8) {
                        ((CmppDeliver) packet).msgFmt = 15;
                        // msgLength is recomputed because the byte count changes with the
                        // character set; it becomes 0 if encoding returns null.
                        if (((CmppDeliver) packet).msgContent != null && ((CmppDeliver) packet).msgContent.length > 0) {

                            ((CmppDeliver) packet).msgContent =
                                    TextCodec.encode(((CmppDeliver) packet).msgContent, "gb2312");
                            ((CmppDeliver) packet).msgLength =
                                    (((CmppDeliver) packet).msgContent != null ? ((CmppDeliver) packet).msgContent.length
                                            : 0);
                        }
                    }
                }
                break;
            case 4:
                String dstAddressPrefix;
                dstAddressPrefix = prefix;

                // linkId and srcTerminalId are rewritten first, and only then is the prefix
                // removed from srcTerminalId.
                applyOutgoingCodes(serviceCode, enterpriseCode, (SubmitRequest) packet);
                ((SubmitRequest) packet).srcTerminalId = AddressPrefixes.removePrefix(dstAddressPrefix,
                        ((SubmitRequest) packet).srcTerminalId);

                // Submits are converted whenever tpUdhi is 0, and registeredDelivery is not
                // consulted on this path.
                if (((SubmitRequest) packet).tpUdhi == 0) {
                    if (((SubmitRequest) packet).msgFmt == 8) {
                        ((SubmitRequest) packet).msgFmt = 15;
                        if (((SubmitRequest) packet).msgContent != null
                                && ((SubmitRequest) packet).msgContent.length > 0) {

                            ((SubmitRequest) packet).msgContent =
                                    TextCodec.encode(((SubmitRequest) packet).msgContent, "gb2312");
                            ((SubmitRequest) packet).msgLength =
                                    (((SubmitRequest) packet).msgContent != null ? ((SubmitRequest) packet).msgContent.length
                                            : 0);
                        }
                    }
                }

                break;
            default:
                break;
        }

        // Base preprocessing runs last, on the already rewritten packet.
        return (super.preprocessPacket(packet));
    }

    /**
     * Prepare a packet when it is received from the foreign end. <br>
     *
     * @param packet The SimplePacket to be processed.
     * @return true means the packet is ready to be run.
     */
    protected final boolean postprocessPacket(SimplePacket packet) {
        // This mirrors preprocessPacket for received packets: prefixes are added instead of
        // removed, and format 15 turns back into 8 with gb2312 decoding.
        switch (packet.command) {
            case 5:
                String dstAddressPrefix;
                dstAddressPrefix = prefix;

                applyIncomingCodes(serviceCode, (CmppDeliver) packet);

                ((CmppDeliver) packet).srcTerminalId = AddressPrefixes.addPrefix(dstAddressPrefix,
                        ((CmppDeliver) packet).srcTerminalId);

                // Only the low four bits of registeredDelivery decide here, and tpUdhi is not
                // checked.
                if ((((CmppDeliver) packet).registeredDelivery & 0xf) == 0) {    // not a status report
                    if (((CmppDeliver) packet).msgFmt == 15) {
                        ((CmppDeliver) packet).msgFmt = 8;
                        if (((CmppDeliver) packet).msgContent != null && ((CmppDeliver) packet).msgContent.length > 0) {


                            ((CmppDeliver) packet).msgContent = TextCodec.decode(
                                    ((CmppDeliver) packet).msgContent, "gb2312");
                            ((CmppDeliver) packet).msgLength = (((CmppDeliver) packet).msgContent != null ? ((CmppDeliver) packet).msgContent.length
                                    : 0);
                        }
                    }
                }
                break;
            case 4:
                String srcAddressPrefix;
                srcAddressPrefix = prefix;
                // The prefix is added to srcTerminalId after applyOutgoingCodes, so it acts on
                // the id that already carries the service code.
                applyOutgoingCodes(serviceCode, enterpriseCode, (SubmitRequest) packet);

                ((SubmitRequest) packet).srcTerminalId = AddressPrefixes.addPrefix(srcAddressPrefix,
                        ((SubmitRequest) packet).srcTerminalId);

                // Any received submit in format 15 is converted, regardless of tpUdhi.
                if (((SubmitRequest) packet).msgFmt == 15) {
                    ((SubmitRequest) packet).msgFmt = 8;
                    if (((SubmitRequest) packet).msgContent != null && ((SubmitRequest) packet).msgContent.length > 0) {

                        ((SubmitRequest) packet).msgContent =
                                TextCodec.decode(((SubmitRequest) packet).msgContent, "gb2312");
                        ((SubmitRequest) packet).msgLength =
                                (((SubmitRequest) packet).msgContent != null ? ((SubmitRequest) packet).msgContent.length
                                        : 0);
                    }
                }
                break;
            default:
                break;
        }

        // Base postprocessing runs last, on the converted packet.
        return (super.postprocessPacket(packet));
    }

    /**
     * Login this session to the foreign server. <br>
     *
     * @return true means the session is logged in.
     */
    public boolean login() {
        Codec encoder = new Codec();
        // No version is set here, so whatever ConnectRequest holds goes out; Cmpp3Session sets
        // 0x30 explicitly.
        ConnectRequest packet = new ConnectRequest();

        // Get the timestamp.
        packet.timestamp = Codec.toInt(encoder.digest());
        /*
         * Prepare to send the connect packet.
         */
        packet.sourceAddress = enterpriseCode;
        // This requires isPrepared to have loaded profile and the enterpriseCode used above as the
        // source address.
        packet.authenticatorSource = profile.computeAuthenticator(encoder);
        // The sequence is 1 for sessions built when data is available, otherwise the timer. The
        // reply must echo it.
        packet.sequence = isBuildWhenDataAvailable() ? 1 : getTimer();

        if (!packet.isValid()) {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.newBuffer("CMPPSession", getName2(), "login").message("invalid CMPP connect !").end();

            return false;
        }
        try {
            // Without an Authenticator no connect is written and the session is simply marked
            // authenticated.
            if (!(((CommandFactory) getTransport()).getAuthenticator() instanceof Authenticator)) { // No authentication.
                setAuthenticated(true);

                if (DebugFlags.isEnabled(2315131683445145600L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "login").message("authentication was skipped !").end();

                return true;
            }
            // Write the packet and get an CMPP_CONNECT_REP packet.
            ((CommandFactory) getTransport()).writePacket(packet);
            CmppMessage message = (CmppMessage) ((CommandFactory) getTransport()).readPacket();

            if (message == null) {

                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "login").message("fail to read packet !").end();

                return false;
            }

            // Only command -2147483647 is accepted as the connect reply, and its sequence must
            // then equal the one sent.
            if (message.command != -2147483647) {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "login").message("invalid connect response packet !").end();

                return false;
            }

            if (message.sequence != packet.sequence) {

                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "login").message("sequence is not according to previous !").end();

                return false;
            }

            // A reply with that command but of another class throws here and is caught as a
            // failure.
            CmppConnectResponse2 connectPacket = (CmppConnectResponse2) message;

            if (connectPacket.status != 0) {

                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "login").begin().append(
                            CmppConnectResultCode.getConnectResultText(connectPacket.status)).append(" !").end();

                return false;
            }

            setAuthenticated(true);
            return true;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.newBuffer("CMPPSession", getName2(), "login").append(e, false).end();

            return false;
        }
    }

    /**
     * Tries to authenticate a remote client. <br>
     *
     * @return true means the client is authenticated.
     */
    public boolean isCloseable() {

        try {
            // Accepting takes the same shortcut: with no Authenticator nothing is read.
            if (!(((CommandFactory) getTransport()).getAuthenticator() instanceof Authenticator)) { // No authentication.
                setAuthenticated(true);

                if (DebugFlags.isEnabled(2315131683445145600L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "accept").message("authentication was skipped !").end();

                return true;
            }

            // Accept packet.
            CmppMessage message = (CmppMessage) ((CommandFactory) getTransport()).readPacket();

            if (message == null) {

                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "accept").message("fail to read packet !").end();

                return false;
            }

            // The first packet must be command 1, and anything else ends the accept.
            if (message.command != 1) {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "accept").message("invalid connect packet !").end();

                return false;
            }

            ConnectRequest packet = (ConnectRequest) message;

            // A peer starting at 7 moves our timer to 8. Sequence 1 leaves the timer unchanged.
            if (packet.sequence != 1) {

                if (DebugFlags.isEnabled(2315131683445145600L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "accept").begin().append(
                            "sequence starts at 0x").appendHex(packet.sequence).end();

                // Set the initial sequence.
                setTimer(packet.sequence + 1);
            }
            /*
             * Prepare to authenticate the source address.
             */
            Codec encoder = new Codec();

            // The authenticator expected from the peer derives from the peer's timestamp. The
            // value is returned as authenticatorIsmg and compared with authenticatorSource.
            encoder.update(packet.timestamp);
            CmppConnectResponse2 packet2 = new CmppConnectResponse2(message.sequence);
            packet2.version = packet.version;

            packet2.authenticatorIsmg = profile.computeAuthenticator(encoder);

            // Status 2 means the source address differs from enterpriseCode and 3 that the
            // authenticator differs; otherwise a BaseGateway parent's authorize gives 0 or -1.
            // Without such a parent the status keeps the response's initial value.
            if (!StringUtil.matches(packet.sourceAddress, enterpriseCode, false))
                packet2.status = 2;
            else if (!StringUtil.matches(packet.authenticatorSource, packet2.authenticatorIsmg, false))
                packet2.status = 3;
            else if (getParent() instanceof BaseGateway)
                packet2.status = ((BaseGateway) getParent()).authorize(getType2(), getType()) ? -1 : 0;

            packet2.setParameter(packet.getParameter());

            // Write the packet and update the state.
            ((CommandFactory) getTransport()).writePacket(packet2);

            // The reply is already written, so the peer learns the status even when the accept
            // fails.
            if (packet2.status != 0) {

                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "accept").begin().append(
                            "invalid status(").append(packet2.status).append(") !").end();

                return false;
            }

            setAuthenticated(true);
            return true;
        } catch (Exception e) {

            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.newBuffer("CMPPSession", getName2(), "accept").append(e, false).end();

            return false;
        }
    }

    /**
     * Checks whether the session should be destroyed. <br>
     *
     * @return true means the session can be destroyed.
     */
    public final boolean canDisconnect() {
        // A terminate is sent with the current timer as its sequence, and one reply is awaited.
        CmppTerminate packet = new CmppTerminate();

        packet.sequence = getTimer();

        try {
            // Without an Authenticator nothing is sent; the session is only marked
            // unauthenticated.
            if (!(((CommandFactory) getTransport()).getAuthenticator() instanceof Authenticator)) { // No authentication.
                setAuthenticated(false);
                if (DebugFlags.isEnabled(2315131683445145600L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "logout").message("authentication was skipped !").end();

                return true;
            }

            // Write the packet and get a CMPP_TERMINATE_REP packet.
            ((CommandFactory) getTransport()).writePacket(packet);
            CmppMessage message = (CmppMessage) ((CommandFactory) getTransport()).readPacket();

            if (message == null) {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "logout").message("fail to read packet !").end();

                return false;
            }

            // If the peer sent its own terminate request, it is answered with a terminate response
            // echoing the peer's sequence, and logout still counts as done.
            if (message.command == 2) {
                CmppTerminateResponse packet2 = new CmppTerminateResponse(message.sequence);
                ((CommandFactory) getTransport()).writePacket(packet2);

                if (DebugFlags.isEnabled(1162210178838298624L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "logout").message("terminate request was received !").end();
            } else if (message.command != -2147483646) {
                if (DebugFlags.isEnabled(-9214083362623324160L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "logout").message("invalid terminate response packet !").end();

                return false;
            } else {
                if (DebugFlags.isEnabled(1162210178838298624L))
                    SimpleLog.newBuffer("CMPPSession", getName2(), "logout").message("terminate response was received !").end();
            }

            // Authentication is cleared only after a terminate exchange, so every failure path
            // above leaves it as it was.
            setAuthenticated(false);
            return true;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9214083362623324160L))
                SimpleLog.newBuffer("CMPPSession", getName2(), "logout").append(e, false).end();

            return false;
        }
    }

    /**
     * Sends an active test packet carrying the session information, then
     * delegates to the parent. <br>
     */
    public final boolean isSessionAuthenticated() {
        // The probe uses sequence 0 and session id -1. Its SessionInfo also carries -1 ids and
        // count 0, along with this session's flags and type.
        ActiveTestRequest request = new ActiveTestRequest(0);
        request.sessionId = -1L;
        SessionInfo info = new SessionInfo();

        info.setSessionId(-1L);
        info.setSequence(-1);
        info.setFlags(getFlags());
        info.setType(getType());
        info.setCount(0);

        request.setParameter(info);
        // The probe is sent on every call, before the parent check and whatever that check
        // returns.
        sendPacket(request);

        return super.isSessionAuthenticated();
    }

    /*******************************************************************************
     * The session type checks.                                                    *
     *******************************************************************************/
    /**
     * Checks if a packet can be exported for session. <br>
     *
     * @param type    The basic string of session type.
     * @param command The command to be examined.
     * @return true means the packet is allowed for session.
     */
    public static boolean isAllowedForSessionType(String type, int command) {
        // A client type may send what the server side of the same role accepts in isImportable,
        // e.g. a client transmitter exports by allowsTransmitter. Unknown types return false.
        if (type.equals("session.client.transmitter"))
            return CommandTypes.allowsTransmitter(command);
        else if (type.equals("session.client.receiver"))
            return CommandTypes.allowsReceiver(command);
        else if (type.equals("session.client.transceiver"))
            return CommandTypes.allowsTransceiver(command);
        else if (type.equals("session.server.transmitter"))
            return CommandTypes.allowsClientTransmitter(command);
        else if (type.equals("session.server.receiver"))
            return CommandTypes.allowsClientReceiver(command);
        else if (type.equals("session.server.transceiver"))
            return CommandTypes.allowsClientTransceiver(command);
        else
            return false;
    }

    /**
     * linkId is set before the service code check, so it is applied even when serviceCode is
     * empty.
     */
    private static void applyOutgoingCodes(String serviceCode, String enterpriseCode, SubmitRequest packet) {

        if (enterpriseCode != null && enterpriseCode.length() > 0) {
            packet.linkId = enterpriseCode;
        }
        if (serviceCode == null || serviceCode.length() <= 0) {

            return;
        }

        String dstTerminalId = packet.srcTerminalId;
        if (dstTerminalId == null || dstTerminalId.length() <= 0) {
            packet.srcTerminalId = serviceCode;
            return;
        }
        // The first serviceCode.length() characters are replaced. With serviceCode "1065",
        // "9999123" becomes "1065123" and "99" becomes "1065", while "1065123" is left unchanged.
        if (!dstTerminalId.startsWith(serviceCode)) {

            packet.srcTerminalId = serviceCode;
            if (dstTerminalId.length() > serviceCode.length()) {
                packet.srcTerminalId = packet.srcTerminalId
                        + dstTerminalId.substring(serviceCode.length());
            }
        }
    }

    /**
     * This applies the same rule as applyOutgoingCodes to destinationId, with no linkId step.
     */
    private static void applyIncomingCodes(String serviceCode, CmppDeliver packet) {

        if (serviceCode == null || serviceCode.length() <= 0) {
            return;
        }

        String destId = packet.destinationId;
        if (destId == null || destId.length() <= 0) {
            packet.destinationId = serviceCode;
            return;
        }

        if (!destId.startsWith(serviceCode)) {

            packet.destinationId = serviceCode;
            if (destId.length() > serviceCode.length()) {
                packet.destinationId = packet.destinationId
                        + destId.substring(serviceCode.length());
            }
        }
    }

}
