package com.zalrelia.message;

import com.zalrelia.Constants;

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
    private int requestType;

    //	..............................................................
    private int internalRetry;

    //	..............................................................
    private boolean transmitted;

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

    //  ..............................................................
    //	functions derived from Externalizable
    //	..............................................................
    public final void writeExternal (java.io.ObjectOutput dos) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        // requestType, internalRetry and transmitted follow the base fields. readExternal must
        // read them in this same order.
        super.writeExternal (dos);

        dos.writeInt (requestType);
        dos.writeInt (internalRetry);
        dos.writeBoolean (transmitted);
    }

    //	..............................................................
    public final void readExternal (java.io.ObjectInput dis) throws java.io.IOException
//	----------------------------------------------------------------------
    {
        // Base fields first, then this class's three fields in write order.
        super.readExternal (dis);

        requestType = dis.readInt ();
        internalRetry = dis.readInt ();
        transmitted = dis.readBoolean ();
    }

    //	..............................................................
    public final void dump (java.io.PrintWriter pw)
//	----------------------------------------------------------------------
    {
        // Labelled "MessageTransmitter". The three fields of this class are always printed, even
        // when zero or false.
        super.dumpWithLabel ("MessageTransmitter", pw);

        StringBuffer sb = new StringBuffer ();
        sb.append ("\trequestType = ").append (requestType).append (Constants.LINE_SEPARATOR);
        sb.append ("\tinternalRetry = ").append (internalRetry).append (Constants.LINE_SEPARATOR);
        sb.append ("\ttransmitted = ").append (transmitted).append (Constants.LINE_SEPARATOR);

        pw.print (sb.toString ());
    }
}    //	endclass HeaderBuilder
