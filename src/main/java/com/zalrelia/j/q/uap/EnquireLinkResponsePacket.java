/*
 * Reply to the link check, with command id 0x84 (132, "enquire_link_response"). It has no body, so
 * its hooks are empty and its validity is left entirely to the base command check.
 */
package com.zalrelia.j.q.uap;

import java.io.PrintWriter;

public final class EnquireLinkResponsePacket extends UapPacket
{
    public EnquireLinkResponsePacket()
    {
        super(0x84,0);
    }
    public EnquireLinkResponsePacket(UapPacket packet)
    {
        super(packet);
    }
    public final void onDecoded()
    {
    }
    public final void onEncoded()
    {
    }
    public final void dump(PrintWriter out)
    {
        out.println("UAPEnquireLinkResponse.dump : no parameters !");
    }
}
