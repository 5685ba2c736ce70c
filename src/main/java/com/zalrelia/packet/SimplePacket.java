/*
 * Adds packet header fields to the byte buffer and frames its bytes on streams with a 4-byte
 * big-endian length prefix. writeTo sets total to the body size plus 4, inserts that value in
 * front of the body at index 0 and sends the whole buffer. readFrom reads the prefix, sets size to
 * the remaining length and fills the buffer from the stream. The header fields and the optional
 * SessionInfo travel only through Java serialization, after the buffer's own fields; this class
 * never places them in the stream framing.
 */
package com.zalrelia.packet;

import com.zalrelia.Constants;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public class SimplePacket extends SimpleBuffer
{
    public int command; //命令
    public int error; //错误码
    public int sequence; //序列号
    public int priority; //优先级
    /**
     * Shared by reference in the copy constructor and copyFrom, so both packets point to the same
     * SessionInfo.
     */
    private SessionInfo parameter;
    /**
     * Byte count of a framed packet, including its own 4-byte prefix; readFrom and writeTo both
     * set it.
     */
    public int total; //数据包大小

    public SimplePacket()
    {
    }

    public SimplePacket(int _command, int _sequence)
    {
        // The implicit super() call gives this packet the default 2048-byte array.
        command = _command;
        sequence = _sequence;
    }

    public SimplePacket(SimplePacket simplePacket)
    {
        // The base copy constructor shares the byte array with the source.
        super(simplePacket);
        parameter = simplePacket.parameter;
        total = simplePacket.total;
        command = simplePacket.command;
        error = simplePacket.error;
        sequence = simplePacket.sequence;
        priority = simplePacket.priority;
    }

    public void finalize()
    {
        super.finalize();
        parameter = null;
    }

    public void copyFrom(SimplePacket simplePacket)
    {
        // The base copy duplicates the bytes, while parameter stays shared with the source.
        super.copyFrom(simplePacket);
        parameter = simplePacket.parameter;
        total = simplePacket.total;
        command = simplePacket.command;
        error = simplePacket.error;
        sequence = simplePacket.sequence;
        priority = simplePacket.priority;
    }

    public final void reset()
    {
        super.reset();
        total = 0;
        command = 0;
        error = 0;
        sequence = 0;
        priority = 0;
        parameter = null;
    }

    public final SessionInfo getParameter()
    {
        return parameter;
    }

    public final void setParameter(SessionInfo sessionInfo)
    {
        parameter = sessionInfo;
    }

    public boolean isValid()
    {
        // Only a positive sequence is valid. Zero and negative values fail and are logged when
        // that debug flag is on.
        if (sequence <= 0)
        {
            if (DebugFlags.isEnabled(7599824371187711L))
                SimpleLog.newBuffer("SimplePacket", "isValid").append("invalid sequence !").log();
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * This hook and the three that follow are empty in this class, so calling them on a plain
     * packet does nothing.
     */
    public void onDecoded()
        throws ProtocolException
    {
    }

    public void onEncoded()
        throws ProtocolException
    {
    }

    public void onEncode()
        throws ProtocolException
    {
    }

    public void onDecode()
        throws ProtocolException
    {
    }

    public void readFrom(DataInputStream input)
        throws ProtocolException, IOException
    {
        total = input.readInt();
        // The prefix counts itself, so a total below 4 is rejected. A total above capacity is
        // rejected too, which limits the body to capacity - 4 bytes, or 2044 with the default
        // array.
        if (total < 4 || total > capacity())
        {
            throw new ProtocolException((new StringBuffer()).append("invalid total(").append(total).append(") of packet").toString());
        } else
        {
            // Example: total 14 sets size 10 and reads 10 body bytes when position is 0. Position
            // is not reset here, so the caller has to rewind first.
            setSize(total - 4);
            SimpleBuffer.readFromStream(input, this);
            return;
        }
    }

    public void writeTo(DataOutputStream output)
        throws ProtocolException, IOException
    {
        // Body size plus the 4-byte prefix; a 10-byte body gives 14.
        total = getSize() + 4;
        if (total < 4 || total > capacity())
        {
            throw new ProtocolException((new StringBuffer()).append("invalid total(").append(total).append(") of packet").toString());
        } else
        {
            // Rewinding to 0 makes insertInt shift the whole body right and place the prefix
            // first. writeToStream then sends 00 00 00 0E and the 10 body bytes. The prefix stays
            // in the buffer afterwards, and size stays 4 larger.
            rewind(true, 0);
            insertInt(total);
            SimpleBuffer.writeToStream(output, this);
            return;
        }
    }

    public void writeExternal(ObjectOutput output)
        throws IOException
    {
        super.writeExternal(output);
        // Must mirror readExternal: base fields, a presence flag, the SessionInfo only when
        // present, then the five ints.
        boolean has_parameter = parameter != null;
        output.writeBoolean(has_parameter);
        if (has_parameter)
            parameter.writeExternal(output);
        output.writeInt(total);
        output.writeInt(command);
        output.writeInt(error);
        output.writeInt(sequence);
        output.writeInt(priority);
    }

    public void readExternal(ObjectInput input)
        throws IOException
    {
        super.readExternal(input);
        boolean has_parameter = input.readBoolean();
        if (has_parameter)
        {
            // A new SessionInfo is built and filled only when the flag says one was written.
            parameter = new SessionInfo();
            parameter.readExternal(input);
        }
        total = input.readInt();
        command = input.readInt();
        error = input.readInt();
        sequence = input.readInt();
        priority = input.readInt();
    }

    public void dump(PrintWriter pWriter)
    {
        pWriter.println("SimplePacket.dump : show parameters !");
        // Overload resolution picks the more specific static dump(PrintWriter, SimplePacket), so
        // the base size, position and hex lines are not printed.
        dump(pWriter, this);
    }

    public static void dump(PrintWriter pWriter, SimplePacket simplePacket)
    {
        StringBuffer strBuffer = new StringBuffer();
        // Only non-zero total, error and priority are printed; command and sequence are not shown.
        if (simplePacket.total != 0)
            strBuffer.append("\ttotal = ").append(simplePacket.total).append(Constants.LINE_SEPARATOR);
        if (simplePacket.error != 0)
            strBuffer.append("\terror = ").append(simplePacket.error).append(Constants.LINE_SEPARATOR);
        if (simplePacket.priority != 0)
            strBuffer.append("\tpriority = ").append(simplePacket.priority).append(Constants.LINE_SEPARATOR);
        pWriter.print(strBuffer.toString());
    }
}
