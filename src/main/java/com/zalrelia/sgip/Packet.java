package com.zalrelia.sgip;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Base of the SGIP packets: the command id and the 12-byte sequence number (node id, timestamp
 * and sequence) come before the body. Plain instances are the codec's buffers and handle only
 * that header; subclasses write and read their body.
 */
public class Packet
    extends com.zalrelia.packet.Packet
{
    public int nodeId;
    public int timestamp;

    public Packet()
    {
    }

    public Packet(int command, int sequence)
    {
        super(command, sequence);
    }

    public Packet(Packet packet)
    {
        super(packet);
        nodeId = packet.nodeId;
        timestamp = packet.timestamp;
    }

    public void copyFrom(SimplePacket simplePacket)
    {
        super.copyFrom(simplePacket);
        if (simplePacket instanceof Packet)
        {
            nodeId = ((Packet)simplePacket).nodeId;
            timestamp = ((Packet)simplePacket).timestamp;
        }
    }

    /**
     * Puts the header in front of the bytes at the cursor.
     */
    public void encodeBody()
        throws ProtocolException
    {
        insertInt(sequence);
        insertInt(timestamp);
        insertInt(nodeId);
        insertInt(command);
    }

    public void decodeBody()
        throws ProtocolException
    {
        command = readInt();
        nodeId = readInt();
        timestamp = readInt();
        sequence = readInt();
    }

    public void writeExternal(ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);
        out.writeInt(nodeId);
        out.writeInt(timestamp);
    }

    public void readExternal(ObjectInput in)
        throws IOException
    {
        super.readExternal(in);
        nodeId = in.readInt();
        timestamp = in.readInt();
    }

    public void dump(PrintWriter w)
    {
        StringBuffer l = new StringBuffer();
        l.append("SGIPPacket.dump : show parameters !").append(Constants.LINE_SEPARATOR);
        l.append("\tcommand_id = 0x").append(HexFormat.toHex(command))
         .append(" (").append(SgipCommandType.commandName(command)).append(")").append(Constants.LINE_SEPARATOR);
        l.append("\tnode_id = ").append(nodeId & 0xffffffffL).append(Constants.LINE_SEPARATOR);
        l.append("\ttimestamp = ").append(timestamp).append(Constants.LINE_SEPARATOR);
        l.append("\tsequence = ").append(sequence).append(Constants.LINE_SEPARATOR);
        w.print(l.toString());
    }
}
