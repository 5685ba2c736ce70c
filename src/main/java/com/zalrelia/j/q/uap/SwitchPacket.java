/*
 * Switch packet with command id 0x74 (116, "switch"), which adds a switch-mode byte ahead of its
 * body fields. onDecoded writes the mode, msisdn, origin and destination service codes, op type
 * and content, and onEncoded reads them back in that order. The external form adds only the mode
 * after the superclass fields.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SwitchPacket extends UAPSwitchOperation
{
    public SwitchPacket()
    {
        super(0x74, 0);
    }
    public SwitchPacket(UapPacket packet)
    {
        super(packet);
    }
    public final boolean isValid()
    {
        byte b=1;
        // Only modes 0 and 1 pass; any other byte fails before the superclass rules run.
        switch (this.switchMode)
        {
           case 1:
           case 0:
           b=1;
           break;
           default:
           b=0;
        }
        if (b==0)
        {
            if (DebugFlags.isEnabled(12666373951979520L)) {
                SimpleLog.newBuffer("UAPSwitch", "isValid").append("invalid switch_mode !").send();
            }
            return false;
        }
        return super.isValid();
    }
    public final void onDecoded()
            throws ProtocolException
    {
        writeByte(this.switchMode);
        writeCString(this.msisdn);
        writeCString(this.orgServiceCode);
        writeCString(this.destServiceCode);
        writeByte(this.ussdOpType);
        // Content goes last, because onEncoded reads it as every remaining byte.
        writeBytes(this.ussdContent);
    }
    public final void onEncoded()
            throws ProtocolException
    {
        this.switchMode = readByte();
        this.msisdn = readCString();
        this.orgServiceCode = readCString();
        this.destServiceCode = readCString();
        this.ussdOpType = readByte();
        this.ussdContent = readRemaining();
    }
    public final void writeExternal(ObjectOutput out)
            throws IOException
    {
        super.writeExternal(out);
        // Only the low 8 bits are written; readExternal casts read() back to byte.
        out.write(this.switchMode);
    }
    public final void readExternal(ObjectInput in)
            throws IOException
    {
        super.readExternal(in);
        this.switchMode = ((byte)in.read());
    }
    private byte switchMode;
}
