/*
 * Converts between the gateway's internal SimpleMessage objects and MM1 PDUs carried over HTTP, in
 * both directions. Outbound, createRequest picks m-send-req, a plain HTTP GET, m-delivery-ind or
 * m-notification-ind from the gateway's submit or deliver mask. Each notified message is parked in
 * messageCache under its timing label, so a later GET carrying that label as its "id" parameter is
 * answered in getResponse with an m-retrieve-conf built from the cached message. Inbound,
 * getMessage turns PDUs into messages, getResponse builds the reply packet, and setResponse folds
 * replies back into the originating message. The cache is set up in configure, started in
 * initialize, checked in preprocess and stopped in releaseResources. The session id generator and
 * the transactionId field are shared across these calls.
 */
package com.zalrelia.mms.mm1.gateway;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpMultipartHeader;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.message.DeliveryInfo;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.cmpp.MsgId;
import com.zalrelia.http.packet.FormRequest;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.Request;
import com.zalrelia.http.packet.Response;
import com.zalrelia.mms.mm1.MultipartBodyRequest;
import com.zalrelia.mms.mm1.MultipartRequest;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.address.MailAddress;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.address.TypedAddress;
import com.zalrelia.mms.pdu.DeliveryIndMessage;
import com.zalrelia.mms.pdu.DeliveryIndHeader;
import com.zalrelia.mms.pdu.GenericPdu;
import com.zalrelia.mms.pdu.GenericPduFactory;
import com.zalrelia.mms.pdu.MmsPdu;
import com.zalrelia.mms.pdu.GenericMessage;
import com.zalrelia.mms.pdu.NotificationIndHeader;
import com.zalrelia.mms.pdu.NotifyRespIndFactory;
import com.zalrelia.mms.pdu.NotifyRespIndHeader;
import com.zalrelia.mms.pdu.ResponseStatus;
import com.zalrelia.mms.pdu.RetrieveConfFactory;
import com.zalrelia.mms.pdu.RetrieveConfHeader;
import com.zalrelia.mms.pdu.SendConfFactory;
import com.zalrelia.mms.pdu.SendConfHeader;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.index.MessageIndex;
import com.zalrelia.gateway2.SmHttpGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.SessionTypeNames;
import com.zalrelia.mm1.MM1Session;
import com.zalrelia.n.profile.SubscriberConfig;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.HexFormat;
import com.zalrelia.Timer;

import java.io.File;
import java.util.Vector;

/**
 * Every override here is final, so subclasses cannot change how this gateway maps MM1 packets. The
 * base gateway drives the lifecycle hooks and the request, message and response callbacks below.
 */
public final class MM1Gateway extends SmHttpGateway
{
    /**
     * Holds the numeric id drawn by the most recent createMessage call. getResponse formats it in
     * hex as the messageID of an m-send-conf, so that reply carries whatever value the latest
     * createMessage stored.
     */
    private long transactionId;

    /**
     * Id generator for this gateway. Each packId() call supplies a fresh number, which is
     * hex-formatted into timing ids for inbound messages and into delivery or schedule labels for
     * outbound ones.
     */
    private MsgId session;

    /**
     * Holds outbound notified messages, keyed by their timing label, until a handset fetches them
     * with an HTTP GET. Entries may carry a Timer built from the message's expiration.
     */
    private MessageIndex messageCache;

    /**
     * Registers the gateway under the "gateway.mm1" category with the given name. The cache is
     * named after it, e.g. gname "mm1a" gives "mm1a.messageCache".
     */
    public MM1Gateway(String gname)
    {
        super("gateway.mm1", gname);

        session = new MsgId(gname);

        messageCache = new MessageIndex(gname + ".messageCache");

        // Links the cache back to this gateway; finalize undoes this with clearParent before
        // dropping the reference.
        messageCache.setParent(this);
    }

    /**
     * Runs the base cleanup first, then drops the id generator and detaches the cache.
     */
    public final void finalize()
    {
        super.finalize();

        session = null;

        // The first call clears messageCache, so the null check lets a repeated call pass without
        // a NullPointerException.
        if (messageCache != null) {
            messageCache.clearParent();
            messageCache = null;
        }
    }

    /**
     * Only transmitter and receiver types get an MM1Session; every other type name is handed to
     * the base implementation unchanged.
     */
    public final Session createSession(int sessionFlag, String typeName)
    {
        // The hex form of sessionFlag appears in the session name and, below, as the subdirectory
        // name, so each flag value maps to one folder under the gateway directory.
        String sessionName = getName() + ".session[" + HexFormat.format(sessionFlag) + "]";

        if (SessionTypeChecks.isTransmitter(typeName) || SessionTypeChecks.isReceiver(typeName)) {
            MM1Session mm1Session = new MM1Session(typeName, sessionName);

            mm1Session.setFlags(sessionFlag);

            String dirName = HexFormat.format(sessionFlag);

            // The session's working directory is the gateway directory plus the hex flag, so two
            // sessions with the same flag share a folder.
            mm1Session.setDirectory(new File(getDirectory(), dirName));

            return mm1Session;
        }
        return super.createSession(sessionFlag, typeName);
    }

    /**
     * Wraps the per-session config node as a SubscriberConfig, which is the Transport credential
     * used by this gateway type.
     */
    public final Transport toCredential(ConfigNode sessionConfig)
    {
        return new SubscriberConfig(sessionConfig);
    }

    /**
     * Points the cache at the target directory, ensures a "message" config child exists, hands it
     * to the cache and then lets the base class finish configuring.
     */
    protected final boolean configure(ConfigNode gatewayConfig, File targetDir)
    {
        messageCache.setDirectory(targetDir);

        ConfigNode messageConfig = gatewayConfig.getChild("message");

        // With no "message" section, a default one is built: type "index.mixed", cache "8", size
        // "131072". It is added to gatewayConfig, so the defaults also appear in the gateway's own
        // config tree afterwards.
        if (messageConfig == null) {
            messageConfig = new ConfigNode("message");
            messageConfig.setProperty("type", "index.mixed");
            messageConfig.setProperty("cache", "8");
            messageConfig.setProperty("size", "131072");
            gatewayConfig.addChild(messageConfig);
        }

        messageCache.setConfig(messageConfig);

        // The base result is returned as is; this method itself cannot report failure.
        return super.configure(gatewayConfig, targetDir);
    }

    /**
     * The cache must be running before the base gateway starts. A failed start returns false and
     * skips base initialisation entirely.
     */
    protected final boolean initialize()
    {
        if (messageCache.start() == false) {
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("MM1Gateway", getName(), "prepared").message("fail to startup retrieve cache !").send();
            }
            return false;
        }

        return super.initialize();
    }

    /**
     * Called before processing. It refuses to go on once the cache has stopped, because
     * notification-ind requests and HTTP GET replies both depend on it.
     */
    protected final boolean preprocess()
    {
        if (messageCache.isRunning() == false) {
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("MM1Gateway", getName(), "preprocess").message("retrieve cache stopped unexpectedly !").send();
            }
            return false;
        }

        return super.preprocess();
    }

    /**
     * Base resources are released first, then the cache is stopped. The null check covers the case
     * where finalize has already cleared the field.
     */
    protected final void releaseResources()
    {
        super.releaseResources();

        if (messageCache != null) {
            messageCache.stop();

            if (DebugFlags.isEnabled(1157143629257506816L)) {
                SimpleLog.newBuffer("MM1Gateway", getName(), "preclosed").message("retrieve cache was shutodwn !").send();
            }
        }
    }

    /**
     * Builds a bit mask of the MM1 operations that active sessions can carry. Bit 0x1 means some
     * active type accepts m-send-req, and bit 0x2 means some active type accepts m-delivery-ind.
     */
    protected final int computeFlags()
    {
        int messageType = 0;

        for (int i = 0; i < SessionTypeNames.sessionTypes.length; i++) {
            String sessionType = SessionTypeNames.sessionTypes[i];

            // Types whose get() value is zero or negative add nothing, even when valid. Example:
            // one active type valid only for m-send-req plus another active type valid for
            // m-delivery-ind gives 0x1 | 0x2 = 0x3. With no active types the result is 0.
            if (get(sessionType) > 0) {
                messageType |= (MM1Session.isSessionTypeValid(sessionType, "m-send-req")) ? 0x1 : 0x0;

                messageType |= (MM1Session.isSessionTypeValid(sessionType, "m-delivery-ind")) ? 0x2 : 0x0;
            }
        }

        return messageType;
    }

    /**
     * Builds an m-delivery-ind from a delivery-report message. It returns null when the envelope
     * header is not a DeliveryIndHeader or the message body is not an SsmpMessageBody.
     */
    private static MultipartRequest buildDeliveryIndRequest(SimpleMessage message)
    {
        MultipartRequest curPacket = new MultipartRequest();

        curPacket.setEnvelope(new DeliveryIndMessage());

        DeliveryIndHeader MM1DeliveryInd = null;

        {
            // The header object comes from the envelope just installed, so the type check guards
            // against a factory that yields some other PDU header.
            MmsPdu pdu = curPacket.getEnvelopeHeader();

            if (pdu instanceof DeliveryIndHeader) {
                MM1DeliveryInd = (DeliveryIndHeader)pdu;
            }
            else {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("MM1DeliveryIndRequest", "getRequest").message("fail to get delivery-ind multipart header !").send();
                }
                curPacket = null;
            }
        }

        if (curPacket == null) {
            return null;
        }

        // Names that are null or empty are skipped. If every name is skipped, recipients keeps
        // whatever default the header has.
        if (message.getDestinationPeerCount() > 0) {
            Vector destinationPeers = new Vector();
                
            for (int i = 0; i < message.getDestinationPeerCount(); i++) {
                String destinationName = message.getDestinationPeerName(i);

                if (destinationName == null || destinationName.length() <= 0) {
                    continue;
                }

                PeerAddress destinationPeer;

                // A '@' past the first character selects a mail address, e.g. "user@host".
                // Anything else, including a name starting with '@', becomes a PLMN typed address
                // such as "+4712345678".
                if (destinationName.indexOf('@') > 0) {
                    destinationPeer = new MailAddress();
                }
                else {
                    destinationPeer = new TypedAddress();
                    destinationPeer.setType("PLMN");
                }

                destinationPeer.setAddressString(destinationName);

                destinationPeers.addElement(destinationPeer);
            }

            if (destinationPeers.size() > 0) {
                MM1DeliveryInd.recipients = new PeerAddress[destinationPeers.size()];

                for (int i = 0; i < destinationPeers.size(); i++) {
                    MM1DeliveryInd.recipients[i] = (PeerAddress)destinationPeers.elementAt(i);
                }
            }
        }

        {
            // ensureScheduleInfo creates the schedule header if missing; the command is recorded
            // there for downstream tracking.
            HeaderBuilder mimeInfo = message.ensureScheduleInfo();

            mimeInfo.setCommand("m-delivery-ind");

            // Report-only messages already carry the original message id in their schedule info;
            // other messages use the timing label instead.
            if (message.isReportOnly()) {
                MM1DeliveryInd.messageId = mimeInfo.getMessageId();
            }
            else {
                MM1DeliveryInd.messageId = message.getTimingLabel();
            }
        }

        {
            DeliveryInfo deliveryInfo = message.ensureDelivery();

            // An empty or null status is not copied, leaving the PDU's own default status in
            // place.
            String status = deliveryInfo.getStatus();

            if (status != null && status.length() > 0) {
                MM1DeliveryInd.status = status;
            }
        }

        {
            // The message class is only copied when the provider is an SSMP body. A non-SSMP body
            // discards the whole request, even though the header fields above were already filled.
            if (message.getServiceProvider() instanceof SsmpMessageBody) {
                SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();

                SsmpMultipartHeader multipartHeader = (SsmpMultipartHeader)ssmpBody.getMultipartHeader();

                {
                    String messageClass = multipartHeader.getMessageClass();
                    
                    if (messageClass != null && messageClass.length() > 0) {
                        MM1DeliveryInd.setMessageClass(messageClass);
                    }
                }
            }
            else {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("MM1DeliveryIndRequest", "getRequest").message("fail to get SSMP message body !").send();
                }
                curPacket = null;
            }
        }

        return curPacket;
    }

    /**
     * Builds a GET for a message whose body is not multipart. It needs, in order: an SSMP body, an
     * options header, the MM1 protocol option and a non-empty "MM1.content_location" option. The
     * first one missing logs and returns null.
     */
    private Request buildHttpGetRequest(SimpleMessage message)
    {
        SsmpMessageBody ssmpBody = null;

        {
            if (message.getServiceProvider() instanceof SsmpMessageBody) {
                ssmpBody = (SsmpMessageBody)message.getServiceProvider();
            }
            else {
                if (DebugFlags.isEnabled(-9219149912204115968L)) {
                    SimpleLog.newBuffer("MM1Gateway", getName(), "getHTTPGetRequest").message("fail to get SSMP message body !").send();
                }
                return null;
            }
        }

        // This passes false where createNotificationIndMessage passes true; here a null result
        // ends the method instead of proceeding.
        SsmpOptionsHeader optionsHeader = ssmpBody.getOptions(false);

        if (optionsHeader == null) {
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("MM1Gateway", getName(), "getHTTPGetRequest").message("fail to get SSMP multipart !").send();
            }
            return null;
        }

        if (optionsHeader.hasProtocol("MM1", false) == false) {
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("MM1Gateway", getName(), "getHTTPGetRequest").message("fail to get MM1 protocol !").send();
            }
            return null;
        }

        // The stored content location becomes the full request URL, so the GET goes to the address
        // the earlier notification advertised.
        String optionContentLocation = optionsHeader.getString("MM1.content_location", (String)null);

        if (optionContentLocation == null || optionContentLocation.length() <= 0) {
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("MM1Gateway", getName(), "getHTTPGetRequest").message("fail to get content location !").send();
            }
            return null;
        }

        FormRequest curPacket = new FormRequest(1);

        {
            curPacket.setUrl(optionContentLocation);
        }

        return curPacket;
    }

    /**
     * Chooses the outbound packet from the gateway's masks. With the submit mask, a non-report
     * message becomes an m-send-req if multipart, otherwise a GET. With the deliver mask, a
     * message becomes an m-delivery-ind if it is a delivery report, otherwise an
     * m-notification-ind. Anything else returns null. A delivery report on a gateway with both
     * masks skips the submit branch and takes the deliver branch.
     */
    protected final SimplePacket createRequest(SimpleMessage message)
    {
        if (hasSubmitMask() && message.isDeliveryReport() == false) {
            if (ContentTypes.isMultipart(message.getServiceProvider().getContentType())) {
                // Only the m-send-req path marks the message report-matchable; the GET and deliver
                // paths set false.
                message.setReportMatchable(true);

                MultipartRequest curPacket = new MultipartRequest();

                // The header from this factory must be a GenericPdu; otherwise the packet is
                // dropped and null is returned.
                curPacket.setEnvelope(new GenericPduFactory());

                GenericPdu MM1SendReq = null;

                {
                    MmsPdu pdu = curPacket.getEnvelopeHeader();

                    if (pdu instanceof GenericPdu) {
                        MM1SendReq = (GenericPdu)pdu;
                    }
                    else {
                        if (DebugFlags.isEnabled(-9217179587367141376L)) {
                            SimpleLog.newBuffer("MM1SendReqRequest", "getRequest").message("fail to get send-req multipart header !").send();
                        }
                        curPacket = null;
                    }
                }

                if (curPacket == null) {
                    return null;
                }

                MM1SendReq.deliveryReport = message.isReportNeeded();

                {
                    PacketDescriptor timingInfo = message.ensureTiming();

                    MM1SendReq.setTransactionId(timingInfo.getMessageId());

                    MM1SendReq.setTransactionId(timingInfo.getMessageId());
                }

                {
                    // Only positive values are copied, so zero or negative expiry and schedule
                    // times leave the PDU fields at their defaults.
                    long expirationTime = message.getExpirationTime();

                    if (expirationTime > 0) {
                        MM1SendReq.expiry = expirationTime;
                    }
                }

                {
                    long scheduleTime = message.getSchedule();

                    if (scheduleTime > 0) {
                        MM1SendReq.date = scheduleTime;
                    }
                }

                {
                    // The sender goes both into the PDU's from field and, unchanged, into the
                    // x-up-calling-line-id HTTP header.
                    String sourceName = message.getSourcePeerId();

                    if (sourceName != null && sourceName.length() > 0) {
                        if (sourceName.indexOf('@') > 0) {
                            MM1SendReq.from = new MailAddress();
                        }
                        else {
                            MM1SendReq.from = new TypedAddress();
                            MM1SendReq.from.setType("PLMN");
                        }

                        MM1SendReq.from.setAddressString(sourceName);

                        curPacket.setHeader("x-up-calling-line-id", sourceName);
                    }
                }

                // Destination names are split by prefix into To, Cc and Bcc lists. The "cc:" and
                // "bcc:" prefixes are the same ones getMessage adds to inbound cc and bcc
                // addresses, so the split mirrors the inbound side.
                if (message.getDestinationPeerCount() > 0) {
                    Vector destinationPeers = new Vector();

                    Vector destinationCcs = new Vector();

                    Vector destinationBccs = new Vector();
                
                    for (int i = 0; i < message.getDestinationPeerCount(); i++) {
                        String destinationName = message.getDestinationPeerName(i);

                        if (destinationName == null || destinationName.length() <= 0) {
                            continue;
                        }

                        PeerAddress destinationPeer;

                        if (destinationName.indexOf('@') > 0) {
                            destinationPeer = new MailAddress();
                        }
                        else {
                            destinationPeer = new TypedAddress();
                            destinationPeer.setType("PLMN");
                        }

                        // Example: "cc:+4712" yields a PLMN address "+4712" in the Cc list, and
                        // "bcc:user@host" yields a mail address "user@host" in the Bcc list. The
                        // substring lengths 3 and 4 match the prefix lengths.
                        if (destinationName.startsWith("cc:")) {
                            destinationPeer.setAddressString(destinationName.substring(3));

                            destinationCcs.addElement(destinationPeer);
                        }
                        else if (destinationName.startsWith("bcc:")) {
                            destinationPeer.setAddressString(destinationName.substring(4));

                            destinationBccs.addElement(destinationPeer);
                        }
                        else {
                            destinationPeer.setAddressString(destinationName);

                            destinationPeers.addElement(destinationPeer);
                        }
                    }

                    // Each list is copied into an array only when non-empty, so an empty To, Cc or
                    // Bcc list leaves that PDU field as it was.
                    if (destinationPeers.size() > 0) {
                        MM1SendReq.to = new PeerAddress[destinationPeers.size()];

                        for (int i = 0; i < destinationPeers.size(); i++) {
                            MM1SendReq.to[i] = (PeerAddress)destinationPeers.elementAt(i);
                        }
                    }

                    if (destinationCcs.size() > 0) {
                        MM1SendReq.cc = new PeerAddress[destinationCcs.size()];

                        for (int i = 0; i < destinationCcs.size(); i++) {
                            MM1SendReq.cc[i] = (PeerAddress)destinationCcs.elementAt(i);
                        }
                    }

                    if (destinationBccs.size() > 0) {
                        MM1SendReq.bcc = new PeerAddress[destinationBccs.size()];

                        for (int i = 0; i < destinationBccs.size(); i++) {
                            MM1SendReq.bcc[i] = (PeerAddress)destinationBccs.elementAt(i);
                        }
                    }
                }

                {
                    if (message.getServiceProvider() instanceof SsmpMessageBody) {
                        SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();

                        // Writes the SSMP body parts into the outgoing envelope; the header fields
                        // below are then taken from the body's multipart header.
                        ssmpBody.writeTo(curPacket.getEnvelope());

                        SsmpMultipartHeader multipartHeader = (SsmpMultipartHeader)ssmpBody.getMultipartHeader();

                        {
                            // multipart/mixed becomes application/vnd.wap.multipart.mixed.
                            // multipart/related becomes the related variant with type
                            // application/smil. A missing type defaults to mixed, and any other
                            // non-empty type leaves the PDU content type unset here.
                            String contentType = multipartHeader.getContentType();

                            if (contentType != null && contentType.length() > 0) {
                                if (contentType.equals("multipart/mixed")) {
                                    MM1SendReq.setContentType("application/vnd.wap.multipart.mixed");
                                }
                                else if (contentType.equals("multipart/related")) {
                                    MM1SendReq.setType("application/smil");
                                    MM1SendReq.setContentType("application/vnd.wap.multipart.related");
                                }
                            }
                            else {
                                MM1SendReq.setContentType("application/vnd.wap.multipart.mixed");
                            }
                        }

                        {
                            String subject = multipartHeader.getSubject();

                            if (subject != null && subject.length() > 0) {
                                MM1SendReq.subject = subject;
                            }
                        }

                        {
                            String messageClass = multipartHeader.getMessageClass();
                    
                            if (messageClass != null && messageClass.length() > 0) {
                                MM1SendReq.setMessageClass(messageClass);
                            }
                        }
                    }
                    else {
                        if (DebugFlags.isEnabled(-9217179587367141376L)) {
                            SimpleLog.newBuffer("MM1SendReqRequest", "getRequest").message("fail to get SSMP message body !").send();
                        }
                        curPacket = null;
                    }
                }

                // Null when the provider was not an SSMP body; otherwise the filled m-send-req.
                return curPacket;
            }
            else {
                message.setReportMatchable(false);

                // Make HTTP Get Request
                return buildHttpGetRequest(message);
            }
        }
        else if (hasDeliverMask()) {
            // A new hex id is drawn for every deliver-path message. A delivery report stores it as
            // its delivery label; any other message stores it as its schedule label.
            String messageId = HexFormat.format(session.packId());

            message.setReportMatchable(false);

            if (message.isDeliveryReport()) {
                message.setDeliveryLabel(messageId);

                return buildDeliveryIndRequest(message);
            }

            message.setScheduleLabel(messageId);

            MultipartRequest curPacket = new MultipartRequest();

            // The notification is built on a GenericMessage envelope, whose header is expected to
            // be a NotificationIndHeader.
            curPacket.setEnvelope(new GenericMessage());

            {
                NotificationIndHeader MM1NotificationInd = (NotificationIndHeader)curPacket.getEnvelopeHeader();

                String messageId2 = message.getTimingLabel();

                // Without a timing label the message cannot be cached or addressed by URL, so
                // nothing is stored and null is returned.
                if (messageId2 != null && messageId2.length() > 0) {
                    // A zero or negative expiration stores the message with no timer; a positive
                    // one attaches a Timer built from that value.
                    long expirationTime = message.getExpiration();

                    // keep the message so that a later HTTP GET can retrieve it
                    if (expirationTime <= 0) {
                        messageCache.put(messageId2, message);
                    }
                    else {
                        messageCache.put(messageId2, message, new Timer(expirationTime));
                    }

                    // The advertised size is a fixed 65536 and does not depend on the actual
                    // content. On the receiving side createNotificationIndMessage copies any
                    // positive size into the "MM1.message_size" option.
                    MM1NotificationInd.messageSize = 0x10000;

                    {
                        // The content location is the fixed base URL followed by "?id=" and the
                        // timing label. getResponse reads that same "id" parameter to look the
                        // message up in messageCache, which closes the notify-then-retrieve loop.
                        StringBuffer buffer = new StringBuffer();

                        buffer.append("http://mmsc.example/mms");
                        buffer.append("?id=");
                        buffer.append(messageId2);

                        MM1NotificationInd.setContentLocation(buffer.toString());
                    }
                }
                else {
                    if (DebugFlags.isEnabled(-9219149912204115968L)) {
                        SimpleLog.newBuffer("MM1Gateway", getName(), "getNotificationIndRequest").message("message id is null !").send();
                    }
                    return null;
                }
            }

            // The header is fetched again, this time with a type check; a mismatch drops the
            // packet and returns null.
            NotificationIndHeader MM1NotificationInd = null;

            {
                MmsPdu pdu = curPacket.getEnvelopeHeader();

                if (pdu instanceof NotificationIndHeader) {
                    MM1NotificationInd = (NotificationIndHeader)pdu;
                }
                else {
                    if (DebugFlags.isEnabled(-9217179587367141376L)) {
                        SimpleLog.newBuffer("MM1NotificationIndRequest", "getRequest").message("fail to get notification-ind multipart header !").send();
                    }
                    curPacket = null;
                }
            }

            if (curPacket == null) {
                return null;
            }

            {
                // The notification's transaction id is the message's timing id, not the freshly
                // drawn label.
                PacketDescriptor timingInfo = message.ensureTiming();

                MM1NotificationInd.setTransactionId(timingInfo.getMessageId());
            }

            {
                String sourceName = message.getSourcePeerId();

                if (sourceName != null && sourceName.length() > 0) {
                    if (sourceName.indexOf('@') > 0) {
                        MM1NotificationInd.from = new MailAddress();
                    }
                    else {
                        MM1NotificationInd.from = new TypedAddress();
                        MM1NotificationInd.from.setType("PLMN");
                    }

                    MM1NotificationInd.from.setAddressString(sourceName);
                }
            }

            {
                long expirationTime = message.getExpirationTime();

                if (expirationTime > 0) {
                    MM1NotificationInd.expiry = expirationTime;
                }
            }

            {
                // Records m-notification-ind as the command in the schedule info, the same place
                // buildDeliveryIndRequest records m-delivery-ind.
                HeaderBuilder mimeInfo = message.ensureScheduleInfo();

                mimeInfo.setCommand("m-notification-ind");
            }

            {
                // Subject and message class come from the SSMP multipart header. A non-SSMP
                // provider returns null, although the message has already been placed in the cache
                // above.
                if (message.getServiceProvider() instanceof SsmpMessageBody) {
                    SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();

                    SsmpMultipartHeader multipartHeader = (SsmpMultipartHeader)ssmpBody.getMultipartHeader();

                    {
                        String subject = multipartHeader.getSubject();

                        if (subject != null && subject.length() > 0) {
                            MM1NotificationInd.subject = subject;
                        }
                    }

                    {
                        String messageClass = multipartHeader.getMessageClass();
                    
                        if (messageClass != null && messageClass.length() > 0) {
                            MM1NotificationInd.setMessageClass(messageClass);
                        }
                    }
                }
                else {
                    if (DebugFlags.isEnabled(-9217179587367141376L)) {
                        SimpleLog.newBuffer("MM1NotificationIndRequest", "getRequest").message("fail to get SSMP message body !").send();
                    }
                    curPacket = null;
                }
            }

            return curPacket;
        }
        else {
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("MM1Gateway", getName(), "getRequest").message("message is not exportable !").send();
            }
            return null;
        }
    }

    /**
     * Creates an empty inbound message with an SSMP body, a fresh hex timing id and this gateway
     * as source. Every caller in this file then replaces the timing id with the PDU's transaction
     * id, so the generated number survives only in the transactionId field.
     */
    private SimpleMessage createMessage()
    {
        SimpleMessage message = new SimpleMessage();

        message.setServiceProvider(new SsmpMessageBody());

        {
            PacketDescriptor timingInfo = message.ensureTiming();

            // Overwrites the shared field on each call; getResponse reads it when building an
            // m-send-conf.
            transactionId = session.packId();

            timingInfo.setMessageId(HexFormat.format(transactionId));
        }

        {
            message.setSourceGatewayName(getName());
        }

        return message;
    }

    /**
     * Turns an inbound m-delivery-ind into a delivery-report message. The PDU transaction id
     * becomes both the timing id and the delivery message id, and the PDU's message id goes into
     * the schedule info.
     */
    private SimpleMessage createDeliveryIndMessage(MultipartRequest curPacket)
    {
        SimpleMessage message = createMessage();

        DeliveryIndHeader MM1DeliveryInd = null;

        {
            MmsPdu pdu = curPacket.getEnvelopeHeader();

            if (pdu instanceof DeliveryIndHeader) {
                MM1DeliveryInd = (DeliveryIndHeader)pdu;
            }
            else {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("MM1DeliveryIndMessage", "getMessage").message("fail to get delivery-ind multipart header !").send();
                }
                message = null;
            }
        }

        if (message == null) {
            return null;
        }

        {
            // Flagging the message as a delivery report sends it down the deliver branch of
            // createRequest if it is forwarded through an MM1 gateway again.
            message.setDeliveryReport(true);
        }

        {
            // The timestamp and the delivery time below both use the moment of conversion, not any
            // time carried in the PDU.
            PacketDescriptor timingInfo = message.ensureTiming();

            timingInfo.setMessageId(MM1DeliveryInd.getTransactionId());

            timingInfo.setCommand("m-delivery-ind");

            timingInfo.setTimestamp(System.currentTimeMillis());
        }

        {
            // The null test sits in the loop condition, so a PDU without recipients adds no
            // destinations.
            for (int i = 0; MM1DeliveryInd.recipients != null && i < MM1DeliveryInd.recipients.length; i++) {
                message.addDestinationPeer(MM1DeliveryInd.recipients[i]);
            }
        }

        {
            // The original message id from the PDU is kept in the schedule info, where
            // buildDeliveryIndRequest reads it back for report-only messages.
            HeaderBuilder mimeInfo = message.ensureScheduleInfo();

            mimeInfo.setMessageId(MM1DeliveryInd.messageId);
        }

        {
            DeliveryInfo deliveryInfo = message.ensureDelivery();

            deliveryInfo.setStatus(MM1DeliveryInd.status);

            deliveryInfo.setMessageId(MM1DeliveryInd.getTransactionId());

            deliveryInfo.setTime(System.currentTimeMillis());
        }

        {
            // Only the content location is carried over; an empty value leaves the multipart
            // header untouched.
            if (message.getServiceProvider() instanceof SsmpMessageBody) {
                SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();

                SsmpMultipartHeader multipartHeader = (SsmpMultipartHeader)ssmpBody.getMultipartHeader();

                {
                    String contentLocation = MM1DeliveryInd.getContentLocation();

                    if (contentLocation != null && contentLocation.length() > 0) {
                        multipartHeader.setContentLocation(contentLocation);
                    }
                }
            }
            else {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("MM1DeliveryIndMessage", "getMessage").message("fail to get SSMP message body !").send();
                }
                message = null;
            }
        }

        return message;
    }

    /**
     * Turns an inbound m-notification-ind into a message whose body holds only metadata. The
     * subject, the content location and the MM1 options record where the content can later be
     * fetched from.
     */
    private SimpleMessage createNotificationIndMessage(MultipartRequest curPacket)
    {
        SimpleMessage message = createMessage();

        NotificationIndHeader MM1NotificationInd = null;

        {
            MmsPdu pdu = curPacket.getEnvelopeHeader();

            if (pdu instanceof NotificationIndHeader) {
                MM1NotificationInd = (NotificationIndHeader)pdu;
            }
            else {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("MM1NotificationIndMessage", "getMessage").message("fail to get notification-ind multipart header !").send();
                }
                message = null;
            }
        }

        if (message == null) {
            return null;
        }

        {
            // The timing id becomes the notification's transaction id, replacing the one
            // createMessage generated.
            PacketDescriptor timingInfo = message.ensureTiming();

            timingInfo.setMessageId(MM1NotificationInd.getTransactionId());
        }

        {
            if (MM1NotificationInd.from != null) {
                message.setSourcePeer(MM1NotificationInd.from);
            }
        }

        {
            // Non-positive expiry values are ignored, so the message keeps no expiration time.
            if (MM1NotificationInd.expiry > 0) {
                message.setExpirationTime(MM1NotificationInd.expiry);
            }
        }

        {
            if (message.getServiceProvider() instanceof SsmpMessageBody) {
                SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();

                SsmpMultipartHeader multipartHeader = (SsmpMultipartHeader)ssmpBody.getMultipartHeader();

                {
                    String subject = MM1NotificationInd.subject;

                    if (subject != null && subject.length() > 0) {
                        multipartHeader.setSubject(subject);
                    }
                }

                {
                    String contentLocation = MM1NotificationInd.getContentLocation();

                    if (contentLocation != null && contentLocation.length() > 0) {
                        multipartHeader.setContentLocation(contentLocation);
                    }
                }

                {
                    // The true argument is passed where the outbound GET path passes false, and
                    // the options are only filled when a header is returned. The MM1 flag, the
                    // size and the content location are the details the outbound GET path later
                    // looks for.
                    SsmpOptionsHeader optionsHeader = ssmpBody.getOptions(true);

                    if (optionsHeader != null) {
                        optionsHeader.setFlag("MM1", true);

                        // The size is only stored when positive; for notifications built by
                        // createRequest it is the fixed 65536.
                        if (MM1NotificationInd.messageSize > 0) {
                            optionsHeader.setInt("MM1.message_size", MM1NotificationInd.messageSize);
                        }

                        optionsHeader.setMm1ContentLocation(MM1NotificationInd.getContentLocation());
                    }
                }
            }
            else {
                if (DebugFlags.isEnabled(-9217179587367141376L)) {
                    SimpleLog.newBuffer("MM1NotificationIndMessage", "getMessage").message("fail to get SSMP message body !").send();
                }
                message = null;
            }
        }

        return message;
    }

    /**
     * Accepts only MultipartRequest packets and dispatches on their MM1 message type. m-send-req
     * is converted inline, the two indication types go to helpers, and any other type, an empty
     * type or another packet class logs and returns null.
     */
    protected final SimpleMessage getMessage(SimplePacket request)
    {
        if (request instanceof MultipartRequest) {
            MultipartRequest curPacket = (MultipartRequest)request;

            String messageType = curPacket.getContentType();

            if (messageType != null && messageType.length() > 0) {
                if (messageType.equals("m-send-req")) {
                    SimpleMessage message = createMessage();

                    GenericPdu MM1SendReq = null;

                    {
                        MmsPdu pdu = curPacket.getEnvelopeHeader();

                        if (pdu instanceof GenericPdu) {
                            MM1SendReq = (GenericPdu)pdu;
                        }
                        else {
                            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                                SimpleLog.newBuffer("MM1SendReqMessage", "getMessage").message("fail to get send-req multipart header !").send();
                            }
                            message = null;
                        }
                    }

                    if (message == null) {
                        return null;
                    }

                    // Delivery-report, expiry, date and sender fields are copied only when set,
                    // mirroring the checks createRequest applies in the opposite direction.
                    message.setReportNeeded(MM1SendReq.deliveryReport);

                    {
                        PacketDescriptor timingInfo = message.ensureTiming();

                        timingInfo.setMessageId(MM1SendReq.getTransactionId());
                    }

                    {
                        if (MM1SendReq.expiry > 0) {
                            message.setExpirationTime(MM1SendReq.expiry);
                        }
                    }

                    {
                        if (MM1SendReq.date > 0) {
                            message.setSchedule(MM1SendReq.date);
                        }
                    }

                    {
                        if (MM1SendReq.from  != null) {
                            message.setSourcePeer(MM1SendReq.from);
                        }
                    }

                    {
                        // To, Cc and Bcc addresses are all added as destinations. The null tests
                        // in the loop conditions let any of the three lists be absent.
                        for (int i = 0; MM1SendReq.to != null && i < MM1SendReq.to.length; i++) {
                            message.addDestinationPeer(MM1SendReq.to[i]);
                        }

                        for (int i = 0; MM1SendReq.cc != null && i < MM1SendReq.cc.length; i++) {
                            message.addDestinationPeer(MM1SendReq.cc[i]);

                            // The "cc:" and "bcc:" prefixes written onto these PDU addresses match
                            // the prefixes createRequest strips when splitting destinations into
                            // Cc and Bcc lists.
                            MM1SendReq.cc[i].setAddress("cc:" + MM1SendReq.cc[i].getAddress());
                        }

                        for (int i = 0; MM1SendReq.bcc != null && i < MM1SendReq.bcc.length; i++) {
                            message.addDestinationPeer(MM1SendReq.bcc[i]);

                            MM1SendReq.bcc[i].setAddress("bcc:" + MM1SendReq.bcc[i].getAddress());
                        }
                    }

                    {
                        if (message.getServiceProvider() instanceof SsmpMessageBody) {
                            SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();

                            // Reads the PDU parts into the SSMP body before the header mapping
                            // below, which is the reverse of the mapping in createRequest.
                            ssmpBody.readFrom(curPacket.getEnvelope());

                            SsmpMultipartHeader multipartHeader = (SsmpMultipartHeader)ssmpBody.getMultipartHeader();

                            {
                                // application/vnd.wap.multipart.mixed maps to multipart/mixed and
                                // the related variant to multipart/related. A missing type
                                // defaults to mixed, and any other value leaves the body's content
                                // type unchanged.
                                String contentType = MM1SendReq.getContentType();

                                if (contentType != null && contentType.length() > 0) {
                                    if (contentType.equals("application/vnd.wap.multipart.mixed")) {
                                        multipartHeader.setContentType("multipart/mixed");
                                    }
                                    else if (contentType.equals("application/vnd.wap.multipart.related")) {
                                        multipartHeader.setContentType("multipart/related");
                                    }
                                }
                                else {
                                    multipartHeader.setContentType("multipart/mixed");
                                }
                            }

                            {
                                String subject = MM1SendReq.subject;

                                if (subject != null && subject.length() > 0) {
                                    multipartHeader.setSubject(subject);
                                }
                            }

                            {
                                String contentLocation = MM1SendReq.getContentLocation();

                                if (contentLocation != null && contentLocation.length() > 0) {
                                    multipartHeader.setContentLocation(contentLocation);
                                }
                            }
                        }
                        else {
                            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                                SimpleLog.newBuffer("MM1SendReqMessage", "getMessage").message("fail to get SSMP message body !").send();
                            }
                            message = null;
                        }
                    }

                    return message;
                }
                else if (messageType.equals("m-delivery-ind")) {
                    return createDeliveryIndMessage(curPacket);
                }
                else if (messageType.equals("m-notification-ind")) {
                    return createNotificationIndMessage(curPacket);
                }
                else {
                    if (DebugFlags.isEnabled(-9219149912204115968L)) {
                        SimpleLog.newBuffer("MM1Gateway", getName(), "getMessage").begin().append("message type(").append(messageType).append(") not supported !").send();
                    }
                }
            }
            else {
                if (DebugFlags.isEnabled(-9219149912204115968L)) {
                    SimpleLog.newBuffer("MM1Gateway", getName(), "getMessage").message("fail to get message type of MM1 !").send();
                }
            }
        }
        else {
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("MM1Gateway", getName(), "getMessage").message("packet currently not supported !").send();
            }
        }
        return null;
    }

    /**
     * Applies a reply to the message that caused it. m-send-conf and m-notifyresp-ind update its
     * schedule info, m-retrieve-conf creates and enqueues a new message, and a plain HTTP Response
     * records its status. Returns true only when one of these paths succeeds.
     */
    protected final boolean setResponse(SimpleMessage message, SimplePacket response)
    {
        if (response instanceof MultipartBodyRequest) {
            MultipartBodyRequest curPacket = (MultipartBodyRequest)response;

            String messageType = curPacket.getContentType();

            if (messageType != null && messageType.length() > 0) {
                if (messageType.equals("m-send-conf")) {
                    SendConfHeader MM1SendConf = null;
                    
                    {
                        MmsPdu pdu = curPacket.getEnvelopeHeader();

                        if (pdu instanceof SendConfHeader) {
                            MM1SendConf = (SendConfHeader)pdu;
                        }
                        else {
                            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                                SimpleLog.newBuffer("MM1SendConfResponse", "setResponse").message("fail to get send-conf multipart header !").send();
                            }
                            return false;
                        }
                    }

                    // The textual response status is parsed into a number; below, 128 is stored as
                    // 0 and any other code, e.g. 130, is stored unchanged.
                    int responseCode = ResponseStatus.parseStatus((MM1SendConf.responseStatus));

                    {
                        // The m-send-conf's messageID becomes the schedule message id, and the
                        // status, status text and current time are recorded alongside it.
                        HeaderBuilder mimeInfo = message.ensureScheduleInfo();

                        mimeInfo.setMessageId(MM1SendConf.messageID);

                        // status 128 is stored as success (0)
                        mimeInfo.setStatus((responseCode == 128) ? 0 : responseCode);

                        mimeInfo.setStatusText(MM1SendConf.responseText);

                        mimeInfo.setTimestamp(System.currentTimeMillis());
                    }

                    return true;
                }
                else if (messageType.equals("m-notifyresp-ind")) {
                    NotifyRespIndHeader MM1NotifyRespInd = null;
                    
                    {
                        MmsPdu pdu = curPacket.getEnvelopeHeader();

                        if (pdu instanceof NotifyRespIndHeader) {
                            MM1NotifyRespInd = (NotifyRespIndHeader)pdu;
                        }
                        else {
                            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                                SimpleLog.newBuffer("MM1NotificationIndResponse", "setResponse").message("fail to get send-conf multipart header !").send();
                            }
                            return false;
                        }
                    }

                    // The same status mapping as m-send-conf, but the message id recorded is the
                    // PDU transaction id and no status text is stored.
                    int responseCode = ResponseStatus.parseStatus((MM1NotifyRespInd.status));

                    {
                        HeaderBuilder mimeInfo = message.ensureScheduleInfo();

                        mimeInfo.setMessageId(MM1NotifyRespInd.getTransactionId());

                        mimeInfo.setStatus((responseCode == 128) ? 0 : responseCode);

                        mimeInfo.setTimestamp(System.currentTimeMillis());
                    }

                    return true;
                }
                else if (messageType.equals("m-retrieve-conf")) {
                    // The retrieved content becomes a separate message rather than updating the
                    // one passed in. Because it is built without createMessage, no id is drawn and
                    // transactionId is left untouched.
                    SimpleMessage newMessage = new SimpleMessage();

                    newMessage.setSourceGatewayName(getName());
                    newMessage.setServiceProvider(new SsmpMessageBody());

                    RetrieveConfHeader MM1RetrieveConf = null;
                    
                    {
                        MmsPdu pdu = curPacket.getEnvelopeHeader();

                        if (pdu instanceof RetrieveConfHeader) {
                            MM1RetrieveConf = (RetrieveConfHeader)pdu;
                        }
                        else {
                            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                                SimpleLog.newBuffer("MM1RetrieveConfMessage", "getMessage").message("fail to get retrieve-conf multipart header !").send();
                            }
                            newMessage = null;
                        }
                    }

                    if (newMessage == null) {
                        return false;
                    }

                    {
                        newMessage.setReportNeeded(MM1RetrieveConf.deliveryReport);
                    }

                    {
                        // After both calls the timing id holds the PDU's messageID; the
                        // transaction id set first is replaced.
                        PacketDescriptor timingInfo = newMessage.ensureTiming();

                        timingInfo.setMessageId(MM1RetrieveConf.getTransactionId());

                        timingInfo.setMessageId(MM1RetrieveConf.messageID);
                    }

                    {
                        if (MM1RetrieveConf.from != null) {
                            newMessage.setSourcePeer(MM1RetrieveConf.from);
                        }
                    }

                    {
                        // Only To and Cc recipients are read from the retrieve-conf, matching the
                        // two lists getResponse writes when it builds one.
                        for (int i = 0; MM1RetrieveConf.to != null && i < MM1RetrieveConf.to.length; i++) {
                            newMessage.addDestinationPeer(MM1RetrieveConf.to[i]);
                        }

                        for (int i = 0; MM1RetrieveConf.cc != null && i < MM1RetrieveConf.cc.length; i++) {
                            newMessage.addDestinationPeer(MM1RetrieveConf.cc[i]);

                            // The cc prefix is the same convention getMessage applies to inbound
                            // m-send-req addresses.
                            MM1RetrieveConf.cc[i].setAddress("cc:" + MM1RetrieveConf.cc[i].getAddress());
                        }
                    }

                    {
                        if (newMessage.getServiceProvider() instanceof SsmpMessageBody) {
                            SsmpMessageBody ssmpBody = (SsmpMessageBody)newMessage.getServiceProvider();

                            ssmpBody.readFrom(curPacket.getEnvelope());

                            SsmpMultipartHeader multipartHeader = (SsmpMultipartHeader)ssmpBody.getMultipartHeader();

                            {
                                String contentType = MM1RetrieveConf.getContentType();

                                if (contentType != null && contentType.length() > 0) {
                                    if (contentType.equals("application/vnd.wap.multipart.mixed")) {
                                        multipartHeader.setContentType("multipart/mixed");
                                    }
                                    else if (contentType.equals("application/vnd.wap.multipart.related")) {
                                        multipartHeader.setContentType("multipart/related");
                                    }
                                }
                                else {
                                    multipartHeader.setContentType("multipart/mixed");
                                }
                            }

                            {
                                String subject = MM1RetrieveConf.subject;

                                if (subject != null && subject.length() > 0) {
                                    multipartHeader.setSubject(subject);
                                }
                            }

                            {
                                String contentLocation = MM1RetrieveConf.getContentLocation();

                                if (contentLocation != null && contentLocation.length() > 0) {
                                    multipartHeader.setContentLocation(contentLocation);
                                }
                            }
                        }
                        else {
                            if (DebugFlags.isEnabled(-9217179587367141376L)) {
                                SimpleLog.newBuffer("MM1RetrieveConfMessage", "getMessage").message("fail to get SSMP message body !").send();
                            }
                            newMessage = null;
                        }
                    }

                    // The new message is handed to the receiver with 0 as the second argument, and
                    // only when conversion succeeded; the return value mirrors that.
                    if (newMessage != null) {
                        getReceiver().enqueue(newMessage, 0);
                    }

                    return (newMessage != null) ? true : false;
                }
                else {
                    if (DebugFlags.isEnabled(-9219149912204115968L)) {
                        SimpleLog.newBuffer("MM1Gateway", getName(), "setResponse").begin().append("message type(").append(messageType).append(") not supported !").send();
                    }
                }
            }
            else {
                if (DebugFlags.isEnabled(-9219149912204115968L)) {
                    SimpleLog.newBuffer("MM1Gateway", getName(), "setResponse").message("fail to get message type from packet !").send();
                }
            }
        }
        else if (response instanceof Response) {
            // A plain HTTP reply, such as the answer to a GET from buildHttpGetRequest. 200 is
            // stored as status 0 and any other code is kept, e.g. 404 stays 404. The reply's
            // comment becomes the status text.
            Response curPacket = (Response)response;

            HeaderBuilder mimeInfo = message.ensureScheduleInfo();

            {
                int responseCode = curPacket.getStatus();

                mimeInfo.setStatus((responseCode != 200) ? responseCode : 0);
            }

            {
                mimeInfo.setStatusText(curPacket.getComment());
            }

            {
                mimeInfo.setTimestamp(System.currentTimeMillis());
            }

            return true;
        }
        else {
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("MM1Gateway", getName(), "setResponse").message("packet not supported !").send();
            }
        }

        return false;
    }

    /**
     * Builds an empty multipart reply that copies the request's sequence, subject and transaction
     * id; callers attach the envelope. It serves both m-send-conf and m-notifyresp-ind replies.
     */
    private MultipartBodyRequest createSendConfResponse(MultipartRequest request)
    {
        MultipartBodyRequest response = new MultipartBodyRequest(request.sequence);

        response.setSubject(request.getSubject());
        response.setTransactionId(request.getTransactionId());

        return response;
    }

    /**
     * Builds the reply to an inbound packet. MM1 multipart requests get a confirmation PDU or an
     * HTTP status. An HTTP GET (command 1) returns the cached message as an m-retrieve-conf, or
     * 400 on any failure, and other HTTP commands get 503. Any reply built is given the request's
     * priority, parameters and version.
     */
    protected final SimplePacket getResponse(SimplePacket request)
    {
        Packet curPacket = (Packet)request;

        SimplePacket response = null;

        if (request instanceof MultipartRequest) {
            MultipartRequest requestPacket = (MultipartRequest)curPacket;

            String messageType = requestPacket.getContentType();

            if (messageType == null || messageType.length() <= 0) {
                if (DebugFlags.isEnabled(-9219149912204115968L)) {
                    SimpleLog.newBuffer("MM1Gateway", getName(), "getResponse").message("invalid message type !").send();
                }
                return null;
            }

            // Checked before the type dispatch, so a packet with a decode error or a refused
            // request gets 400 even when its type is unknown. Only valid packets reach the
            // per-type branches.
            if (requestPacket.error != 0 || handleRequestPacket(requestPacket) == false) {
                response = new Response(request.sequence);

                ((Response)response).setStatus(400);
            }
            else if (messageType.equals("m-send-req")) {
                // responseStatus holds the request's transaction id, which the m-send-conf echoes
                // back.
                String responseStatus = requestPacket.getTransactionId();

                response = createSendConfResponse(requestPacket);

                {
                    if (response == null) {
                        return null;
                    }

                    SendConfFactory confFactory = new SendConfFactory();

                    SendConfHeader confHeader = (SendConfHeader)confFactory.getHeader();

                    confHeader.setTransactionId(responseStatus);

                    confHeader.responseStatus = "Ok";

                    // The message id reported to the sender is the hex form of transactionId, i.e.
                    // whatever the latest createMessage drew.
                    confHeader.messageID = HexFormat.format(transactionId);

                    ((MultipartBodyRequest)response).setEnvelope(confFactory);
                }
            }
            else if (messageType.equals("m-delivery-ind")) {
                // A delivery indication needs no PDU reply; a bare 200 acknowledges it.
                response = new Response(request.sequence);

                ((Response)response).setStatus(200);
            }
            else if (messageType.equals("m-notification-ind")) {
                String responseStatus = requestPacket.getTransactionId();

                response = createSendConfResponse(requestPacket);

                {
                    if (response == null) {
                        return null;
                    }

                    // The notification is acknowledged with an m-notifyresp-ind that has status
                    // "Ok" and the original transaction id.
                    NotifyRespIndFactory confFactory = new NotifyRespIndFactory();

                    NotifyRespIndHeader notifyHeader = (NotifyRespIndHeader)confFactory.getHeader();

                    notifyHeader.setTransactionId(responseStatus);

                    notifyHeader.status = "Ok";

                    ((MultipartBodyRequest)response).setEnvelope(confFactory);
                }
            }
            else {
                if (DebugFlags.isEnabled(-9219149912204115968L)) {
                    SimpleLog.newBuffer("MM1Gateway", getName(), "getResponse").begin().append("invalid request message type(").append(messageType).append(") !").send();
                }
                return null;
            }
        }
        else if (request instanceof Request) {
            Request requestPacket = (Request)curPacket;

            // command 1 is an HTTP GET
            if (requestPacket.command == 1) {
                {
                    // The "id" parameter is the timing label that createRequest appended to the
                    // content location when it cached the message.
                    String messageId = requestPacket.getParameter("id");

                    if (messageId != null && messageId.length() > 0) {
                        SimpleMessage message = messageCache.get(messageId);

                        if (message == null) {
                            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                                SimpleLog.newBuffer("MM1Gateway", getName(), "getHTTPGetResponse").begin().append("fail to get message(").append(messageId).append(") !").send();
                            }
                            response = null;
                        }
                        else {
                            // The reply is built as a candidate and only becomes the response once
                            // every step succeeds; any null falls through to the 400 below.
                            MultipartBodyRequest responseCandidate = new MultipartBodyRequest();

                            responseCandidate.setEnvelope(new RetrieveConfFactory());

                            RetrieveConfHeader MM1RetrieveConf = null;
                    
                            {
                                MmsPdu pdu = responseCandidate.getEnvelopeHeader();

                                if (pdu instanceof RetrieveConfHeader) {
                                    MM1RetrieveConf = (RetrieveConfHeader)pdu;
                                }
                                else {
                                    if (DebugFlags.isEnabled(-9217179587367141376L)) {
                                        SimpleLog.newBuffer("MM1RetrieveConfResponse", "getResponse").message("fail to get retrieve-conf multipart header !").send();
                                    }
                                    responseCandidate = null;
                                }
                            }

                            if (responseCandidate == null) {
                                response = null;
                            }
                            else {
                                {
                                    MM1RetrieveConf.deliveryReport = message.isReportNeeded();
                                }

                                {
                                    // The cached message's timing id serves as both the
                                    // transaction id and the messageID of the retrieve-conf.
                                    PacketDescriptor timingInfo = message.ensureTiming();

                                    MM1RetrieveConf.setTransactionId(timingInfo.getMessageId());

                                    MM1RetrieveConf.setTransactionId(timingInfo.getMessageId());
                                    MM1RetrieveConf.messageID = timingInfo.getMessageId();
                                }

                                {
                                    // The sender is classified the same way as elsewhere: a '@'
                                    // past the first character means a mail address, otherwise a
                                    // PLMN typed address.
                                    String sourceName = message.getSourcePeerId();

                                    if (sourceName != null && sourceName.length() > 0) {
                                        if (sourceName.indexOf('@') > 0) {
                                            MM1RetrieveConf.from = new MailAddress();
                                        }
                                        else {
                                            MM1RetrieveConf.from = new TypedAddress();
                                            MM1RetrieveConf.from.setType("PLMN");
                                        }

                                        MM1RetrieveConf.from.setAddressString(sourceName);
                                    }
                                }

                                // Only the "cc:" prefix is recognised here. Every other non-empty
                                // name, including one starting with "bcc:", goes to the To list as
                                // written.
                                if (message.getDestinationPeerCount() > 0) {
                                    Vector destinationPeers = new Vector();

                                    Vector destinationCcs = new Vector();

                                    for (int i = 0; i < message.getDestinationPeerCount(); i++) {
                                        String destinationName = message.getDestinationPeerName(i);

                                        if (destinationName == null || destinationName.length() <= 0) {
                                            continue;
                                        }

                                        PeerAddress destinationPeer;

                                        if (destinationName.indexOf('@') > 0) {
                                            destinationPeer = new MailAddress();
                                        }
                                        else {
                                            destinationPeer = new TypedAddress();
                                            destinationPeer.setType("PLMN");
                                        }

                                        if (destinationName.startsWith("cc:")) {
                                            destinationPeer.setAddressString(destinationName.substring(3));

                                            destinationCcs.addElement(destinationPeer);
                                        }
                                        else {
                                            destinationPeer.setAddressString(destinationName);

                                            destinationPeers.addElement(destinationPeer);
                                        }
                                    }

                                    if (destinationPeers.size() > 0) {
                                        MM1RetrieveConf.to = new PeerAddress[destinationPeers.size()];

                                        for (int i = 0; i < destinationPeers.size(); i++) {
                                            MM1RetrieveConf.to[i] = (PeerAddress)destinationPeers.elementAt(i);
                                        }
                                    }

                                    if (destinationCcs.size() > 0) {
                                        MM1RetrieveConf.cc = new PeerAddress[destinationCcs.size()];

                                        for (int i = 0; i < destinationCcs.size(); i++) {
                                            MM1RetrieveConf.cc[i] = (PeerAddress)destinationCcs.elementAt(i);
                                        }
                                    }
                                }

                                {
                                    if (message.getServiceProvider() instanceof SsmpMessageBody) {
                                        SsmpMessageBody ssmpBody = (SsmpMessageBody)message.getServiceProvider();

                                        // The cached SSMP body is written into the reply envelope,
                                        // and content type, subject and message class follow the
                                        // same mapping as the m-send-req path of createRequest.
                                        ssmpBody.writeTo(responseCandidate.getEnvelope());

                                        SsmpMultipartHeader multipartHeader = (SsmpMultipartHeader)ssmpBody.getMultipartHeader();

                                        {
                                            String contentType = multipartHeader.getContentType();

                                            if (contentType != null && contentType.length() > 0) {
                                                if (contentType.equals("multipart/mixed")) {
                                                    MM1RetrieveConf.setContentType("application/vnd.wap.multipart.mixed");
                                                }
                                                else if (contentType.equals("multipart/related")) {
                                                    MM1RetrieveConf.setType("application/smil");
                                                    MM1RetrieveConf.setContentType("application/vnd.wap.multipart.related");
                                                }
                                            }
                                            else {
                                                MM1RetrieveConf.setContentType("application/vnd.wap.multipart.mixed");
                                            }
                                        }

                                        {
                                            String subject = multipartHeader.getSubject();

                                            if (subject != null && subject.length() > 0) {
                                                MM1RetrieveConf.subject = subject;
                                            }
                                        }

                                        {
                                            String messageClass = multipartHeader.getMessageClass();
                    
                                            if (messageClass != null && messageClass.length() > 0) {
                                                MM1RetrieveConf.setMessageClass(messageClass);
                                            }
                                        }
                                    }
                                    else {
                                        if (DebugFlags.isEnabled(-9217179587367141376L)) {
                                            SimpleLog.newBuffer("MM1RetrieveConfResponse", "getResponse").message("fail to get SSMP message body !").send();
                                        }
                                        responseCandidate = null;
                                    }
                                }

                                // A non-SSMP provider leaves the candidate null, which becomes a
                                // 400 reply below.
                                response = (responseCandidate != null) ? (SimplePacket)responseCandidate : (SimplePacket)null;
                            }
                        }
                    }
                    else {
                        if (DebugFlags.isEnabled(-9219149912204115968L)) {
                            SimpleLog.newBuffer("MM1Gateway", getName(), "getHTTPGetResponse").message("fail to get message id !").send();
                        }
                        response = null;
                    }
                }

                // An unknown id, a missing id or a failed build all end here as a 400 with the
                // request's sequence.
                if (response == null) {
                    response = new Response(requestPacket.sequence);

                    ((Response)response).setStatus(400);
                }
            }
            else {
                // HTTP commands other than GET are answered with 503.
                response = new Response(requestPacket.sequence);

                ((Response)response).setStatus(503);
            }
        }
        else {
            if (DebugFlags.isEnabled(-9219149912204115968L)) {
                SimpleLog.newBuffer("MM1Gateway", getName(), "getResponse").message("packet not supported !").send();
            }
            return null;
        }

        // Priority, parameters and version are copied from the request onto whichever reply was
        // built, so replies keep the request's settings.
        if (response != null) {
            response.priority = curPacket.priority;
            response.setParameter(curPacket.getParameter());
            ((Packet)response).setVersion(curPacket.getVersion());
        }

        return response;
    }
}
