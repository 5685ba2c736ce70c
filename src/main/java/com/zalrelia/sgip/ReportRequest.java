/*
 * Carries an SGIP Report in two forms: its wire body and Java serialization. encodeBody and
 * decodeBody move the fields through Packet's fixed-width writers and readers in one shared order.
 * writeExternal and readExternal copy the same fields, plus serviceCode, after the superclass
 * state. The two paths are kept apart, so a field added to one must be added to both sides of that
 * pair.
 */
package com.zalrelia.sgip;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Defines the PDU of SGIP protocol - Report: the sequence number of the submit it reports on
 * (node id, time, sequence), report type, user number, state, error code and the 8-byte reserve
 * that carries the link id. The service code travels only inside the program.
 */
public final class ReportRequest extends Packet
{
    public int sourceNodeId;
    public int timeHigh;
    public int timeLow;
    public byte reportType;
    public String userNumber;
    public byte statusCode;
    public byte errorCode;
    public String reference;
    /**
     * Never encoded or decoded on the wire. Only writeExternal and readExternal carry it, so
     * decodeBody leaves any value it already holds in place.
     */
    public String serviceCode;

    public ReportRequest()
    {
        super(SgipCommandType.REPORT, 0);
    }

    public ReportRequest(Packet packet)
    {
        super(packet);
    }

    /**
     * The body is 44 bytes: three 4-byte ints (12), the type byte (1), the user number (21),
     * status and error bytes (2), and the reserve (8).
     */
    public final void encodeBody()
        throws ProtocolException
    {
        writeInt(sourceNodeId);
        writeInt(timeHigh);
        writeInt(timeLow);
        writeByte(reportType);
        writeFixedString(userNumber, 21);
        writeByte(statusCode);
        writeByte(errorCode);
        writeFixedString(reference, 8);
    }

    public final void decodeBody()
        throws ProtocolException
    {
        // Must keep encodeBody's order and widths, or every later field is read from the wrong
        // offset.
        sourceNodeId = readInt();
        timeHigh = readInt();
        timeLow = readInt();
        reportType = readByte();
        userNumber = readFixedCString(21);
        statusCode = readByte();
        errorCode = readByte();
        reference = readFixedCString(8);
    }

    /**
     * The field order here must match the read order in readExternal. The superclass state comes
     * first on both sides.
     */
    public final void writeExternal(ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);
        out.writeInt(sourceNodeId);
        out.writeInt(timeHigh);
        out.writeInt(timeLow);
        out.writeByte(reportType);
        ObjectWriter.writeSerialized(out, userNumber);
        out.writeByte(statusCode);
        out.writeByte(errorCode);
        ObjectWriter.writeSerialized(out, reference);
        ObjectWriter.writeSerialized(out, serviceCode);
    }

    public final void readExternal(ObjectInput in)
        throws IOException
    {
        super.readExternal(in);
        sourceNodeId = in.readInt();
        timeHigh = in.readInt();
        timeLow = in.readInt();
        reportType = in.readByte();
        userNumber = (String)SerialUtil.readSerialized(in);
        statusCode = in.readByte();
        errorCode = in.readByte();
        reference = (String)SerialUtil.readSerialized(in);
        serviceCode = (String)SerialUtil.readSerialized(in);
    }
}
