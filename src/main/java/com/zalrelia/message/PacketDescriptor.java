/*
 * Carries the state of one accepted packet on top of the transactor fields, adding a session id
 * and a packet type, service id, time text, headers, body and done flag. Only sessionId and body
 * have getters; the other fields are set and then only serialised or dumped. writeExternal and
 * readExternal extend the base stream in one fixed order.
 */
package com.zalrelia.message;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

//  --------------------------------------------------------------------------------------------------------------------
/////////////////////////<<<<<<<<<<<<<<<<<<<<<  PacketDescriptor /////////////////////////

public final class PacketDescriptor extends MessageTransactor
//	.............................................................................................................
{
    /**
     * What the accepted packet carried besides the transactor fields: the session it came in on,
     * and for the HTTP gateways its packet type, service id, time text, headers and body, and
     * whether it ended the session.
     */
    private long sessionId;
    /**
     * These fields start at 0, null or false, and their setters store values without checks.
     */
    private int packetType;
    private String serviceId;
    private String timingValue;
    private String headers;
    private String body;
    private boolean done;

    /**
     * sessionId is a long on the stream, written with writeLong.
     */
    public final long getSessionId () { return sessionId; }

    public final void setSessionId (long sessionId) { this.sessionId = sessionId; }

    public final void setPacketType (int packetType) { this.packetType = packetType; }

    public final void setServiceId (String serviceId) { this.serviceId = serviceId; }

    public final void setTimingValue (String timingValue) { this.timingValue = timingValue; }

    public final void setHeaders (String headers) { this.headers = headers; }

    public final String getBody () { return body; }

    public final void setBody (String body) { this.body = body; }

    public final void setDone (boolean done) { this.done = done; }

    //	..............................................................
    //	functions derived from Externalizable
    //	..............................................................
    public final void writeExternal (java.io.ObjectOutput dos) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        // The fields of this class follow the base fields; readExternal reads them in this order.
        super.writeExternal (dos);

        // sessionId and packetType go as raw primitives; the four strings go through the
        // serialized-object writer.
        dos.writeLong (sessionId);
        dos.writeInt (packetType);
        ObjectWriter.writeSerialized (dos, serviceId);
        ObjectWriter.writeSerialized (dos, timingValue);
        ObjectWriter.writeSerialized (dos, headers);
        ObjectWriter.writeSerialized (dos, body);
        dos.writeBoolean (done);
    }

    //	..............................................................
    public final void readExternal (java.io.ObjectInput dis) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        // Base fields first; any change to writeExternal's order has to be made here as well, or
        // every later value shifts.
        super.readExternal (dis);

        sessionId = dis.readLong ();
        packetType = dis.readInt ();
        serviceId = (String) SerialUtil.readSerialized (dis);
        timingValue = (String) SerialUtil.readSerialized (dis);
        headers = (String) SerialUtil.readSerialized (dis);
        body = (String) SerialUtil.readSerialized (dis);
        done = dis.readBoolean ();
    }

    /**
     * The inherited transactor fields under the label "MessageAccepter", then the fields of this
     * class; zero and empty ones are left out.
     */
    public final void dump (java.io.PrintWriter pw)
//	----------------------------------------------------------------------
    {
        super.dumpWithLabel ("MessageAccepter", pw);

        StringBuffer sb = new StringBuffer ();
        // sessionId prints in decimal and only when non-zero, unlike the base sequence number,
        // which prints in hexadecimal.
        if (sessionId != 0) sb.append ("\tsessionID = ").append (sessionId).append (Constants.LINE_SEPARATOR);
        if (packetType != 0) sb.append ("\tpacketType = ").append (packetType).append (Constants.LINE_SEPARATOR);

        if (serviceId != null && serviceId.length () > 0)
            sb.append ("\tserviceID = \"").append (serviceId).append ("\"").append (Constants.LINE_SEPARATOR);

        if (timingValue != null && timingValue.length () > 0)
            sb.append ("\ttimingValue = \"").append (timingValue).append ("\"").append (Constants.LINE_SEPARATOR);

        if (headers != null && headers.length () > 0)
            sb.append ("\theaders = \"").append (headers).append ("\"").append (Constants.LINE_SEPARATOR);

        // The body is printed in full inside quotes, with no length limit.
        if (body != null && body.length () > 0)
            sb.append ("\tbody = \"").append (body).append ("\"").append (Constants.LINE_SEPARATOR);

        // done prints only when true, whereas HeaderBuilder always prints its done flag.
        if (done) sb.append ("\tdone = true").append (Constants.LINE_SEPARATOR);

        pw.print (sb.toString ());
    }

    //	.....................................................................................................................

}
