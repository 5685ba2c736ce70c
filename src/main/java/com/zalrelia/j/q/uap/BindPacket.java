/*
 * Bind request carrying a system id, password, system type and interface version. onDecoded
 * appends these fields to the packet body, and onEncoded reads them back in the same order.
 * writeExternal and readExternal serialize them after the base header fields. isValid caps the
 * string lengths before deferring to the base command check, and dump prints every field except
 * the password text.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class BindPacket extends UapPacket
{
    private String systemId;
    private String password;
    /**
     * Defaults for a bind built locally; onEncoded and readExternal overwrite both of them.
     */
    private String systemType = "USSD";
    /**
     * Held as an int, but writeExternal serializes it as a single byte.
     */
    private int interfaceVersion = 16;

    public BindPacket()
    {
        super(0x65, 0);
    }

    public BindPacket(UapPacket packet)
    {
        super(packet);
    }
    /**
     * Drops the string references after the base finalize; interfaceVersion is a primitive and
     * needs no clearing.
     */
    public final void finalize()
    {
        super.finalize();
        this.systemId = null;
        this.password = null;
        this.systemType = null;
    }
    public final boolean isValid()
    {
        // A null string passes each length check, and only a non-null value over its limit fails:
        // 11 characters for system id, 9 for password and 13 for system type, so a 12-character
        // system id is rejected.
        if ((this.systemId != null) && (this.systemId.length() > 11))
        {
            if (DebugFlags.isEnabled(12666373951979520L)) {
                SimpleLog.newBuffer("UAPBind", "isValid").append("invalid system_id !").send();
            }
            return false;
        }
        if ((this.password != null) && (this.password.length() > 9))
        {
            if (DebugFlags.isEnabled(12666373951979520L)) {
                SimpleLog.newBuffer("UAPBind", "isValid").append("invalid password !").send();
            }
            return false;
        }
        if ((this.systemType != null) && (this.systemType.length() > 13))
        {
            if (DebugFlags.isEnabled(12666373951979520L)) {
                SimpleLog.newBuffer("UAPBind", "isValid").append("invalid system_type !").send();
            }
            return false;
        }
        return super.isValid();
    }
    public final void onDecoded()
            throws ProtocolException
    {
        // Keep this order in step with onEncoded, which reads the same fields back positionally:
        // system id, password, system type, then the int version.
        writeCString(this.systemId);
        writeCString(this.password);
        writeCString(this.systemType);
        writeInt(this.interfaceVersion);
    }
    public final void onEncoded()
            throws ProtocolException
    {
        this.systemId = readCString();
        this.password = readCString();
        this.systemType = readCString();
        this.interfaceVersion = readInt();
    }
    public final void writeExternal(ObjectOutput out)
            throws IOException
    {
        super.writeExternal(out);
        ObjectWriter.writeObject(out, this.systemId);
        ObjectWriter.writeObject(out, this.password);
        ObjectWriter.writeObject(out, this.systemType);
        // Only the low 8 bits are written, and readByte sign-extends them, so values 0 to 127
        // round-trip unchanged, such as the default 16.
        out.writeByte(this.interfaceVersion);
    }
    public final void readExternal(ObjectInput in)
            throws IOException
    {
        super.readExternal(in);
        // Reads must mirror writeExternal: base fields first, then the three strings, then the
        // version byte.
        this.systemId = ((String)SerialUtil.readSerialized(in));
        this.password = ((String)SerialUtil.readSerialized(in));
        this.systemType = ((String)SerialUtil.readSerialized(in));
        this.interfaceVersion = in.readByte();
    }
    public final void dump(PrintWriter out)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("UAPBind.dump : show parameters !").append(Constants.NEWLINE);
        buffer.append("\tsystem_id = \"").append(this.systemId).append("\"").append(Constants.NEWLINE);
        // the password itself is masked so it never ends up in a dump
        buffer.append("\tpassword = \"").append(this.password == null ? null : "******").append("\"").append(Constants.NEWLINE);
        buffer.append("\tsystem_type = \"").append(this.systemType).append("\"").append(Constants.NEWLINE);
        buffer.append("\tinterface_version = 0x").append(HexFormat.toHex(this.interfaceVersion)).append(Constants.NEWLINE);
        out.print(buffer.toString());
    }
}
