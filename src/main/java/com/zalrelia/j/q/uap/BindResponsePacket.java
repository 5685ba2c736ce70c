/*
 * Bind response carrying only a system id. onDecoded appends it to the body and onEncoded reads it
 * back. writeExternal and readExternal serialize it after the base header fields. isValid limits
 * it to 11 characters before the base command check.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.Constants;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class BindResponsePacket extends UapPacket
{
    private String systemId;
    public BindResponsePacket()
    {
        // Command id 0x67 is 103, which the base dump labels bind_response and the base isValid
        // accepts.
        super(0x67,0);
    }
    public BindResponsePacket(UapPacket packet)
    {
        super(packet);
    }
    public final boolean isValid()
    {
        // A null system id is allowed, while a 12-character one is rejected.
        if ((this.systemId != null) && (this.systemId.length() > 11))
        {
            if (DebugFlags.isEnabled(12666373951979520L)) {
                SimpleLog.newBuffer("UAPBindResponse", "isValid").append("invalid system_id !").send();
            }
            return false;
        }
        return super.isValid();
    }
    public final void onDecoded()
            throws ProtocolException
    {
        writeCString(this.systemId);
    }
    public final void onEncoded()
            throws ProtocolException
    {
       this.systemId = readCString();
    }
    public final void writeExternal(ObjectOutput out)
            throws IOException
    {
        super.writeExternal(out);
        ObjectWriter.writeObject(out, this.systemId);
    }
    public final void readExternal(ObjectInput in)
            throws IOException
    {
        // The base fields must be read first, because writeExternal wrote them before the system
        // id.
        super.readExternal(in);
        this.systemId = ((String)SerialUtil.readSerialized(in));
    }
    public final void dump(PrintWriter out)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("UAPBindResponse.dump : show parameters !").append(Constants.NEWLINE);
        // A null system id is printed as the text null between the quotes.
        buffer.append("\tsystem_id = \"").append(this.systemId).append("\"").append(Constants.NEWLINE);
        out.print(buffer.toString());
    }
}
