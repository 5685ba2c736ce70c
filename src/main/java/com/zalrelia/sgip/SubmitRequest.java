/*
 * Carries an SGIP Submit, the largest of these PDUs. encodeBody and decodeBody share one field
 * order. Two of the fields control how much is read: the destination count sets how many 21-byte
 * user numbers follow, and the 4-byte message length sets how many content bytes follow.
 * writeExternal and readExternal copy the fields after the superclass state for Java
 * serialization. They do not go through those counts.
 */
package com.zalrelia.sgip;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Defines the PDU of SGIP protocol - Submit. The body runs SP number, charge number, the user
 * count and numbers, corp id, service type, fee type and value, given value, agent flag, MO/MT
 * flag, priority, expire and schedule time, report flag, TP_pid, TP_udhi, coding, message type,
 * the 4-byte length, the content and the 8-byte reserve that carries the link id.
 */
public final class SubmitRequest extends Packet
{
    public String spNumber;
    public String sourceAddress;
    /**
     * Treated as unsigned through `& 0xff`, so it ranges from 0 to 255. For example, the byte
     * value -56 (0xC8) means 200 numbers.
     */
    public byte destinationCount;
    /**
     * encodeBody needs at least destinationCount entries here. Only that many are written, and any
     * extra entries are ignored.
     */
    public String[] userNumbers;
    public String enterpriseCode;
    public String serviceCode;
    public byte chargingType;
    public String serviceCount;
    public String givenValue;
    public byte agentFlag;
    public byte moRelatedToMtFlag;
    public String expirationTime;
    public String scheduleTime;
    public byte sendMode;
    public byte protocolId;
    public byte classFlag;
    public byte dataCoding;
    public byte messageType;
    /**
     * On the wire this must equal messageContent's length. decodeBody trusts it to size the
     * content read, so a mismatch shifts the trailing reserve.
     */
    public int messageLength;
    public byte[] messageContent;
    public String reference;

    public SubmitRequest()
    {
        super(SgipCommandType.SUBMIT, 0);
    }

    public SubmitRequest(Packet packet)
    {
        super(packet);
    }

    /**
     * The body size is 123 + 21 × destinationCount + messageLength bytes. For example, two users
     * and a 10-byte message give 123 + 42 + 10 = 175.
     */
    public final void encodeBody()
        throws ProtocolException
    {
        writeFixedString(spNumber, 21);
        writeFixedString(sourceAddress, 21);
        writeByte(destinationCount);
        // Indexing past the end of userNumbers throws ArrayIndexOutOfBoundsException when the
        // count exceeds the array.
        for (int i = 0; i < (destinationCount & 0xff); i++)
            writeFixedString(userNumbers[i], 21);
        writeFixedString(enterpriseCode, 5);
        writeFixedString(serviceCode, 10);
        writeByte(chargingType);
        writeFixedString(serviceCount, 6);
        writeFixedString(givenValue, 6);
        writeByte(agentFlag);
        writeByte(moRelatedToMtFlag);
        // The priority field is inherited from Packet. It is written as a single byte value, and
        // decodeBody reads it back unsigned.
        writeByteValue(priority);
        writeFixedString(expirationTime, 16);
        writeFixedString(scheduleTime, 16);
        writeByte(sendMode);
        writeByte(protocolId);
        writeByte(classFlag);
        writeByte(dataCoding);
        writeByte(messageType);
        // Only the length is written here. writeBytes then writes messageContent as given, and
        // nothing ties the two together on the encoding side.
        writeInt(messageLength);
        writeBytes(messageContent);
        writeFixedString(reference, 8);
    }

    public final void decodeBody()
        throws ProtocolException
    {
        spNumber = readFixedCString(21);
        sourceAddress = readFixedCString(21);
        destinationCount = readByte();
        // The array is sized from the unsigned count, so a count byte of 0 gives an empty array
        // and the loop reads no numbers.
        userNumbers = new String[destinationCount & 0xff];
        for (int i = 0; i < userNumbers.length; i++)
            userNumbers[i] = readFixedCString(21);
        enterpriseCode = readFixedCString(5);
        serviceCode = readFixedCString(10);
        chargingType = readByte();
        serviceCount = readFixedCString(6);
        givenValue = readFixedCString(6);
        agentFlag = readByte();
        moRelatedToMtFlag = readByte();
        priority = readUnsignedByte();
        expirationTime = readFixedCString(16);
        scheduleTime = readFixedCString(16);
        sendMode = readByte();
        protocolId = readByte();
        classFlag = readByte();
        dataCoding = readByte();
        messageType = readByte();
        messageLength = readInt();
        // Reads exactly messageLength bytes, so the reserve that follows is found only when the
        // sender's length was correct.
        messageContent = readBytes(messageLength);
        reference = readFixedCString(8);
    }

    /**
     * Arrays go through writeSerialized as whole objects rather than by destinationCount.
     * readExternal must read back in this same order.
     */
    public final void writeExternal(ObjectOutput out)
        throws IOException
    {
        super.writeExternal(out);
        ObjectWriter.writeSerialized(out, spNumber);
        ObjectWriter.writeSerialized(out, sourceAddress);
        out.writeByte(destinationCount);
        ObjectWriter.writeSerialized(out, userNumbers);
        ObjectWriter.writeSerialized(out, enterpriseCode);
        ObjectWriter.writeSerialized(out, serviceCode);
        out.writeByte(chargingType);
        ObjectWriter.writeSerialized(out, serviceCount);
        ObjectWriter.writeSerialized(out, givenValue);
        out.writeByte(agentFlag);
        out.writeByte(moRelatedToMtFlag);
        ObjectWriter.writeSerialized(out, expirationTime);
        ObjectWriter.writeSerialized(out, scheduleTime);
        out.writeByte(sendMode);
        out.writeByte(protocolId);
        out.writeByte(classFlag);
        out.writeByte(dataCoding);
        out.writeByte(messageType);
        out.writeInt(messageLength);
        ObjectWriter.writeSerialized(out, messageContent);
        ObjectWriter.writeSerialized(out, reference);
    }

    public final void readExternal(ObjectInput in)
        throws IOException
    {
        super.readExternal(in);
        spNumber = (String)SerialUtil.readSerialized(in);
        sourceAddress = (String)SerialUtil.readSerialized(in);
        destinationCount = in.readByte();
        userNumbers = (String[])SerialUtil.readSerialized(in);
        enterpriseCode = (String)SerialUtil.readSerialized(in);
        serviceCode = (String)SerialUtil.readSerialized(in);
        chargingType = in.readByte();
        serviceCount = (String)SerialUtil.readSerialized(in);
        givenValue = (String)SerialUtil.readSerialized(in);
        agentFlag = in.readByte();
        moRelatedToMtFlag = in.readByte();
        expirationTime = (String)SerialUtil.readSerialized(in);
        scheduleTime = (String)SerialUtil.readSerialized(in);
        sendMode = in.readByte();
        protocolId = in.readByte();
        classFlag = in.readByte();
        dataCoding = in.readByte();
        messageType = in.readByte();
        messageLength = in.readInt();
        messageContent = (byte[])SerialUtil.readSerialized(in);
        reference = (String)SerialUtil.readSerialized(in);
    }
}
