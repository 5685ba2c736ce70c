/*
 * Link-check packet with command id 0x83 (131, "enquire_link") and an empty body: both hooks do
 * nothing and dump has no fields to show.
 */
package com.zalrelia.j.q.uap;

import java.io.PrintWriter;

public final class EnquireLinkPacket extends UapPacket
{
    public EnquireLinkPacket()
    {
        super(0x83,0);
    }
    public EnquireLinkPacket(UapPacket packet)
    {
        super(packet);
    }
    public final void onDecoded()
    {}
    public final void onEncoded()
    {
    }
    public final void dump(PrintWriter out)
    {
       out.println("UAPEnquireLink.dump : no parameters !");
    }
}
