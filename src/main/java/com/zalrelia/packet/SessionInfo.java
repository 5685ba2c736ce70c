/*
 * Carries per-packet session and routing data as plain fields set one by one, and moves it across
 * a Java serialization stream. Several setters are aliases that write the same field, so whichever
 * is called last wins. Gateways read back from a store go through parse, which fills the source
 * before the destination. writeExternal and readExternal share one fixed layout, the numeric
 * fields first and then twelve nullable strings, so any field added must take the same position in
 * both.
 */
package com.zalrelia.packet;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * What a packet carries of the session and the gateways that it passed: the session that took it
 * and the gateways that it comes from and goes to.
 */
public class SessionInfo implements Externalizable
{
    private long sessionId;
    // the key of a transmitted request, negative for a packet that the gateway did not send
    private long id = -1L;
    private int sequence;
    private int status;
    private long flags;
    private String user;
    private String type;
    private long timeout;
    private long expiry;
    private int priority;
    private String gatewayName;
    private String sourceGatewayName;
    private String destinationGatewayName;
    private String backwardGatewayName;
    private String peer;
    private String sessionName;
    private long sessionRef;
    private long timeMillis;
    private String localAddress;
    private String remoteAddress;
    private String route;
    private String label;
    private int interval;
    private int count;

    /**
     * Externalizable needs a public no-argument constructor; readExternal then overwrites every
     * field, id included.
     */
    public SessionInfo()
    {
    }

    public final void setSessionId(long sessionId) { this.sessionId = sessionId; }
    public final void setId(long id) { this.id = id; }
    public final void setSequence(int sequence) { this.sequence = sequence; }
    public final void setStatus(int status) { this.status = status; }
    public final void setFlags(long flags) { this.flags = flags; }
    public final void setUser(String user) { this.user = user; }
    public final void setType(String type) { this.type = type; }
    public final void setTimeout(long timeout) { this.timeout = timeout; }
    public final void setExpiry(long expiry) { this.expiry = expiry; }
    public final void setPriority(int priority) { this.priority = priority; }
    public final void setGatewayName(String name) { this.gatewayName = name; }
    public final void setSourceGatewayName(String name) { this.sourceGatewayName = name; }
    /**
     * setSourceGateway and setSourceAddress write the same field as setSourceGatewayName, which
     * getSource and getFirst return.
     */
    public final void setSourceGateway(String name) { this.sourceGatewayName = name; }
    public final void setDestinationGatewayName(String name) { this.destinationGatewayName = name; }
    /**
     * setDestinationGateway and setDestinationAddress write the same field as
     * setDestinationGatewayName.
     */
    public final void setDestinationGateway(String name) { this.destinationGatewayName = name; }
    public final void setSourceAddress(String source) { this.sourceGatewayName = source; }
    public final void setDestinationAddress(String destination) { this.destinationGatewayName = destination; }
    public final void setBackwardGatewayName(String name) { this.backwardGatewayName = name; }
    public final void setSessionName(String name) { this.sessionName = name; }
    /**
     * Writes the same field as setSessionName.
     */
    public final void setSessionKey(String key) { this.sessionName = key; }
    public final void setSessionRef(long ref) { this.sessionRef = ref; }
    public final void setTimeMillis(long timeMillis) { this.timeMillis = timeMillis; }
    /**
     * Writes the same field as setTimeMillis, which isExpired measures against; left at its
     * default of 0, a packet counts as expired for any timeout smaller than the current time in
     * milliseconds.
     */
    public final void setTimestamp(long timeMillis) { this.timeMillis = timeMillis; }
    public final void setLocalAddress(String address) { this.localAddress = address; }
    public final void setRemoteAddress(String address) { this.remoteAddress = address; }
    public final void setRoute(String route) { this.route = route; }
    public final void setLabel(String label) { this.label = label; }
    public final void setInterval(int interval) { this.interval = interval; }
    public final void setCount(int count) { this.count = count; }

    public final long getSessionId() { return sessionId; }
    public final long getId() { return id; }
    public final String getUser() { return user; }

    /** Whether more than timeout milliseconds passed since the time set by setTimeMillis. */
    public final boolean isExpired(long timeout) { return System.currentTimeMillis() - timeMillis > timeout; }

    /** The gateway the packet comes from, as the stores keep it in its own column. */
    public final String getSource() { return sourceGatewayName; }
    /** The gateway the packet goes to, as the stores keep it in its own column. */
    public final String getDestination() { return destinationGatewayName; }
    /**
     * getFirst and getSecond return the same values as getSource and getDestination.
     */
    public final String getFirst() { return getSource(); }
    public final String getSecond() { return getDestination(); }

    /**
     * Takes back a gateway that a store kept: the first one read is the source, the next the
     * destination.
     */
    public final void parse(String gateway)
    {
        // Example: on a fresh instance parse("A") sets the source to A and parse("B") sets the
        // destination to B; a third call parse("C") replaces B, and a source already set through a
        // setter sends the first call to the destination.
        if(sourceGatewayName == null)
            sourceGatewayName = gateway;
        else
            destinationGatewayName = gateway;
    }

    /**
     * Both go through parse, so addDestination on an instance without a source sets the source,
     * not the destination.
     */
    public final void add(String gateway) { parse(gateway); }
    public final void addDestination(String gateway) { parse(gateway); }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Numeric fields go out in this fixed order, which readExternal repeats field for field.
        out.writeLong(sessionId);
        out.writeLong(id);
        out.writeInt(sequence);
        out.writeInt(status);
        out.writeLong(flags);
        out.writeLong(timeout);
        out.writeLong(expiry);
        out.writeInt(priority);
        out.writeLong(sessionRef);
        out.writeLong(timeMillis);
        out.writeInt(interval);
        out.writeInt(count);
        // The index of each string here is its slot in the texts array of readExternal, from 0 for
        // user to 11 for label.
        String[] texts = { user, type, gatewayName, sourceGatewayName, destinationGatewayName, backwardGatewayName, peer,
            sessionName, localAddress, remoteAddress, route, label };
        for(int i = 0; i < texts.length; i++)
        {
            // A presence flag goes before each string because writeUTF cannot take null; a string
            // whose modified UTF-8 form is longer than 65535 bytes makes writeUTF throw.
            out.writeBoolean(texts[i] != null);
            if(texts[i] != null) out.writeUTF(texts[i]);
        }
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        sessionId = in.readLong();
        id = in.readLong();
        sequence = in.readInt();
        status = in.readInt();
        flags = in.readLong();
        timeout = in.readLong();
        expiry = in.readLong();
        priority = in.readInt();
        sessionRef = in.readLong();
        timeMillis = in.readLong();
        interval = in.readInt();
        count = in.readInt();
        // Twelve must match the length of the array that writeExternal writes, or every later read
        // falls out of step.
        String[] texts = new String[12];
        for(int i = 0; i < texts.length; i++)
            texts[i] = in.readBoolean() ? in.readUTF() : null;
        user = texts[0];
        type = texts[1];
        gatewayName = texts[2];
        sourceGatewayName = texts[3];
        destinationGatewayName = texts[4];
        backwardGatewayName = texts[5];
        peer = texts[6];
        sessionName = texts[7];
        localAddress = texts[8];
        remoteAddress = texts[9];
        route = texts[10];
        label = texts[11];
    }
}
