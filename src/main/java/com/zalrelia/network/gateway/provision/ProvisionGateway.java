/*
 * Translates between internal SimpleMessage objects and SOAP provision packets for three
 * operations: subscribe, unsubscribe and order-relation sync. Outbound, createRequest picks the
 * packet type from the text command in the message's SSMP body. Inbound, getMessage turns request
 * packets into messages, getResponse builds the reply packet, and setResponse maps reply packets
 * back onto the pending message. computeFlags derives which directions are enabled from the
 * configured session types. Subclasses change the session, sync request, reply wrapper and reply
 * body through the overridable factory methods.
 */
package com.zalrelia.network.gateway.provision;

import com.zalrelia.HexFormat;
import com.zalrelia.IntParser;
import com.zalrelia.codec.Base64;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.i.sync.service.ProvisionServiceRequest;
import com.zalrelia.i.sync.service.ProvisionServiceResponse;
import com.zalrelia.i.sync.service.SyncStatusMapper;
import com.zalrelia.i.sync.service.ThirdPartyPeerHandler;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.header.ServParamInfo;
import com.zalrelia.soap.common.EmptyBody;
import com.zalrelia.m.subscription.ContentPacket;
import com.zalrelia.m.subscription.ServiceRequestBase2;
import com.zalrelia.m.subscription.SubscribeServiceRequest;
import com.zalrelia.m.subscription.SubscribeServiceResponse;
import com.zalrelia.m.subscription.SyncOrderRelationRequest;
import com.zalrelia.m.subscription.SyncOrderRelationResponse;
import com.zalrelia.m.subscription.UnSubscribeServiceRequest;
import com.zalrelia.m.subscription.UnSubscribeServiceResponse;
import com.zalrelia.n.profile.Connection;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.gateway2.SmHttpGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.session.soap.SoapSession;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.content.BaseContentWrapper;
import com.zalrelia.content.ContentWrapper;

import java.io.File;
import java.util.Vector;

public class ProvisionGateway extends SmHttpGateway
{
    /**
     * Last id drawn for an inbound subscribe request; getMessage writes it and getResponse reads
     * it as the reply's linkId. It is shared across calls, so a reply carries whichever id was
     * drawn most recently, and zero if no subscribe request has arrived yet.
     */
    private long sessionId ;

    /**
     * Source of subscribe session ids, created per gateway from the group or subgroup name.
     */
    private MsgId sequenceSource ;

    public ProvisionGateway(String group)
    {
        super("gateway.provision", group) ;
        sequenceSource = new MsgId(group) ;
    }
    protected ProvisionGateway(String sgroup, String subgroup)
    {
        super(sgroup, subgroup) ;
        sequenceSource = new MsgId(subgroup) ;
    }
    /**
     * Drops the id source after the parent's cleanup.
     */
    public void finalize()
    {
        super.finalize() ;
        sequenceSource = null ;
    }
    /**
     * Transmitter and receiver targets get a plain SoapSession with an id and a working
     * subdirectory named from the hex form of flags; other targets are left to the HTTP gateway.
     */
    public Session createSession(int flags, String target)
    {
        String id = getName() + ".session[" + HexFormat.format(flags) + "]" ;
        if (SessionTypeChecks.isTransmitter(target) || SessionTypeChecks.isReceiver(target))
        {
            Session session = null ;
            session = new SoapSession(target, id) ;
            session.setFlags(flags) ;
            // change directory
            session.setDirectory(
                new File(getDirectory(), HexFormat.format(flags))) ;
            return session ;
        }
        else
        {
            return super.createSession(flags, target) ;
        }
    }
    /**
     * Each config node becomes a Connection used as the transport credential.
     */
    public final Transport toCredential(ConfigNode node)
    {
        return new Connection(node) ;
    }
    /**
     * Builds a direction mask from every session type configured with a positive count: value 1
     * when that type may send subscribe or unsubscribe requests, value 2 when it may send
     * order-relation sync. For example, one type allowing SubscribeServiceReq and another allowing
     * SyncOrderRelationReq give 1 | 2 = 3; if no type is configured, the result is 0.
     */
    protected final int computeFlags()
    {
        int mask = 0 ;
        for (int i=0; i<SessionTypeNames.sessionTypes.length; i++)
        {
            String name = SessionTypeNames.sessionTypes[i] ;
            if (get(name) > 0)
            {
                // bit 1: (un)subscribe commands, bit 2: order relation sync
                mask |= (SoapSession.isSessionRoleAllowed(name, "SubscribeServiceReq") ? 1 : 0) ;
                mask |= (SoapSession.isSessionRoleAllowed(name, "UnSubscribeServiceReq") ? 1 : 0) ;
                mask |= (SoapSession.isSessionRoleAllowed(name, "SyncOrderRelationReq") ? 2 : 0) ;
            }
        }
        return mask ;
    }
    /**
     * Base sync request: a ContentWrapper carrying a SyncOrderRelationRequest payload, filled from
     * the message; null if filling fails.
     */
    protected ContentWrapper createSyncMessage(SimpleMessage message)
    {
        ContentWrapper contentMessage = new ContentWrapper() ;
        contentMessage.setPayload(new SyncOrderRelationRequest()) ;

        return com.zalrelia.message.sync.SyncOrderRelationRequest.fillSyncOrderRelationRequest(
            message, contentMessage) ? contentMessage : null ;
    }
    /**
     * Returns null whenever the message has no SSMP body, no command text, or a command that the
     * enabled masks do not allow.
     */
    protected final SimplePacket createRequest(SimpleMessage message)
    {
        // Cleared before any check, so even a rejected message leaves with report matching off.
        message.setReportMatchable(false) ;
        if (false == (message.getServiceProvider() instanceof SsmpMessageBody))
        {
            if (DebugFlags.isEnabled(-9219149912204115968L))
            {
                SimpleLog.newBuffer(TAGProvisionGateway, getName(), "getRequest")
                    .write("fail to get SSMP message body !").flush() ;
            }
            return null ;
        }
        SsmpMessageBody body = (SsmpMessageBody)message.getServiceProvider() ;
        String command = body.getTextMessage() ;
        if (command == null || command.length() <= 0)
        {
            if (DebugFlags.isEnabled(-9219149912204115968L))
            {
                SimpleLog.newBuffer(TAGProvisionGateway, getName(), "getRequest")
                    .write("fail to get command !").flush() ;
            }
            return null ;
        }
        if (DebugFlags.isEnabled(1157143629257506816L))
        {
            SimpleLog.newBuffer(TAGProvisionGateway, getName(), "getRequest")
                .begin().append("text(").append(command).append(")\t!").flush() ;
        }
        // Subscribe and unsubscribe are only sent when submitting is enabled and the message is
        // not a delivery report; otherwise control falls through to the sync check.
        if (hasSubmitMask() && false == message.isDeliveryReport())
        {
            // submit request
            if (command.startsWith("SubscribeService"))
            {
                ContentWrapper contentMessage = new ContentWrapper() ;
                contentMessage.setPayload(new SubscribeServiceRequest()) ;
                SessionInfo parameter = contentMessage.getParameter() ;
                // A fresh wrapper may have no session info yet, so one is created before the peer
                // addresses are set.
                if (parameter == null)
                {
                    parameter = new SessionInfo() ;
                    contentMessage.setParameter(parameter) ;
                }
                parameter.setSourceAddress(message.getSourcePeerName()) ;
                parameter.setDestinationAddress(message.getDestinationPeerNames()) ;
                // The message's timing body becomes the packet body and the command is recorded as
                // the SOAP operation name before the payload is filled.
                contentMessage.setBody(message.ensureTiming().getBody()) ;
                message.ensureScheduleInfo().setCommand("SubscribeServiceReq") ;
                // A failed fill discards the built packet and returns null.
                if (ProvisionServiceRequest.fillProvisionServiceRequest(
                    message, (SubscribeServiceRequest)contentMessage.getPayload()) == false)
                {
                    contentMessage = null ;
                }
                return contentMessage ;
            }
            if (command.startsWith("UnSubscribeService"))
            {
                ContentWrapper contentMessage = new ContentWrapper() ;
                contentMessage.setPayload(new UnSubscribeServiceRequest()) ;
                SessionInfo parameter = contentMessage.getParameter() ;
                if (parameter == null)
                {
                    parameter = new SessionInfo() ;
                    contentMessage.setParameter(parameter) ;
                }
                parameter.setSourceAddress(message.getSourcePeerName()) ;
                parameter.setDestinationAddress(message.getDestinationPeerNames()) ;
                contentMessage.setBody(message.ensureTiming().getBody()) ;
                message.ensureScheduleInfo().setCommand("UnSubscribeServiceReq") ;
                if (ProvisionServiceRequest.fillProvisionServiceRequest(
                    message, (UnSubscribeServiceRequest)contentMessage.getPayload()) == false)
                {
                    contentMessage = null ;
                }
                return contentMessage ;
            }
        }
        // order relation sync
        if (hasDeliverMask())
        {
            if(command.startsWith("SyncOrderRelation"))
            {
                return this.createSyncMessage(message) ;
            }
        }
        // invalid message
        if (DebugFlags.isEnabled(-9219149912204115968L))
        {
            SimpleLog.newBuffer(TAGProvisionGateway, getName(), "getRequest")
                .write("message is not exportable !").flush() ;
        }
        return null ;
    }
    /**
     * Converts an inbound request packet keyed by its SOAP operation name into a new SimpleMessage
     * with an empty SSMP body; the packet's error code, body text and command go into the
     * message's timing descriptor. Unknown or empty operations and failed fills return null.
     */
    protected final SimpleMessage getMessage(SimplePacket packet)
    {
        String command = ((ContentWrapper)packet).getOperation() ;
        if (command != null && command.length() > 0)
        {
            // submit requests
            if (command.equals("SubscribeServiceReq"))
            {
                ContentWrapper contentMessage = (ContentWrapper)packet ;
                SimpleMessage message = new SimpleMessage() ;
                message.setServiceProvider(new SsmpMessageBody()) ;

                // Each subscribe request draws a new id; its hex form is the routing value here
                // and, through the field, the linkId that getResponse sends back, so both match
                // when no other subscribe request arrives between the two calls.
                this.sessionId = this.sequenceSource.packId() ;

                message.setRoutingValue(
                    HexFormat.format(sessionId)) ;

                message.setSourceGatewayName(getName()) ;
                PacketDescriptor context = message.ensureTiming() ;
                context.setResultCode(contentMessage.error) ;
                context.setBody(contentMessage.getBodyText()) ;
                context.setCommand(command) ;
                if (ProvisionServiceResponse.fillProvisionServiceResponse(message,
                    (ServiceRequestBase2)contentMessage.getPayload()))
                {
                    return message ;
                }
                return null ;
            }
            // Unsubscribe requests get no new id and no routing value.
            if (command.equals("UnSubscribeServiceReq"))
            {
                ContentWrapper contentMessage = (ContentWrapper)packet ;
                SimpleMessage message = new SimpleMessage() ;
                message.setServiceProvider(new SsmpMessageBody()) ;

                message.setSourceGatewayName(getName()) ;
                PacketDescriptor context = message.ensureTiming() ;
                context.setResultCode(contentMessage.error) ;
                context.setBody(contentMessage.getBodyText()) ;
                context.setCommand(command) ;
                if (ProvisionServiceResponse.fillProvisionServiceResponse(message,
                    (ServiceRequestBase2)contentMessage.getPayload()))
                {
                    return message ;
                }
                return null ;
            }
            if (command.equals("SyncOrderRelationReq"))
            {
                ContentWrapper contentMessage = (ContentWrapper)packet ;
                SimpleMessage message = new SimpleMessage() ;
                message.setServiceProvider(new SsmpMessageBody()) ;

                message.setSourceGatewayName(getName()) ;
                PacketDescriptor descriptor = message.ensureTiming() ;
                descriptor.setResultCode(contentMessage.error) ;
                descriptor.setBody(contentMessage.getBodyText()) ;
                descriptor.setCommand(command) ;
                SyncOrderRelationRequest request =
                    (SyncOrderRelationRequest)contentMessage.getPayload() ;
                // Sync messages are routed by the link id from the request itself, and the service
                // and SP ids go into the report info.
                message.setRoutingValue(
                    request.getLinkId()) ;

                ServiceInfo serviceInfo = message.ensureReportInfo() ;
                serviceInfo.setServiceId(request.getSpServiceId()) ;
                serviceInfo.setSpId(request.getSpId()) ;

                if (false == (message.getServiceProvider() instanceof SsmpMessageBody))
                {
                    if (DebugFlags.isEnabled(-9217179587367141376L))
                    {
                        SimpleLog.newBuffer("SOAPSyncOrderRelationMessage", "getMessage")
                        .write("fail to get SSMP message body !").flush() ;
                    }
                }
                else
                {
                    boolean success = false ;
                    SsmpOptionsHeader header = null ;
                    SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider() ;

                    // The body text is "SyncOrderRelation", plus ":" and the Base64-decoded
                    // feature string when one is present; for example a feature string decoding to
                    // "abc" gives "SyncOrderRelation:abc".
                    ssmpBody.setCharset("unicode") ;
                    StringBuffer buffer = new StringBuffer() ;
                    buffer.append("SyncOrderRelation") ;
                    if (request.getFeatureStr() != null && request.getFeatureStr().length() > 0)
                    {
                        buffer.append(':').append(new String(Base64.decode(request.getFeatureStr()))) ;
                    }
                    String text = buffer.toString() ;
                    if(null != text && 0 < text.length())
                    {
                        ssmpBody.setContent(TextCodec.encode(text)) ;
                    }
                    // Requesting the options header with true lets it be created when absent; the
                    // provision flag, action id and reason id are then recorded on it.
                    header = ssmpBody.getOptionsHeader(true) ;
                    if(null != header)
                    {
                        header.setFlag("PROVISION", true) ;
                        // action code
                        header.setProvisionActionId(request.getActionId()) ;
                        // action reason
                        header.setProvisionReasonId(request.getActionReasonId()) ;
                        // access mode
                        if (request.getAccessMode() != null && request.getAccessMode().length() > 0)
                        {
                            header.setProvisionAccessMode(
                                IntParser.parse(request.getAccessMode())) ;
                        }
                    }
                    // fill param infos(optional)
                    Vector paramInfos = request.getParamInfos() ;
                    for (int i=0; paramInfos != null && i<paramInfos.size(); i++)
                    {
                        ServParamInfo paramInfo = (ServParamInfo)paramInfos.elementAt(i) ;
                        if (paramInfo != null && paramInfo.isValid())
                        {
                            header.setOption(paramInfo.getName(), paramInfo.getValue()) ;
                        }
                    }
                    // The message is returned only if the third-party peers could be filled from
                    // the request.
                    success = ThirdPartyPeerHandler.fillThirdPartyPeers(message, request) ;

                    return success ? message : null ;
                }
            }
            else
            {
                if (DebugFlags.isEnabled(-9219149912204115968L))
                {
                    SimpleLog.newBuffer(TAGProvisionGateway, getName(), "getMessage")
                        .begin().append("command(").append(command)
                        .append(") not supported !").flush() ;
                }
            }
        }
        else
        {
            if (DebugFlags.isEnabled(-9219149912204115968L))
            {
                SimpleLog.newBuffer(TAGProvisionGateway, getName(), "getMessage")
                    .write("fail to get command of provision. !").flush() ;
            }
        }
        return null ;
    }
    /**
     * Applies a reply packet to the pending outbound message by mapping its status; only the three
     * known reply operations are accepted, and anything else returns false.
     */
    protected final boolean setResponse(SimpleMessage message, SimplePacket packet)
    {
        String command = ((BaseContentWrapper)packet).getOperation() ;
        if (command != null && command.length() > 0)
        {
            if (command.equals("SubscribeServiceResp"))
            {
                // A subscribe reply's linkId becomes the routing value before the status is
                // mapped.
                message.setRoutingValue(
                    ((SubscribeServiceResponse)((BaseContentWrapper)packet).getPayload()).linkId) ;
                return SyncStatusMapper.mapSyncStatus(
                    message, (BaseContentWrapper)packet) ;
            }
            if (command.equals("UnSubscribeServiceResp"))
            {
                return SyncStatusMapper.mapSyncStatus(message, (BaseContentWrapper)packet) ;
            }
            if (command.equals("SyncOrderRelationResp"))
            {
                return SyncStatusMapper.mapSyncStatus(message, (BaseContentWrapper)packet) ;
            }
            if (DebugFlags.isEnabled(-9219149912204115968L))
            {
                SimpleLog.newBuffer(TAGProvisionGateway, getName(), "setResponse")
                    .begin().append("command(").append(command).append(") not supported !").flush() ;
            }
        }
        else
        {
            if (DebugFlags.isEnabled(-9219149912204115968L))
            {
                SimpleLog.newBuffer(TAGProvisionGateway, getName(), "setResponse")
                    .write("fail to get command from packet !").flush() ;
            }
        }
        return false ;
    }
    /**
     * The reply reuses the request's sequence number. The request body (its transaction id) is
     * copied only when the reply has a content packet.
     */
    private BaseContentWrapper buildResponse(ContentWrapper contentMessage)
    {
        BaseContentWrapper response = this.newResponse(
            contentMessage.sequence) ;

        String body = contentMessage.getBodyText() ;
        ContentPacket hn = (ContentPacket)response.getEnvelope() ;
        if (hn != null)
        {
            hn.transactionId = body ;
        }
        return response ;
    }
    protected BaseContentWrapper newResponse(int sequence)
    {
        return new BaseContentWrapper(sequence) ;
    }
    protected SyncOrderRelationResponse createBody()
    {
        SyncOrderRelationResponse body = new SyncOrderRelationResponse() ;
        body.resultCode = 0 ;
        return body ;
    }
    /**
     * Builds the reply to an inbound request, reusing its sequence number. It returns null only
     * for an empty operation, or an unknown operation on an error-free request that
     * handleRequestPacket accepts.
     */
    protected final SimplePacket getResponse(SimplePacket packet)
    {
        ContentWrapper contentMessage = (ContentWrapper)packet ;
        String command = contentMessage.getOperation() ;
        if (command != null && command.length() > 0)
        {
            BaseContentWrapper response = null ;
            SubscribeServiceResponse requestBody = null ;
            // A typed reply body with result code 0 is sent only when the request has no error and
            // handleRequestPacket accepts it; otherwise the reply carries an EmptyBody, whatever
            // the operation.
            if (contentMessage.error == 0 && handleRequestPacket((ContentWrapper)packet))
            {
                if (command.equals("SubscribeServiceReq"))
                {
                    response = buildResponse(
                        (ContentWrapper)packet) ;
                    if (null != response)
                    {
                        requestBody = new SubscribeServiceResponse() ;
                        requestBody.resultCode = 0 ;
                        // Hex form of the id drawn in getMessage, shared through the field.
                        requestBody.linkId = HexFormat.format(this.sessionId) ;
                        response.setPayload(requestBody) ;
                    }
                }
                else if (command.equals("UnSubscribeServiceReq"))
                {
                    response = buildResponse(
                        (ContentWrapper)packet) ;
                    if (null != response)
                    {
                        UnSubscribeServiceResponse requestBodyResp = new UnSubscribeServiceResponse() ;
                        requestBodyResp.resultCode = 0 ;
                        response.setPayload(requestBodyResp) ;
                    }
                }
                else if (command.equals("SyncOrderRelationReq"))
                {
                    response = buildResponse(
                        (ContentWrapper)packet) ;
                    if (null != response)
                    {
                        // Uses the overridable factory, so subclasses can supply their own sync
                        // reply body.
                        response.setPayload(this.createBody()) ;
                    }
                }
                else
                {
                    if (DebugFlags.isEnabled(-9219149912204115968L))
                    {
                        SimpleLog.newBuffer(TAGProvisionGateway, getName(), "getResponse")
                            .write("invalid provision request !").flush() ;
                    }
                    response = null ;
                    return null ;
                }
            }
            else
            {
                response = buildResponse(
                    (ContentWrapper)packet) ;
                if (null != response)
                {
                    response.setPayload(new EmptyBody()) ;
                }
            }
            // The reply copies the request's priority, session info and protocol version so it
            // travels back on the same terms.
            if (null != response)
            {
                response.priority = contentMessage.priority ;
                response.setParameter(contentMessage.getParameter()) ;
                ((Packet)response).setVersion(
                    contentMessage.getVersion()) ;
            }
            return response ;
        }
        else
        {
            if (DebugFlags.isEnabled(-9219149912204115968L))
            {
                SimpleLog.newBuffer(TAGProvisionGateway, getName(), "getResponse")
                    .write("invalid provision command !").flush() ;
            }
        }
        return null ;
    }
    /**
     * Logger tag used by all log lines in this class.
     */
    private static final String TAGProvisionGateway =
        "ProvisionGateway" ;
}
