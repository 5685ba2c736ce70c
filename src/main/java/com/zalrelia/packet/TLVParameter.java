package com.zalrelia.packet;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * A buffer carrying an int tag. It serializes as the buffer state followed by the tag.
 */
public class TLVParameter extends SimpleBuffer implements Externalizable
{
    public int tag = 0;

    public TLVParameter()
    {
    }

    public TLVParameter(int _tag)
    {
        tag = _tag;
    }

    public void writeExternal(ObjectOutput output)
        throws IOException
    {
        super.writeExternal(output);
        output.writeInt(tag);
    }

    public void readExternal(ObjectInput input)
        throws IOException
    {
        super.readExternal(input);
        tag = input.readInt();
    }

    /**
     * The value becomes the bytes of the text; null or empty text leaves it empty.
     */
    public final void setStringValue(String value)
        throws ProtocolException
    {
        rewind(true, 0);
        setSize(0);
        writeString(value);
    }

    /**
     * The value up to its first zero byte as text, or null when that is empty.
     */
    public final String getStringValue()
    {
        int length = 0;
        while (length < getSize() && getData()[length] != 0)
            length++;
        return length > 0 ? new String(getData(), 0, length) : null;
    }

    public final void setByteValue(byte value)
        throws ProtocolException
    {
        rewind(true, 0);
        setSize(0);
        writeByte(value);
    }

    /**
     * The first byte of the value, or 0 when it is empty.
     */
    public final byte getByteValue()
    {
        return getSize() > 0 ? getData()[0] : 0;
    }

    public final void dump(PrintWriter pWriter)
    {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("TLVParameter.dump : no parameters !").append(Constants.LINE_SEPARATOR);
        strBuffer.append("\ttag = 0x").append(HexFormat.toHex(tag)).append(Constants.LINE_SEPARATOR);
        strBuffer.append("\tsize = ").append(getSize()).append(Constants.LINE_SEPARATOR);
        // Hex-dumps the whole array, not just the first size bytes.
        strBuffer.append((new StringBuffer()).append("\tbytes = 0x").append(HexFormat.toHex(getData())).toString()).append(Constants.LINE_SEPARATOR);
        pWriter.print(strBuffer.toString());
    }
}
