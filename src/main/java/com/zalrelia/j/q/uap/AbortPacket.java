/*
 * Abort packet with command id 0x72 (114, which the base dump labels abort) and no body. Its
 * encoding hooks do nothing, so only the header is involved. isValid requires non-negative sender
 * and receiver ids before handing over to the base command check.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class AbortPacket extends UapPacket
{
    public AbortPacket()
    {
       super(0x72,0);
    }
    public AbortPacket(UapPacket packet)
    {
        super(packet);
    }
    /**
     * Both ids default to -1, so an abort whose ids were never assigned fails here.
     */
    public final boolean isValid()
    {
        if (senderId < 0L)
        {
            if (DebugFlags.isEnabled(12666373951979520L)) {
                SimpleLog.newBuffer("UAPAbort", "isValid").append("invalid sender_id !").send();
            }
            return false;
        }
        if (receiverId < 0L)
        {
            if (DebugFlags.isEnabled(12666373951979520L)) {
                SimpleLog.newBuffer("UAPAbort", "isValid").append("invalid receiver_id !").send();
            }
            return false;
        }
        return super.isValid();
    }
    public final void onDecoded()
    {
        return;
    }
    public final void onEncoded()
    {
       return;
    }
    public final void dump(PrintWriter out)
    {
       out.println("UAPAbort.dump : no parameters !");
    }
}
