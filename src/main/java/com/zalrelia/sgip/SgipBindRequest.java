/*
 * Carries an SGIP Bind. encodeBody and decodeBody move the login fields through Packet's
 * fixed-width writers and readers. writeExternal and readExternal copy the same fields, after the
 * superclass state, for Java serialization.
 */
package com.zalrelia.sgip;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Defines the PDU of SGIP protocol - Bind: login type, login name (16), password (16) and an
 * 8-byte reserve, 41 bytes in all.
 */
public final class SgipBindRequest extends Packet
{
    public byte loginType;
    public String loginName;
    public String password;
    /**
     * Has no setter, so only decodeBody or readExternal fill it. On a request built with the
     * no-argument constructor it is still null when encodeBody runs.
     */
    private String reserve;

    public SgipBindRequest()
    {
        super(SgipCommandType.BIND, 0);
    }

    public SgipBindRequest(Packet packet)
    {
        super(packet);
    }

    public final void encodeBody()
        throws ProtocolException
    {
        writeByte(loginType);
        writeFixedString(loginName, 16);
        writeFixedString(password, 16);
        writeFixedString(reserve, 8);
    }

    public final void decodeBody()
        throws ProtocolException
    {
        // Must read in encodeBody's order and widths (1, 16, 16, 8), or every later field shifts.
        loginType = readByte();
        loginName = readFixedCString(16);
        password = readFixedCString(16);
        reserve = readFixedCString(8);
    }

    /**
     * The field order here must match the read order in readExternal.
     */
    public final void writeExternal(ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);
        out.writeByte(loginType);
        ObjectWriter.writeSerialized(out, loginName);
        ObjectWriter.writeSerialized(out, password);
        ObjectWriter.writeSerialized(out, reserve);
    }

    public final void readExternal(ObjectInput in)
        throws IOException
    {
        super.readExternal(in);
        loginType = in.readByte();
        loginName = (String)SerialUtil.readSerialized(in);
        password = (String)SerialUtil.readSerialized(in);
        reserve = (String)SerialUtil.readSerialized(in);
    }
}
