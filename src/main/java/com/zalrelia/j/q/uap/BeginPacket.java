/*
 * Begin operation packet with command id 0x6F (111, "begin"). It adds an op-type check in front of
 * the shared operation rules and dumps under the "UAPBegin" prefix.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class BeginPacket extends OperationPacket
{
    public BeginPacket()
    {
        super(0x6F, 0);
    }
    public BeginPacket(UapPacket packet)
    {
        super(packet);
    }
    public final boolean isValid()
    {
        // Only op types 1 and 2 pass, which dumpAs labels request and notify.
        if ((this.ussdOpType != 1) && (this.ussdOpType != 2))
        {
            if (DebugFlags.isEnabled(12666373951979520L)) {
                SimpleLog.newBuffer("UAPBegin", "isValid").append("invalid ussd_op_type for UAPBegin !").send();
            }
            return false;
        }
        return super.isValid();
    }
    public final void dump(PrintWriter out)
    {
       dumpAs("UAPBegin", out);
    }
}
