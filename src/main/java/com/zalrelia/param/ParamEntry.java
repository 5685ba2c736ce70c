package com.zalrelia.param;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A named value of an HTTP packet; kind 1 is a header ("Name: value") and kind 2 a parameter
 * ("name=value").
 */
public class ParamEntry implements Externalizable
{
    private int kind;
    private String name;
    private String value;

    public ParamEntry()
    {
    }

    protected ParamEntry(int kind, String name)
    {
        this.kind = kind;
        this.name = name;
    }

    public final int getKind()
    {
        return kind;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getValue()
    {
        return value;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }

    public final boolean isValueEmpty()
    {
        return value == null || value.length() <= 0;
    }

    /**
     * An entry without a name is not valid.
     */
    public final boolean isValid()
    {
        return name != null && name.length() > 0;
    }

    public final byte asByte(byte defaultValue)
    {
        return (byte)asLong(defaultValue);
    }

    public final int asInt(int defaultValue)
    {
        return (int)asLong(defaultValue);
    }

    /**
     * The value as a decimal number, or the default when it is absent or not a number.
     */
    public final long asLong(long defaultValue)
    {
        try
        {
            return Long.parseLong(value.trim());
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * The entry as written in a packet: "Name: value" for a header, "name=value" otherwise.
     */
    public String encode()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(name).append(kind == 1 ? ": " : "=").append(!isValueEmpty() ? value : "");
        return buffer.toString();
    }

    public String toString()
    {
        return encode();
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(kind);
        ObjectWriter.writeString(out, name);
        ObjectWriter.writeString(out, value);
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        kind = in.readInt();
        name = (String)SerialUtil.readSerialized(in);
        value = (String)SerialUtil.readSerialized(in);
    }
}
