/*
 * Holds one SGIP Deliver body and moves it between two forms. encodeBody and decodeBody write and
 * read the wire layout. writeExternal and readExternal serialize the body after the header fields
 * that the parent handles.
 */
package com.zalrelia.sgip;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Defines the PDU of SGIP protocol - Deliver: user number, SP number, TP_pid, TP_udhi, coding,
 * the 4-byte length, the content and the 8-byte reserve that carries the link id.
 */
public final class DeliverRequest extends Packet
{
    public String userNumber;
    public String destinationPeer;
    public byte protocolId;
    public byte classFlag;
    public byte dataCoding;
    /**
     * Written as is, not computed from messageContent; callers keep it equal to the content
     * length, because the decoder reads exactly this many content bytes.
     */
    public int messageLength;
    public byte[] messageContent;
    public String reference;

    public DeliverRequest()
    {
        // A new Deliver carries the DELIVER command and sequence 0.
        super(SgipCommandType.DELIVER, 0);
    }

    public DeliverRequest(Packet packet)
    {
        // Copies only the header from a packet already read, such as the codec's buffer; body
        // fields stay at their defaults until decodeBody runs.
        super(packet);
    }

    public final void encodeBody()
        throws ProtocolException
    {
        // Body length is 21+21+1+1+1+4+n+8 = 57+n bytes, so 10 bytes of content give 67.
        writeFixedString(userNumber, 21);
        writeFixedString(destinationPeer, 21);
        writeByte(protocolId);
        writeByte(classFlag);
        writeByte(dataCoding);
        writeInt(messageLength);
        writeBytes(messageContent);
        writeFixedString(reference, 8);
    }

    public final void decodeBody()
        throws ProtocolException
    {
        userNumber = readFixedCString(21);
        destinationPeer = readFixedCString(21);
        protocolId = readByte();
        classFlag = readByte();
        dataCoding = readByte();
        messageLength = readInt();
        messageContent = readBytes(messageLength);
        reference = readFixedCString(8);
    }

    public final void writeExternal(ObjectOutput out)
        throws IOException
    {
        // readExternal must read these in exactly this order, header first.
        super.writeExternal(out);
        ObjectWriter.writeSerialized(out, userNumber);
        ObjectWriter.writeSerialized(out, destinationPeer);
        out.writeByte(protocolId);
        out.writeByte(classFlag);
        out.writeByte(dataCoding);
        out.writeInt(messageLength);
        ObjectWriter.writeSerialized(out, messageContent);
        ObjectWriter.writeSerialized(out, reference);
    }

    public final void readExternal(ObjectInput in)
        throws IOException
    {
        super.readExternal(in);
        userNumber = (String)SerialUtil.readSerialized(in);
        destinationPeer = (String)SerialUtil.readSerialized(in);
        protocolId = in.readByte();
        classFlag = in.readByte();
        dataCoding = in.readByte();
        messageLength = in.readInt();
        messageContent = (byte[])SerialUtil.readSerialized(in);
        reference = (String)SerialUtil.readSerialized(in);
    }
}
