package com.zalrelia.message;

//  --------------------------------------------------------------------------------------------------------------------
/////////////////////////<<<<<<<<<<<<<<<<<<<<<  PacketDescriptor /////////////////////////

public final class PacketDescriptor extends MessageTransactor
//	.............................................................................................................
{
    /**
     * This class adds no fields, so the dump shows only the inherited transactor fields under the
     * label "MessageAccepter".
     */
    public final void dump (java.io.PrintWriter pw)
//	----------------------------------------------------------------------
    {
        super.dumpWithLabel ("MessageAccepter", pw);
    }

    //	.....................................................................................................................

}
