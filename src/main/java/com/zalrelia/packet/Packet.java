package com.zalrelia.packet;

import java.util.Vector;

/**
 * A packet whose body is written by encodeBody and read by decodeBody, followed by optional TLV
 * parameters, each a 2-byte tag, a 2-byte length and the value.
 */
public class Packet extends SimplePacket
{
    private Vector parameters = new Vector();

    public Packet()
    {
    }

    public Packet(int command, int sequence)
    {
        super(command, sequence);
    }

    /**
     * Shares the data of the given packet and goes on reading where it stopped; the parameters are
     * not taken over.
     */
    public Packet(Packet packet)
    {
        super(packet);
    }

    public void encodeBody()
        throws ProtocolException
    {
    }

    public void decodeBody()
        throws ProtocolException
    {
    }

    /**
     * Adds the TLV parameters of the packet before it is written.
     */
    public void buildParams()
        throws ProtocolException
    {
    }

    /**
     * Takes the values of the TLV parameters read after the body.
     */
    public void parseParams()
        throws ProtocolException
    {
    }

    /**
     * Writes text as a fixed-length field, cut or padded with zero bytes to length.
     */
    public final void writeString(String str, int length)
        throws ProtocolException
    {
        writeFixedString(str, length);
    }

    public final void addParameter(TLVParameter parameter)
    {
        parameters.addElement(parameter);
    }

    /**
     * The first parameter with the tag, or null.
     */
    public final TLVParameter getParameter(int tag)
    {
        for (int i = 0; i < parameters.size(); i++)
        {
            TLVParameter parameter = (TLVParameter)parameters.elementAt(i);
            if (parameter.tag == tag)
                return parameter;
        }
        return null;
    }

    public void onEncode()
        throws ProtocolException
    {
        parameters.removeAllElements();
        buildParams();
    }

    /**
     * Writes the body and then the parameters.
     */
    public void onDecoded()
        throws ProtocolException
    {
        encodeBody();
        for (int i = 0; i < parameters.size(); i++)
        {
            TLVParameter parameter = (TLVParameter)parameters.elementAt(i);
            writeShort(parameter.tag);
            writeShort(parameter.getSize());
            writeBytes(parameter.getData(), 0, parameter.getSize());
        }
    }

    public void onEncoded()
        throws ProtocolException
    {
        decodeBody();
    }

    /**
     * Reads what follows the body as parameters.
     */
    public void onDecode()
        throws ProtocolException
    {
        parameters.removeAllElements();
        while (!isEnd())
        {
            TLVParameter parameter = new TLVParameter(readShort() & 0xffff);
            int length = readShort() & 0xffff;
            byte value[] = readBytes(length);
            if (value != null)
                parameter.setData(value);
            addParameter(parameter);
        }
        parseParams();
    }
}
