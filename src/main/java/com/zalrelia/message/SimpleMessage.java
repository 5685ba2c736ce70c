/*
 * Holds one message record: a creation timestamp, relative schedule and expiry values, four report
 * flags, source and backward gateway addresses, a source peer and a list of destination peers, a
 * body and five sub-parts for timing, schedule, delivery, report and routing data. Most accessors
 * reach a part through an ensure method that creates it on first use, so reading a value can add
 * an empty part that is then written and dumped. writeExternal and readExternal move every field
 * through one fixed order, and copy clones a message by running that pair over an in-memory
 * stream. The alias methods near the end map other callers' names onto the same parts.
 */
package com.zalrelia.message;

import com.zalrelia.Constants;
import com.zalrelia.Dumpable;
import com.zalrelia.HexFormat;
import com.zalrelia.Lifecycle;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.SimpleTime;
import com.zalrelia.StringUtil;
import com.zalrelia.address.GatewayAddress;
import com.zalrelia.address.PeerAddress;
import com.zalrelia.multipart.FilePart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

// 게이트웨이, 피어 및 부가 정보를 담는 메시지입니다.
public final class SimpleMessage implements Lifecycle, Dumpable, Externalizable        {
    // The following variables must be serializable
    private long            timestamp        ;
    /**
     * Negative means no schedule was set; dump prints it only when it is above zero.
     */
    private long            schedule         = -1;
    /**
     * Offset in milliseconds from timestamp, not an absolute time; negative means the message
     * never expires, so isExpired returns false and getExpirationTime returns -1.
     */
    private long            expiration       = -1;
    private boolean         reportOnly       ;
    private boolean         reportMatchable  ;
    private boolean         reportNeeded     ;
    private boolean         deliveryReport   ;
    private PeerAddress     sourcePeer       ;
    /**
     * Elements are cast to PeerAddress by the accessors and by dump, so only PeerAddress objects
     * should be added.
     */
    private Vector          destinationPeers ;
    private MessageBody      serviceProvider  ;
    private ServiceInfo    reportInfo       ;
    /**
     * Keeps a routing type marker and a code, set together by setDestinationRouting, plus a
     * separate subscription value.
     */
    private LinkInfo       routing          ;
    private GatewayAddress  sourceGateway    ;
    private GatewayAddress  destinationGateway;
    private GatewayAddress  backwardGateway  ;
    private DeliveryInfo   delivery         ;
    private PacketDescriptor       timing           ;
    private HeaderBuilder      scheduleInfo     ;

    // Constructor
    public SimpleMessage()
            {
        // The creation time anchors both expiry checks; readExternal overwrites it with the stored
        // value, so a copied or received message keeps its original age.
        timestamp        = System.currentTimeMillis();
        // readExternal appends to this vector without creating one, so deserialization depends on
        // the public no-arg constructor having run first, as Externalizable requires.
        destinationPeers = new Vector();
    }

    // Object.finalize() : in method -> destroy
    public final void finalize()
                   {
        // Drops every reference and empties the peer list before dropping it, so the parts can be
        // reclaimed even if something else still holds this message.
        sourceGateway     = null;
        destinationGateway= null;
        backwardGateway   = null;
        sourcePeer        = null;
        destinationPeers.removeAllElements();
        destinationPeers = null;
        timing           = null;
        scheduleInfo     = null;
        delivery         = null;
        reportInfo       = null;
        routing          = null;
        serviceProvider = null;
    }

    // SimpleMessage.copy() : deep copy through serialization
    public final SimpleMessage copy()
                       throws IOException, ClassNotFoundException {
        // The copy passes through writeExternal and readExternal, so it holds exactly what those
        // two methods carry; a field left out of them would not be copied.
        ByteArrayOutputStream outbuf = new ByteArrayOutputStream();
        ObjectOutputStream ostm;
        (ostm = new ObjectOutputStream(outbuf)).writeObject(this);
        ostm.close();
        outbuf.close();
        ByteArrayInputStream inbuf = new ByteArrayInputStream(outbuf.toByteArray());
        ObjectInputStream istm;
        SimpleMessage sm =
                (SimpleMessage)(istm = new ObjectInputStream(inbuf)).readObject();
        istm.close();
        inbuf.close();
        return sm;
    }

    // public accessor methods
    public final long getTimestamp()
                      {
        return timestamp;
    }
    public final long getSchedule()
                      {
        return schedule;
    }
    public final void setSchedule(long schedule)
                      {
        this.schedule = schedule;
    }
    public final long getExpiration()
                      {
        return expiration;
    }
    public final void setExpiration(long expiration)
                      {
        this.expiration = expiration;
    }
    public final long getExpirationTime()
                      {
        // Turns the stored offset into an absolute time; timestamp 1,000,000 with expiration 5,000
        // gives 1,005,000, while any negative offset gives -1.
        return expiration >= 0 ? timestamp + expiration : -1;
    }
    public final void setExpirationTime(long timeout)
                      {
        // Stores the absolute time as an offset from timestamp; 1,005,000 with timestamp 1,000,000
        // stores 5,000, and a time earlier than timestamp stores a negative offset, which then
        // reads as never expiring.
        expiration = timeout - timestamp;
    }
    // 인자는 사용하지 않고 30초 고정 기준으로 판단합니다.
    public final boolean isStale(long expiration)
                         {
        // With timestamp 1,000,000 the message counts as stale once the clock reaches 1,030,000,
        // whatever value is passed in.
        return 30000L >= 0 ?
                timestamp + 30000L <=
                System.currentTimeMillis() : false;
    }
    public final boolean isExpired()
                        {
        // Compares creation time plus the offset with the clock; timestamp 1,000,000 and
        // expiration 5,000 expire at 1,005,000 or later, and the default -1 never expires.
        return expiration >= 0 ?
                timestamp + expiration <= System.currentTimeMillis() : false;
    }

    private GatewayAddress ensureSourceGateway()
                 {
        // Creates the address on first use, so both the getter and the setter for the gateway name
        // always have an object to work on.
        if (sourceGateway == null)
            sourceGateway = new GatewayAddress();
        return sourceGateway;
    }
    public final String getSourceGatewayName() {
        GatewayAddress sa = ensureSourceGateway();
        return sa.getName();
    }
    public final void setSourceGatewayName(String name)
                      {
        GatewayAddress sa = ensureSourceGateway();
        sa.setName(name);
    }

    private GatewayAddress ensureDestinationGateway()
                 {
        if (destinationGateway == null)
            destinationGateway = new GatewayAddress();
        return destinationGateway;
    }
    public final String getDestinationGatewayName()
                        {
        GatewayAddress da = ensureDestinationGateway();
        return da.getName();
    }
    public final void setDestinationGatewayName(String name)
                      {
        GatewayAddress da = ensureDestinationGateway();
        da.setName(name);
    }

    public final String getBackwardGatewayName()
                        {
        // Created here on first read only; no method shown sets this gateway's name, so the value
        // comes from readExternal or from a name the new address starts with.
        if (backwardGateway == null)
            backwardGateway = new GatewayAddress();
        return backwardGateway.getName();
    }

    public final PeerAddress ensureSourcePeer()
                 {
        // Public so callers can fill a peer in place; replacing it with setSourcePeer(null) is
        // undone by the next accessor, which creates a new empty address.
        if (sourcePeer == null)
            sourcePeer = new PeerAddress();
        return sourcePeer;
    }
    public final void setSourcePeer(PeerAddress src)
                      {
        sourcePeer = src;
    }
    public final void setSourcePeerId(String id)
                      {
        PeerAddress sa = ensureSourcePeer();
        sa.setId(id);
    }
    public final String getSourcePeerId()
                   {
        PeerAddress sa = ensureSourcePeer();
        return sa.getName();
    }

    public final void setSourcePeerName(String name)
                      {
        PeerAddress sa = ensureSourcePeer();
        sa.setName(name);
    }

    public final int getDestinationPeerCount()
                   {
        return destinationPeers.size();
    }
    public final boolean hasDestinationPeer(String candidate)
                         {
        // Null or empty candidates never match; otherwise each destination name is tested in list
        // order through StringUtil.matches and the first match ends the search.
        if (candidate == null || candidate.length() <= 0)
                return false;
        for (int i = 0; i < destinationPeers.size(); i++)
            if (StringUtil.matches(candidate, getDestinationPeerName(
                    i), false))
                return true;
        return false;
    }
    public final void addDestinationPeer(PeerAddress da)
                      {
        destinationPeers.addElement(da);
    }
    public final void addDestinationPeerName(String name)
                      {
        PeerAddress da = new PeerAddress();
        da.setName(name);
        addDestinationPeer(da);
    }
    public final PeerAddress getDestinationPeer(int index)
                        {
        // Vector throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus one.
        return (PeerAddress) destinationPeers.elementAt(index);
    }
    public final void clearDestinationPeers()
                      {
        destinationPeers.removeAllElements();
    }
    public final String getFirstDestinationPeerName()
                        {
        // Returns null for an empty list instead of throwing, which lets getRoutingType and
        // setDestinationRouting call it without checking the count first.
        PeerAddress da = destinationPeers.size() > 0 ?
                (PeerAddress) destinationPeers.elementAt(0) : null;
        return da != null ? da.getName() : null;
    }
    public final String getDestinationPeerName(int index)
                        {
        PeerAddress da = getDestinationPeer(index);
        return da.getName();
    }
    public final String getDestinationPeerNames()
                        {
        // Joins names with commas and no trailing comma, so peers a, b and c give "a,b,c" and an
        // empty list gives an empty string.
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < destinationPeers.size(); i++)
                    {
            names.append(getDestinationPeerName(i));
            if (i < destinationPeers.size() - 1)
                names.append(',');
        }
        return names.toString();
    }
    public final void parseDestinationPeers(String peersNames)
                      {
        // StringTokenizer skips empty tokens, so "a,,b," adds only a and b; spaces stay in the
        // names, the peers are appended to the list rather than replacing it, and a null argument
        // makes the tokenizer throw NullPointerException.
        StringTokenizer st =
                new StringTokenizer(peersNames, ",");
        while (st.hasMoreElements())     {
            String name = (String) st.nextElement();
            if (name != null && name.length() > 0)
                addDestinationPeerName(name);
        }
    }
    public final void removeDestinationPeer(String candidate)
                      {
        if (candidate == null || candidate.length() <= 0)
            return;
        // Removes only the first matching peer; later duplicates of the same name stay in the
        // list.
        for (int i = 0; i < destinationPeers.size(); i++)
            if (StringUtil.matches(candidate, getDestinationPeerName(i),
                                     false))
                                {
                destinationPeers.removeElementAt(i);
                return;
            }
    }

    public final boolean isReportNeeded()
                         {
        return reportNeeded;
    }
    public final void setReportNeeded(boolean b)
                      {
        reportNeeded = b;
    }

    public final boolean isReportMatchable()
                         {
        return reportMatchable;
    }
    public final void setReportMatchable(boolean b)
                      {
        reportMatchable = b;
    }

    public final boolean isDeliveryReport()
                         {
        return deliveryReport;
    }
    public final void setDeliveryReport(boolean b)
                      {
        deliveryReport = b;
    }

    public final boolean isReportOnly()
                         {
        return reportOnly;
    }
    public final void setReportOnly(boolean b)
                      {
        reportOnly = b;
    }

    public final PacketDescriptor ensureTiming()
                 {
        if (timing == null)
            timing = new PacketDescriptor();
        return timing;
    }
    public final HeaderBuilder     ensureScheduleInfo()
                     {
        if (scheduleInfo == null)
            scheduleInfo = new HeaderBuilder();
        return scheduleInfo;
    }
    public final DeliveryInfo      ensureDelivery()
                    {
        if (delivery == null)
            delivery = new DeliveryInfo();
        return delivery;
    }
    public final void setDelivery(DeliveryInfo info)
                      {
        delivery = info;
    }

    public final ServiceInfo   ensureReportInfo()
                    {
        if (reportInfo == null)
            reportInfo = new ServiceInfo();
        return reportInfo;
    }
    public final LinkInfo   ensureRouting()
                    {
        if (routing == null)
            routing = new LinkInfo();
        return routing;
    }

    public final MessageBody getServiceProvider()
                   {
        return serviceProvider;
    }
    public final void setServiceProvider(MessageBody provider)
                      {
        serviceProvider = provider;
    }
    public final void releaseServiceProvider()
                         {
        // Hands the body to FilePart.release but leaves the field set, so getServiceProvider still
        // returns the same object afterwards.
        if (serviceProvider != null)
            FilePart.release(serviceProvider);
    }

    public final String getTimingLabel()
                   {
        PacketDescriptor ti = ensureTiming();
        // The timing part's transactor id serves as this message's label, and getLabel and
        // setMessageId read and write the same value.
        return ti.getTransactorId();
    }
    public final void setTimingLabel(String label)
                      {
        PacketDescriptor ti = ensureTiming();
        ti.setTransactorId(label);
    }
    public final int getTimingCount()
                   {
        PacketDescriptor ti = ensureTiming();
        return ti.getRetryCount();
    }

    public final String getScheduleLabel()
                   {
        HeaderBuilder si = ensureScheduleInfo();
        return si.getTransactorId();
    }
    public final void setScheduleLabel(String label)
                      {
        HeaderBuilder si = ensureScheduleInfo();
        si.setTransactorId(label);
    }
    public final boolean isScheduleFlag()
                         {
        HeaderBuilder si = ensureScheduleInfo();
        return si.isTransmitted();
    }
    public final void setScheduleFlag(boolean b)
                      {
        HeaderBuilder si = ensureScheduleInfo();
        si.setTransmitted(b);
    }
    public final void setScheduleLevel(int level)
                      {
        HeaderBuilder si = ensureScheduleInfo();
        si.setPriorityLevel(level);
    }

    public final String getDeliveryLabel()
                   {
        DeliveryInfo di = ensureDelivery();
        return di.getTransactorId();
    }
    public final void setDeliveryLabel(String label)
                      {
        DeliveryInfo di = ensureDelivery();
        di.setTransactorId(label);
    }
    public final void setDeliveryRetries(int retries)
                      {
        DeliveryInfo di = ensureDelivery();
        di.setRetryCount(retries);
    }
    public final void resetDelivery()
                      {
        DeliveryInfo di = ensureDelivery();
        // Clears the delivery part's report count; markDeliveryDone raises it again and
        // isDeliveryDone asks the part whether it is complete.
        di.resetReportCount();
    }
    public final void markDeliveryDone()
                      {
        DeliveryInfo di = ensureDelivery();
        di.incrementReportCount();
    }
    public final boolean isDeliveryDone()
                         {
        DeliveryInfo di = ensureDelivery();
        return di.isComplete();
    }
    public final void setDeliveryMode(int mode)
                      {
        DeliveryInfo di = ensureDelivery();
        // The mode number is kept as the delivery part's total count.
        di.setTotalCount(mode);
    }

    public final String getReportInfoLabel()
                   {
        ServiceInfo ri = ensureReportInfo();
        return ri.getServiceId();
    }
    public final void setReportInfoLabel(String label)
                      {
        ServiceInfo ri = ensureReportInfo();
        ri.setServiceId(label);
    }
    public final String getReportInfoValue()
                   {
        ServiceInfo ri = ensureReportInfo();
        return ri.getServiceProvider();
    }
    public final void setReportInfoValue(String value)
                      {
        ServiceInfo ri = ensureReportInfo();
        ri.setServiceProvider(value);
    }

    public final String getRoutingType()
                   {
        LinkInfo lr = ensureRouting();
        // A type equal to one of the three markers makes this return the current value of the
        // matching part, not the code stored with the type; for example, after the source peer
        // changes, a SOURCE_PEER route follows it.
        String type = lr.getPaymentType();
        if (type != null && type.length() > 0)
                    {
            if (type.equals("SOURCE_PEER"))
                return getSourcePeerId();
            if (type.equals("DESTINATION_PEERS"))
                return getFirstDestinationPeerName();
            if (type.equals("SERVICE_PROVIDER"))
                return getReportInfoValue();
        }
        // Any other type, including none at all, falls back to the stored code.
        return lr.getPaymentCode();
    }
    public final void setDestinationRouting(String id)
                      {
        // Null or empty ids change nothing and do not even create the routing part.
        if (id != null && id.length() > 0)
                    {
            LinkInfo lr = ensureRouting();
            // Starts as a third-party route holding the id as its code, then narrows the type: the
            // source peer is tried first, then the report value, then the destination peers.
            lr.setPaymentType("THIRD_PARTY");
            lr.setPaymentCode(id);
            // Calling getSourcePeerId and getReportInfoValue here creates the source peer and
            // report parts if they are missing.
            if (StringUtil.matches(id, getSourcePeerId(),
                                     false))
                lr.setPaymentType("SOURCE_PEER");
            else if (StringUtil.matches(id, getReportInfoValue(),
                    false))
                lr.setPaymentType("SERVICE_PROVIDER");
            else
            for (int i = 0; i < destinationPeers.size(); i++)
                            {
                String pname = getDestinationPeerName(i);
                // Destination peers are matched by substring, not by StringUtil.matches, so id abc
                // marks the route as DESTINATION_PEERS when a peer is named xabcx.
                if (pname.indexOf(id) >= 0)
                            {
                    lr.setPaymentType("DESTINATION_PEERS");
                    break;
                }
            }
        }
    }

    public final String getRoutingValue()
                   {
        LinkInfo lr = ensureRouting();
        return lr.getSubscriptionId();
    }
    public final void setRoutingValue(String value)
                      {
        LinkInfo lr = ensureRouting();
        lr.setSubscriptionId(value);
    }

    public final long getTimingTime()
                      {
        PacketDescriptor ti = ensureTiming();
        return ti.getTransactorTime();
    }
    public final int getTimingLevel()
                   {
        PacketDescriptor ti = ensureTiming();
        return ti.getPriorityLevel();
    }
    public final void setTimingOffset(int offset)
                      {
        PacketDescriptor ti = ensureTiming();
        // The offset is stored as the timing priority level, so getTimingLevel and getPriority
        // return it.
        ti.setPriorityLevel(offset);
    }
    public final void setTimingInterval(int interval)
                      {
        PacketDescriptor ti = ensureTiming();
        // The interval is stored as the timing result code and read back by getTimingFlags.
        ti.setResultCode(interval);
    }
    public final int getTimingFlags()
                   {
        PacketDescriptor ti = ensureTiming();
        return ti.getResultCode();
    }

    public final long getScheduleTime()
                      {
        HeaderBuilder si = ensureScheduleInfo();
        return si.getTransactorTime();
    }
    public final void setScheduleTime(long time)
                      {
        HeaderBuilder si = ensureScheduleInfo();
        // The schedule time lives in the schedule part and is separate from the schedule field,
        // which holds a relative value.
        si.setTransactorTime(time);
    }
    public final int getScheduleCount()
                   {
        HeaderBuilder si = ensureScheduleInfo();
        return si.getRetryCount();
    }
    public final int getScheduleMode()
                   {
        HeaderBuilder si = ensureScheduleInfo();
        return si.getRequestType();
    }
    public final void setScheduleMode(int mode)
                      {
        HeaderBuilder si = ensureScheduleInfo();
        si.setRequestType(mode);
    }

    public final long getDeliveryTime()
                      {
        DeliveryInfo di = ensureDelivery();
        return di.getTransactorTime();
    }
    public final void setDeliveryTime(long time)
                      {
        DeliveryInfo di = ensureDelivery();
        di.setTransactorTime(time);
    }
    public final String getDeliveryNote()
                   {
        DeliveryInfo di = ensureDelivery();
        return di.getResultStatus();
    }
    public final void setDeliveryNote(String note)
                      {
        DeliveryInfo di = ensureDelivery();
        di.setResultStatus(note);
    }
    public final int getDeliveryCount()
                   {
        DeliveryInfo di = ensureDelivery();
        return di.getRetryCount();
    }
    public final void setDeliveryLevel(int level)
                      {
        DeliveryInfo di = ensureDelivery();
        di.setPriorityLevel(level);
    }

    public final String getServiceProviderName()
                        {
        // Unlike the ensure accessors, this one does not create a body and returns null when none
        // is set.
        return serviceProvider != null ?
            serviceProvider.getName() : null;
    }

    // The names the gateways, servlets and assistants use for the parts above.
    public final boolean isReport()
                         {
        // A message counts as a report when its delivery-report flag is set, the same flag setSent
        // writes.
        return isDeliveryReport();
    }
    public final String getLabel()
                   {
        return getTimingLabel();
    }
    public final void setMessageId(String id)
                      {
        setTimingLabel(id);
    }
    public final int getPriority()
                   {
        // Returns the timing level that setTimingOffset stores, not the delivery or schedule
        // level.
        return getTimingLevel();
    }
    public final String getSourcePeerName()
                   {
        PeerAddress sa = ensureSourcePeer();
        return sa.getName();
    }
    public final void setGatewayName(String name)
                      {
        // Writes the source gateway name, the value getSessionName and getSessionKey return.
        setSourceGatewayName(name);
    }
    public final void setBody(MessageBody body)
                      {
        setServiceProvider(body);
    }
    public final ServiceInfo getServiceInfo()
                    {
        // Each of these two returns the live part, creating it when absent, so changes made by
        // callers show up in the message.
        return ensureReportInfo();
    }
    public final LinkInfo getLinkInfo()
                    {
        return ensureRouting();
    }
    /**
     * The session the message came in on: the id its timing keeps; the name or key is the name of
     * its source gateway.
     */
    public final long getSessionId()
                    {
        PacketDescriptor ti = ensureTiming();
        // Creating the timing part here means a message read for its session gains an empty timing
        // part.
        return ti.getSessionId();
    }
    public final String getSessionName()
                   {
        return getSourceGatewayName();
    }
    public final String getSessionKey()
                   {
        return getSourceGatewayName();
    }
    // Scheduled: the schedule flag the transmitter sets; sent: a message handed back to its
    // sender as its own report; send count: the assistants' resends, kept in the schedule part's
    // internal retry, apart from the schedule count that retryRequest raises.
    public final boolean isScheduled()
                         {
        return isScheduleFlag();
    }
    public final void setSent(boolean b)
                      {
        setDeliveryReport(b);
    }
    // Retry count: the timing count, which a matched report leaves in place.
    public final int getRetryCount()
                   {
        // Reads the timing part's retry count, while getScheduleCount and getDeliveryCount read
        // the retry counts of the other two parts.
        return getTimingCount();
    }
    public final void setRetryCount(int count)
                      {
        PacketDescriptor ti = ensureTiming();
        ti.setRetryCount(count);
    }
    public final int getSendCount()
                   {
        HeaderBuilder si = ensureScheduleInfo();
        // The internal retry of the schedule part is kept apart from its retry count, which
        // getScheduleCount reads.
        return si.getInternalRetry();
    }
    public final void setSendCount(int count)
                      {
        HeaderBuilder si = ensureScheduleInfo();
        si.setInternalRetry(count);
    }

    // SimpleMessage.readExternal() : implements Externalizable interface
    public final  void readExternal(ObjectInput stm)
              throws IOException {
        // Reads fields in exactly the order writeExternal writes them, so any field added or moved
        // must change at the same place in both methods or later fields will be read from the
        // wrong bytes.
        timestamp    = stm.readLong();
        schedule     = stm.readLong();
        expiration   = stm.readLong();
        sourceGateway= (GatewayAddress) SerialUtil.readSerialized(stm);
        destinationGateway=
                (GatewayAddress) SerialUtil.readSerialized(stm);
        backwardGateway =
                (GatewayAddress) SerialUtil.readSerialized(stm);
        sourcePeer   = (PeerAddress) SerialUtil.readSerialized(stm);
        // The count written by writeExternal tells how many peer entries follow; each is appended
        // to the vector the constructor made.
        int count = stm.readInt();
        for (int i = 0; i < count; i++)
                    {
            Object da =
                    SerialUtil.readSerialized(stm);
            destinationPeers.addElement(da);
        }
        // The four flags come between the peer list and the nested parts, matching the write
        // order.
        reportOnly   = stm.readBoolean();
        reportMatchable= stm.readBoolean();
        reportNeeded = stm.readBoolean();
        deliveryReport= stm.readBoolean();
        timing       = (PacketDescriptor) SerialUtil.readSerialized(stm);
        scheduleInfo = (HeaderBuilder) SerialUtil.readSerialized(stm);
        delivery     = (DeliveryInfo) SerialUtil.readSerialized(stm);
        reportInfo   = (ServiceInfo) SerialUtil.readSerialized(stm);
        routing      = (LinkInfo) SerialUtil.readSerialized(stm);
        serviceProvider = (MessageBody)SerialUtil.readSerialized(
                stm);
    }

    // SimpleMessage.writeExternal() : implements Externalizable interface
    public final void writeExternal(ObjectOutput stm)
                throws IOException {
        // Timestamp, schedule and expiration go first as raw longs, followed by the gateways and
        // source peer, the peer count and entries, the flags and then the nested parts and body.
        stm.writeLong(timestamp);
        stm.writeLong(schedule);
        stm.writeLong(expiration);
        ObjectWriter.writeSerialized(stm, sourceGateway);
        ObjectWriter.writeSerialized(stm, destinationGateway);
        ObjectWriter.writeSerialized(stm, backwardGateway);
        ObjectWriter.writeSerialized(stm, sourcePeer);
        // The count must equal the number of entries written by the loop, since readExternal reads
        // exactly that many.
        stm.writeInt(destinationPeers != null ? destinationPeers.size()
                : 0);
        for (int i = 0; i < destinationPeers.size(); i++)
                    {
            ObjectWriter.writeSerialized(stm, destinationPeers.elementAt(i));
        }
        stm.writeBoolean(reportOnly  );
        stm.writeBoolean(reportMatchable );
        stm.writeBoolean(reportNeeded);
        stm.writeBoolean(deliveryReport);
        // Parts that were never created are passed to ObjectWriter as null, and readExternal reads
        // each one back through SerialUtil at the same position.
        ObjectWriter.writeSerialized(stm, timing);
        ObjectWriter.writeSerialized(stm, scheduleInfo);
        ObjectWriter.writeSerialized(stm, delivery);
        ObjectWriter.writeSerialized(stm, reportInfo);
        ObjectWriter.writeSerialized(stm, routing);
        ObjectWriter.writeSerialized(stm, serviceProvider);
    }

    // SimpleMessage.dump() : in method - debug
    public final void dump(PrintWriter out)
                       {
        StringBuffer dbg = new StringBuffer();
        dbg.append("SimpleMessage.dump : show parameters !").
                append(Constants.LINE_SEPARATOR);
        // Zero and negative times are left out, so the default -1 for schedule and expiration
        // never appears in the output.
        if (timestamp > 0) dbg.append("\ttimestamp = 0x").
                append(HexFormat      .toHexString(timestamp)).
                append(" (").append(SimpleTime    .
                formatDateTime(timestamp)).append(")").
                append(Constants.LINE_SEPARATOR);
        if (schedule  > 0) dbg.append("\tschedule = 0x").
                append(HexFormat      .toHexString(schedule )).
                append(" (").append(SimpleTime    .
                formatDateTime(schedule)).append(")").
                append(Constants.LINE_SEPARATOR);
        if (expiration > 0)dbg.append("\texpiration = 0x").
                append(HexFormat      .toHexString(expiration)).
                append(" (").append(SimpleTime    .
                formatDateTime(expiration)).append(")").
                append(Constants.LINE_SEPARATOR);
        dbg.append("\treportOnly = ").
                append(reportOnly   ).append(Constants.LINE_SEPARATOR);
        dbg.append("\treportMatchable = ").
                append(reportMatchable  ).append(Constants.LINE_SEPARATOR);
        dbg.append("\treportNeeded = ").
                append(reportNeeded ).append(Constants.LINE_SEPARATOR);
        dbg.append("\tdeliveryReport = ").
                append(deliveryReport ).append(Constants.LINE_SEPARATOR);
        // The header and flags are printed in one piece before each part prints its own section.
        out.print(dbg.toString());

        // Parts that were never created are skipped, but the destination peers are always walked,
        // each labelled with its list index.
        if (sourceGateway      != null)
                       sourceGateway      .dumpWithName(
                "SourceGateway", out);
        if (destinationGateway != null)
                       destinationGateway .dumpWithName(
                "DestinationGateway", out);
        if (backwardGateway    != null)
                       backwardGateway    .dumpWithName(
                "BackwardGateway", out);
        if (sourcePeer        != null) sourcePeer        .
                dumpWithName("SourcePeer", out);
        for (int i = 0; i < destinationPeers.size(); i++)
                    {
            PeerAddress da = (PeerAddress)
                    destinationPeers.elementAt(i);
            da.dumpWithName("DestinationPeer[" + i + "]",
                                     out);
        }
        // The nested parts print through their own dump methods, with the body last.
        if (reportInfo     != null) reportInfo     .dump(out);
        if (routing        != null) routing        .dump(out);
        if (timing         != null) timing         .dump(out);
        if (scheduleInfo   != null) scheduleInfo   .dump(out);
        if (delivery      != null) delivery      .dump(out);
        if (serviceProvider!=null) serviceProvider.dump(out);
    }
}
