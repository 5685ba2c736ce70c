/*
 * Holds per-request transmit state for a message on top of the transactor fields: a request type,
 * an internal retry count, a sent flag, the HTTP headers and a done flag. All five are serialised
 * after the base fields and printed by dump after the base block. Each field starts at zero, false
 * or null and changes only through its setter or readExternal.
 */
package com.zalrelia.message;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

///	<p>
///	It is derived from MessageTransactor.
///	<p>
//	------------------------------------------------------------------------------------------------------------------------------

public final class HeaderBuilder extends MessageTransactor
/**
 <p>
 It is derived from MessageTransactor.
 </p>
 <h5>
 implement Externalizable
 </h5>
 */
//	===============================================================================================================
{
    /**
     * requestType, internalRetry and transmitted are stored as given; no setter checks its value.
     */
    private int requestType;

    //	..............................................................
    private int internalRetry;

    //	..............................................................
    private boolean transmitted;

    /**
     * The headers of the HTTP request made for the message, and whether that request ended the
     * session.
     */
    private String headers;
    /**
     * headers and done have setters only, so outside this class their values show only in dump
     * output and the serialised stream.
     */
    private boolean done;

    //	..............................................................
    public final int getRequestType ()
//	----------------------------------------------------------------------
    {
        return requestType;
    }

    //	..............................................................
    public final void setRequestType (int requestType)
//	----------------------------------------------------------------------
    {
        this.requestType = requestType;
    }

    //	..............................................................
    public final int getInternalRetry ()
//	----------------------------------------------------------------------
    {
        return internalRetry;
    }

    //	..............................................................
    public final void setInternalRetry (int internalRetry)
//	----------------------------------------------------------------------
    {
        // internalRetry is separate from the inherited retryCount; each is stored, serialised and
        // printed on its own.
        this.internalRetry = internalRetry;
    }

    //	..............................................................
    public final boolean isTransmitted ()
//	----------------------------------------------------------------------
    {
        return transmitted;
    }

    //	..............................................................
    public final void setTransmitted (boolean outgoing)
//	----------------------------------------------------------------------
    {
        transmitted = outgoing;
    }

    public final void setHeaders (String headers) { this.headers = headers; }

    public final void setDone (boolean done) { this.done = done; }

    //  ..............................................................
    //	functions derived from Externalizable
    //	..............................................................
    public final void writeExternal (java.io.ObjectOutput dos) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        // requestType, internalRetry, transmitted, headers and done follow the base fields.
        // readExternal must read them in this same order.
        super.writeExternal (dos);

        dos.writeInt (requestType);
        dos.writeInt (internalRetry);
        dos.writeBoolean (transmitted);
        // headers goes through the project's serialized-object writer while the primitives use the
        // stream directly, so readExternal must read it back with SerialUtil.readSerialized at the
        // same position.
        ObjectWriter.writeSerialized (dos, headers);
        dos.writeBoolean (done);
    }

    //	..............................................................
    public final void readExternal (java.io.ObjectInput dis) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        // Base fields first, then this class's fields in write order.
        super.readExternal (dis);

        requestType = dis.readInt ();
        internalRetry = dis.readInt ();
        transmitted = dis.readBoolean ();
        // The cast to String holds only if writeExternal wrote a string at this point; any change
        // to the order above breaks it.
        headers = (String) SerialUtil.readSerialized (dis);
        done = dis.readBoolean ();
    }

    //	..............................................................
    public final void dump (java.io.PrintWriter pw)
//	----------------------------------------------------------------------
    {
        // Labelled "MessageTransmitter". requestType, internalRetry, transmitted and done are
        // always printed, even when zero or false; empty headers are left out.
        super.dumpWithLabel ("MessageTransmitter", pw);

        StringBuffer sb = new StringBuffer ();
        sb.append ("\trequestType = ").append (requestType).append (Constants.LINE_SEPARATOR);
        sb.append ("\tinternalRetry = ").append (internalRetry).append (Constants.LINE_SEPARATOR);
        sb.append ("\ttransmitted = ").append (transmitted).append (Constants.LINE_SEPARATOR);
        // headers is the only field that can be left out, when null or empty.
        if (headers != null && headers.length () > 0)
            sb.append ("\theaders = \"").append (headers).append ("\"").append (Constants.LINE_SEPARATOR);
        sb.append ("\tdone = ").append (done).append (Constants.LINE_SEPARATOR);

        pw.print (sb.toString ());
    }
}    //	endclass HeaderBuilder
