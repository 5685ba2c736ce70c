/*
 * Deliver packet, command 4. Its body holds four C-strings and five single bytes, then ends in one
 * of two ways. With the low bit of messageMode clear, it ends in a short message of smLength
 * bytes; with the bit set, it ends in a status report of three tab-terminated strings and a
 * C-string. onDecoded writes the fields into the packet buffer and onEncoded reads them back in
 * the same order, and both branch on that same bit, so a layout change must be made in both.
 * isValid checks lengths and codes for the chosen branch before MpcpPacket's command check;
 * writeExternal and readExternal keep their own matching order, and dump prints the chosen branch.
 */
package com.zalrelia.j.mpcp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * deliver packet
 */
public final class MpcpDeliver extends MpcpPacket {
    /**
     * service_type
     */
    public String serviceType;

    /**
     * source address
     */
    public String sourceAddress;
    /**
     * destination address
     */
    public String destinationAddress;
    /**
     * sm length
     */
    public int smLength; // u8
    /**
     * short message
     */
    public byte shortMessage[];
    /**
     * protocol id
     */
    public byte protocolId;
    /**
     * message mode : 1 carries a status report, 0 a short message
     */
    public byte messageMode; //u8
    /**
     * priority
     */
    public byte priority2; //u8
    /**
     * data coding
     */
    public byte dataCoding; //u8

    /**
     * message id
     */
    public String messageId; // C-String
    /**
     * submit id
     */
    public String submitId;
    /**
     * deliver status
     */
    public String status;
    /**
     * submit time
     */
    public String submitTime;
    /**
     * done time
     */
    public String doneTime;

    /**
     * default constructor
     */
    public MpcpDeliver() {
        // Command 4 with status 0; the matching reply is MpcpDeliverResponse, whose id 0x80000004
        // is this one with the high bit set.
        super(4, 0);
    }

    /**
     * specified encoded packet 
     * 
     * @param encoded : the encoded packet wraps in packet buffer
     */
    public MpcpDeliver(MpcpPacket encoded) {
        super(encoded);
    }

    /**
     * Runs the superclass finalizer first, then drops this packet's references to its strings and
     * message array.
     */
    public final void finalize() {
        super.finalize();
        messageId = null;
        serviceType = null;
        sourceAddress = null;
        destinationAddress = null;
        shortMessage = null;
        submitId = null;
        status = null;
        submitTime = null;
        doneTime = null;
    }

    /* (non-Javadoc)
     * @see com.zalrelia.j.mpcp.MpcpPacket#isValid()
     */
    public final boolean isValid() {
        // Each string check rejects only a non-null value that is too long, so null fields pass;
        // here at most 20 characters are allowed, e.g. a 21-character address fails.
        if (destinationAddress != null 
                && destinationAddress.length() >= 21) {
            if (DebugFlags.isEnabled(6473924464345216L)) {
                SimpleLog.newBuffer("MPCPDeliver", "isValid")
                        .append("invalid destination_address !")
                        .send();
            }
            return false; 
        }
        // Service type allows up to 10 characters.
        if (serviceType != null
                && serviceType.length() >= 11) {
            if (DebugFlags.isEnabled(6473924464345216L)) {
                SimpleLog.newBuffer("MPCPDeliver", "isValid")
                        .append("invalid service_type !")
                        .send();
            }
            return false;
        }
        // The five codes allowed are the ones MpcpDataCoding names; 8 and 15 also tighten the
        // sm_length limit further down.
        if (dataCoding != 0 
                && dataCoding != 3
                && dataCoding != 4
                && dataCoding != 8
                && dataCoding != 15) {
            if (DebugFlags.isEnabled(6473924464345216L)) {
                SimpleLog.newBuffer("MPCPDeliver", "isValid")
                        .append("data_coding is not defined in CMPP !")
                        .send();
            }
            return false;
        }
        // Same 20-character bound as the destination address.
        if (sourceAddress != null 
                && sourceAddress.length() >= 21) {
            if (DebugFlags.isEnabled(6473924464345216L)) {
                SimpleLog.newBuffer("MPCPDeliver", "isValid")
                        .append("invalid source_address !")
                        .send();
            }
            return false;
        }
        // messageMode is a signed byte, so only 0 and 1 survive; a read value of 3 would take the
        // report branch in onEncoded, since 3 & 1 is 1, and then fail here.
        if (messageMode < 0 || messageMode > 1) {
            if (DebugFlags.isEnabled(6473924464345216L)) {
                SimpleLog.newBuffer("MPCPDeliver", "isValid")
                        .append("invalid message_mode !")
                        .send();
            }
            return false;
        }
        // After the range check this bit test is the same as messageMode == 1, and it matches the
        // test in the codec and dump. In this branch the report fields are bounded by string
        // length only, and smLength and shortMessage go unchecked.
        if ((messageMode & 1) == 1) {
            if (submitId != null 
                    && submitId.length() > 64) {
                if (DebugFlags.isEnabled(6473924464345216L)) {
                    SimpleLog.newBuffer("MPCPDeliver", "isValid")
                            .append("invalid submit_id !")
                            .send();
                }
                return false; 
            }
            if (status != null 
                    && status.length() > 7) {
                if (DebugFlags.isEnabled(6473924464345216L)) {
                    SimpleLog.newBuffer("MPCPDeliver", "isValid")
                            .append("invalid status !")
                            .send();
                }
                return false; 
            }
            if (submitTime != null 
                    && submitTime.length() > 12) {
                if (DebugFlags.isEnabled(6473924464345216L)) {
                    SimpleLog.newBuffer("MPCPDeliver", "isValid")
                            .append("invalid submit_time !")
                            .send();
                }
                return false; 
            }
            if (doneTime != null 
                    && doneTime.length() > 12) {
                if (DebugFlags.isEnabled(6473924464345216L)) {
                    SimpleLog.newBuffer("MPCPDeliver", "isValid")
                            .append("invalid done_time !")
                            .send();
                }
                return false; 
            }
        } else {
            // A negative length or more than 255 fails, as does more than 160 bytes with data
            // coding 0 or more than 140 with codings 8 and 15.
            if (smLength < 0 || smLength > 255 || (dataCoding == 0 
                    && smLength > 160)
                    || ((dataCoding == 8 
                            || dataCoding == 15) 
                            && smLength > 140)) {
                if (DebugFlags.isEnabled(6473924464345216L)) {
                    SimpleLog.newBuffer("MPCPDeliver", "isValid")
                            .append("invalid sm_length !")
                            .send();
                }
                return false;
            }
            // A null message passes; when present, its array length must equal smLength, e.g. 12
            // bytes with smLength 12.
            if (shortMessage != null 
                    && shortMessage.length != smLength) {
                if (DebugFlags.isEnabled(6473924464345216L)) {
                    SimpleLog.newBuffer("MPCPDeliver", "isValid")
                            .append("invalid short_message !")
                            .send();
                }
                return false;
            }
        }
        // The command id is checked by MpcpPacket only after every field check here has passed.
        return super.isValid();
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#onDecoded()
     */
    public final void onDecoded() throws ProtocolException {
        // Wire order is fixed: these four C-strings, then protocol id, mode, priority and coding
        // as single bytes, then the length byte; onEncoded reads in exactly this order.
        writeCString(messageId);
        writeCString(sourceAddress);
        writeCString(destinationAddress);
        writeCString(serviceType);
        writeByte(protocolId);
        writeByte(messageMode);
        writeByte(priority2);
        writeByte(dataCoding);
        // smLength is written as one byte in both modes, even in report mode where no message
        // bytes follow it.
        writeByteValue(smLength);
        if ((messageMode & 1) == 1) {
            // Each report field but the last ends with a tab byte, which readStringUntil splits on
            // when reading; doneTime closes the body as a C-string.
            writeStringWithTerminator(submitId, (byte) '\t');
            writeStringWithTerminator(status, (byte) '\t');
            writeStringWithTerminator(submitTime, (byte) '\t');
            writeCString(doneTime);
        } else {
            // The message bytes go out with no terminator, so the reader relies on smLength for
            // how many to take.
            writeBytes(shortMessage);
        }
    }

    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#onEncoded()
     */
    public final void onEncoded() throws ProtocolException {
        // Reads the layout onDecoded writes, field for field.
        messageId = readCString();
        sourceAddress = readCString();
        destinationAddress = readCString();
        serviceType = readCString();
        protocolId = readByte();
        messageMode = readByte();
        priority2 = readByte();
        dataCoding = readByte();
        // Read unsigned so the length falls in 0 to 255, e.g. byte 0xC8 gives 200, not -56, which
        // keeps isValid's range check meaningful.
        smLength = readUnsignedByte();
        if ((messageMode & 1) == 1) {
            submitId = readStringUntil((byte) '\t');
            status = readStringUntil((byte) '\t');
            submitTime = readStringUntil((byte) '\t');
            doneTime = readCString();
        } else {
            // Takes exactly smLength bytes, so a wrong length byte shifts where the message ends.
            shortMessage = readBytes(smLength);
        }
    }

    /**
     * Writes the superclass state first, then these fields in an order readExternal must match one
     * for one; the fields of both branches go out whatever the mode.
     */
    public final void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        ObjectWriter.writeString(out, sourceAddress);
        ObjectWriter.writeString(out, destinationAddress);
        ObjectWriter.writeString(out, serviceType);
        out.writeByte(protocolId);
        out.writeByte(messageMode);
        out.writeByte(priority2);
        out.writeByte(dataCoding);
        // Here smLength is a full 4-byte int, unlike the single byte on the wire.
        out.writeInt(smLength);
        ObjectWriter.writeString(out, submitId);
        ObjectWriter.writeString(out, status);
        ObjectWriter.writeString(out, submitTime);
        ObjectWriter.writeString(out, doneTime);
        ObjectWriter.writeBytes(out, shortMessage);
    }

    /**
     * Reads back in the writeExternal order; a mismatch would put values in the wrong fields or
     * fail on the casts with a ClassCastException.
     */
    public final void readExternal(ObjectInput in) throws IOException {
        super.readExternal(in);
        sourceAddress = (String) SerialUtil.readSerialized(in);
        destinationAddress = (String) SerialUtil.readSerialized(in);
        serviceType = (String) SerialUtil.readSerialized(in);
        protocolId = in.readByte();
        messageMode = in.readByte();
        priority2 = in.readByte();
        dataCoding = in.readByte();
        smLength = in.readInt();
        submitId = (String) SerialUtil.readSerialized(in);
        status = (String) SerialUtil.readSerialized(in);
        submitTime = (String) SerialUtil.readSerialized(in);
        doneTime = (String) SerialUtil.readSerialized(in);
        shortMessage = (byte[]) SerialUtil.readSerialized(in);   
    }
    
    /* (non-Javadoc)
     * @see com.zalrelia.packet.SimplePacket#dump(java.io.PrintWriter)
     */
    public final void dump(PrintWriter print) {
        // Builds the whole text in one buffer and prints it once at the end.
        StringBuffer buff = new StringBuffer();
        buff.append("MPCPDeliver.dump : show parameters !")
        .append(Constants.NEWLINE);
        buff.append("\tmessage_id = \"")
        .append(messageId).append("\"")
        .append(Constants.NEWLINE);
        buff.append("\tsource_address = \"")
        .append(sourceAddress).append("\"")
        .append(Constants.NEWLINE);
        buff.append("\tdestination_address = \"")
        .append(destinationAddress).append("\"")
        .append(Constants.NEWLINE);
        buff.append("\tservice_type = \"")
        .append(serviceType).append("\"")
        .append(Constants.NEWLINE);
        buff.append("\tprotocol_id = 0x")
        .append(HexFormat.formatByte(protocolId))
        .append(Constants.NEWLINE);
        buff.append("\tmessage_mode = 0x")
        .append(HexFormat.formatByte(messageMode))
        .append(Constants.NEWLINE);
        buff.append("\tpriority = 0x")
        .append(HexFormat.formatByte(priority2))
        .append(Constants.NEWLINE);
        // The coding is printed as a signed decimal with its MpcpDataCoding name, e.g. 8
        // (unicode).
        buff.append("\tdata_coding = ")
        .append(dataCoding).append(" (")
        .append(MpcpDataCoding.encodingName(dataCoding))
        .append(")").append(Constants.NEWLINE);
        buff.append("\tsm_length = ")
        .append(smLength)
        .append(Constants.NEWLINE);
        // Shows only the branch the mode bit selects, as the codec does.
        if ((messageMode & 1) == 1) {
            buff.append("\tsubmit_id = 0x")
            .append(submitId)
            .append(Constants.NEWLINE);
            buff.append("\tstatus = \"")
            .append(status).append("\"")
            .append(Constants.NEWLINE);
            buff.append("\tsubmit_time = \"")
            .append(submitTime).append("\"")
            .append(Constants.NEWLINE);
            buff.append("\tdone_time = \"")
            .append(doneTime).append("\"")
            .append(Constants.NEWLINE);
        } else {
            buff.append("\tshort_message = 0x")
            .append(HexFormat.formatBytes(shortMessage))
            .append(Constants.NEWLINE);
        }
        print.print(buff.toString());
    }
}
