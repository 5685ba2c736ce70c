package com.zalrelia.j.mpcp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;

import java.io.PrintWriter;

/**
 * Base of all MPCP packets. It works with the command, the status (kept in error) and the sequence
 * inherited from SimplePacket.
 */
public class MpcpPacket extends SimplePacket {
    /**
     * default constructor
     */
    public MpcpPacket() {
        super();
    }

    /**
     * default constructor
     * 
     * @param command : MPCP command
     * @param status : MPCP command status
     */
    public MpcpPacket(int command, int status) {
        // The command must be one of the MpcpCommand ids for isValid to pass.
        super(command, status);
    }

    /**
     * specified encoded packet 
     * 
     * @param encoded : the encoded packet wraps in packet buffer
     */
    public MpcpPacket(MpcpPacket encoded) {
        super(encoded);
    }
    
    /**
     * Final, so subclasses cannot change how a serialized packet is copied.
     */
    public final void copyFrom(SimplePacket serialized) {
        super.copyFrom(serialized);
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#isValid()
     */
    public boolean isValid() {
        // Only the eleven known ids pass. The subclasses shown call this last, after their own
        // body checks.
        if (!MpcpCommand.isRequestCommand(command) 
                && !MpcpCommand.isResponseCommand(command)) {
            if (DebugFlags.isEnabled(6473924464345088L)) {
                SimpleLog.newBuffer("MPCPPacket", "isValid")
                        .append("not a valid command !")
                        .send();
            }
            return false;
        }
        return super.isValid();
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#onDecoded()
     */
    public void onDecoded() throws ProtocolException {
        // The subclass hooks shown override this without calling it. The inserts go in front of
        // the body in the reverse of onEncoded's read order.
        insertInt(sequence);
        insertInt(error);
        insertInt(command);
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#onEncoded()
     */
    public void onEncoded() throws ProtocolException {
        command = readInt();
        error = readInt();
        sequence = readInt();
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#dump(java.io.PrintWriter)
     */
    public void dump(PrintWriter print) {
        StringBuffer buff = new StringBuffer();
        buff.append("MPCPPacket.dump : show parameters !")
        .append(Constants.NEWLINE);
        // Shows the command in hex with its name, then the status in decimal with its name.
        // Unknown values print as reserved.
        buff.append("\tcommand_id = 0x")
        .append(HexFormat.formatInt(command))
        .append(" (")
        .append(MpcpCommand.commandName(command))
        .append(")")
        .append(Constants.NEWLINE);
        buff.append("\tcommand_status = ")
        .append(error).append(" (")
        .append(MpcpStatus.statusName(error))
        .append(") ")
        .append(Constants.NEWLINE);
        buff.append("\tsequence_id = ")
        .append(sequence)
        .append(Constants.NEWLINE);
        print.print(buff.toString());
    }
}
