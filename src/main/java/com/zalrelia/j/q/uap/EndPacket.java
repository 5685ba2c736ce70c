/*
 * End operation packet with command id 0x71 (113, "end"). It is dumped under the "UAPEnd" prefix
 * and uses the operation packet's body handling.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class EndPacket extends OperationPacket
{
    public EndPacket()
    {
       super(0x71, 0);
    }
    public EndPacket(UapPacket packet)
    {
        super(packet);
    }

    public final boolean isValid()
    {
        // Only op types 3 and 4 pass, which dumpAs labels response and release, so a request (1)
        // fails.
        if ((this.ussdOpType != 3) && (this.ussdOpType != 4))
        {
            if (DebugFlags.isEnabled(12666373951979520L)) {
                SimpleLog.newBuffer("UAPEnd", "isValid").append("invalid ussd_op_type for UAPEnd !").send();
            }
            return false;
        }
        return super.isValid();
    }
    public final void dump(PrintWriter out)
    {
        dumpAs("UAPEnd", out);
    }
}
