/*
 * Continue operation packet with command id 0x70 (112, "continue"). It narrows the allowed op
 * types and dumps under the "UAPContinue" prefix, leaving the body to the operation packet.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.PrintWriter;

public final class ContinuePacket extends OperationPacket
{
    public ContinuePacket()
    {
        super(0x70, 0);
    }
    public ContinuePacket(UapPacket packet)
    {
        super(packet);
    }
    public final boolean isValid()
    {
        // Op types 1, 2 and 3 pass (request, notify and response in dumpAs); 4 is rejected here.
        if ((this.ussdOpType != 1) && (this.ussdOpType != 2) && (this.ussdOpType != 3))
        {
            if (DebugFlags.isEnabled(12666373951979520L)) {
                SimpleLog.newBuffer("UAPContinue", "isValid").append("invalid ussd_op_type for UAPContinue !").send();
            }
            return false;
        }
        return super.isValid();
    }
    public final void dump(PrintWriter out)
    {
       dumpAs("UAPContinue", out);
    }
}
