/*
 * Holds one submit message and moves it between three forms: the packet body, Java externalization
 * and a readable dump. onDecoded writes the fields into the body in a fixed order using C-string,
 * byte and int writers, with the inherited priority placed between messageMode and validityPeriod.
 * onEncoded reads them back in exactly that order, ending with smLength bytes of shortMessage.
 * writeExternal and readExternal use a second order, kept matching between the two, after the
 * superclass state. isValid checks the fields one by one, stops at the first failure, and logs the
 * reason only when its debug flag is on.
 */
package com.zalrelia.j.mpcp;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

import static com.zalrelia.Constants.NEWLINE;

public final class MpcpSubmit extends MpcpPacket
{
    public String spId;
    public String moMessageId;
    public String serviceType;
    /**
     * Defaults to 1, which dump labels free.
     */
    public byte feeType = 1;
    /**
     * isValid allows 0 to 999999; the value is written as a four-byte int in both the packet body
     * and externalization.
     */
    public int info_fee;
    public byte protocolId;
    public byte messageMode;
    public String validityPeriod;
    public String schedule;
    /**
     * Defaults to 1, which dump labels charge source; isValid accepts it only while feeUser stays
     * null, and null is feeUser's default.
     */
    public byte feeUserType = 1;
    public String feeUser;
    public String sourceAddress;
    public String destinationAddress;
    public byte dataCoding;
    /**
     * Private with no accessor in this class, so only onEncoded and readExternal assign it;
     * isValid requires null or exactly 13 characters.
     */
    private String deliveryTime;
    private String digest;
    /**
     * Byte count of shortMessage; it is one unsigned byte in the packet body, so it reads back as
     * 0 to 255, but a full int in writeExternal.
     */
    public int smLength;
    public byte[] shortMessage;
    
    public MpcpSubmit()
    {
	super(3, 0);	
    }
    
    public MpcpSubmit(MpcpPacket proxy)
    {
	super(proxy);
    }

	@Override
	public final void finalize() 
	{ 
	    super.finalize();
	    
	    spId = null;
	    moMessageId = null;
	    serviceType = null;
	    validityPeriod = null;
	    schedule = null;
	    feeUser = null;
	    sourceAddress = null;
	    destinationAddress = null;
	    deliveryTime = null;
	    digest = null;
	    shortMessage = null;
	}    
    
    @Override
    public final boolean isValid()
    {
	// The checks run in a fixed order and return false at the first failure, so only that first
	// reason is logged; the superclass check runs last, and only when all of these pass.
	if (priority < 0 || priority > 9)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("invalid priority_level !").send();
	    }
	    
	    return false;
	}
	
	if (serviceType != null && serviceType.length() > 10)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("service_type length exceed !").send();
	    }
	    
	    return false;
	}
	
	// Values 0 to 3 are the ones dump names; anything else is rejected here.
	if (feeUserType < 0 || feeUserType > 3)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("invalid fee_user_type !").send();
	    }
	    
	    return false;
	}
	
	// charge source (1) and charge SP (2) take no fee_user
	if ((feeUserType == 1 || feeUserType == 2) && feeUser != null)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("fee_user is not null !").send();
	    }
	    
	    return false;
	}
	
	// charge others (3) needs a fee_user
	if (feeUserType == 3 && (feeUser == null || feeUser.length() == 0))
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("null fee_user !").send();
	    }
	    
	    return false;
	}	
	
	// Applies to every feeUser type, including 0, which has no other feeUser rule.
	if (feeUser != null && feeUser.length() > 21)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("fee_user length exceed !").send();
	    }
	    
	    return false;
	}	
	
	if (spId != null && spId.length() > 6)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("sp_id length exceed !").send();
	    }
	    
	    return false;
	}	
	
	if (feeType < 0 || feeType > 5)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("invalid fee_type !").send();
	    }
	    
	    return false;
	}
	
	if (info_fee < 0 || info_fee > 999999)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("info_fee exceed !").send();
	    }
	    
	    return false;
	}
	
	// Passes when null, empty or exactly 16 characters; for example, a 14-character value is
	// rejected.
	if (validityPeriod != null && validityPeriod.length() != 16 && validityPeriod.length() != 0)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("invalid validity_period !").send();
	    }
	    
	    return false;
	}
	
	if (schedule != null && schedule.length() != 16 && schedule.length() != 0)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("invalid schedule !").send();
	    }
	    
	    return false;
	}
	
	// Unlike validityPeriod and schedule, an empty deliveryTime fails; only null or exactly 13
	// characters pass.
	if (deliveryTime != null && deliveryTime.length() != 13)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("invalid delivery_time !").send();
	    }
	    
	    return false;
	}
	
	if (sourceAddress != null && sourceAddress.length() > 20)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("source_address length exceed !").send();
	    }
	    
	    return false;
	}
	
	if (destinationAddress != null && destinationAddress.length() > 20)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("destination_address length exceed !").send();
	    }
	    
	    return false;
	}
	
	if (dataCoding != 0 && dataCoding != 3 && dataCoding != 4 &&
	    dataCoding != 8 && dataCoding != 15)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("data_coding not defined in MPCP !").send();
	    }
	    
	    return false;
	}
	
	// The length limit depends on the coding: 1 to 255 always, at most 160 for coding 0, and at
	// most 140 for coding 8 or 15; for example, 150 bytes pass with coding 4 but fail with coding
	// 8.
	if (smLength <= 0 || smLength > 255 || (dataCoding == 0 && smLength > 160) ||
	    ((dataCoding == 8 || dataCoding == 15) && smLength > 140))
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("invalid sm_length !").send();
	    }
	    
	    return false;
	}
	
	// The array must hold exactly smLength bytes, because onDecoded writes the count and the array
	// separately and onEncoded reads back only smLength bytes.
	if (shortMessage == null || shortMessage.length != smLength)
	{
	    if (DebugFlags.isEnabled(6473924464345120L))
	    {
		SimpleLog.newBuffer("MPCPSubmit", "isValid").append("invalid short_message !").send();
	    }
	    
	    return false;
	}
	
	return super.isValid();
    }
		
    @Override
    public final void onDecoded() throws ProtocolException 
    { 
	// The write order is the body layout and must match onEncoded field for field; reordering
	// either side shifts every later field.
	writeCString(spId);
	writeCString(moMessageId);
	writeCString(serviceType);
	writeByte(feeType);
	writeInt(info_fee);
	writeByte(protocolId);
	writeByte(messageMode);
	// priority comes from the superclass and takes one byte, which onEncoded reads back unsigned.
	writeByteValue(priority);
	writeCString(validityPeriod);
	writeCString(schedule);
	writeByte(feeUserType);
	writeCString(feeUser);
	writeCString(sourceAddress);
	writeCString(destinationAddress);
	writeByte(dataCoding);
	writeCString(deliveryTime);
	writeCString(digest);
	// It is paired with readUnsignedByte in onEncoded, which cannot return more than 255, the same
	// cap isValid enforces.
	writeByteValue(smLength);
	writeBytes(shortMessage);
    }

    @Override
    public final void onEncoded() throws ProtocolException 
    {
	spId = readCString();
	moMessageId = readCString();
	serviceType = readCString();
	feeType = readByte();
	info_fee = readInt();
	protocolId = readByte();
	messageMode = readByte();
	priority = readUnsignedByte();
	validityPeriod = readCString();
	schedule = readCString();
	feeUserType = readByte();
	feeUser = readCString();
	sourceAddress = readCString();
	destinationAddress = readCString();
	dataCoding = readByte();
	deliveryTime = readCString();
	digest = readCString();
	smLength = readUnsignedByte();
	// The byte count is the smLength that was just read.
	shortMessage = readBytes(smLength);
    }
    
    @Override
    public final void writeExternal(ObjectOutput out) throws IOException 
    {
	// Superclass state goes first, and readExternal reads it first too; the field order below must
	// match readExternal exactly.
	super.writeExternal(out);	
	
	ObjectWriter.writeObject(out, spId);
	ObjectWriter.writeObject(out, moMessageId);
	ObjectWriter.writeObject(out, serviceType);
	out.writeByte(feeType);
	out.writeInt(info_fee);
	out.writeByte(protocolId);
	out.writeByte(messageMode);
	ObjectWriter.writeObject(out, validityPeriod);
	ObjectWriter.writeObject(out, schedule);
	out.writeByte(feeUserType);
	ObjectWriter.writeObject(out, feeUser);
	ObjectWriter.writeObject(out, sourceAddress);
	ObjectWriter.writeObject(out, destinationAddress);
	out.writeByte(dataCoding);
	ObjectWriter.writeObject(out, deliveryTime);
	ObjectWriter.writeObject(out, digest);
	// Stored here as a full int, unlike the single byte used in the packet body.
	out.writeInt(smLength);
	ObjectWriter.writeObject(out, shortMessage);
    }

    @Override
    public final void readExternal(ObjectInput in) throws IOException 
    {    
	super.readExternal(in);
	
	spId = (String)SerialUtil.readSerialized(in);
	moMessageId = (String)SerialUtil.readSerialized(in);
	serviceType = (String)SerialUtil.readSerialized(in);
	feeType = in.readByte();
	info_fee = in.readInt();
	protocolId = in.readByte();
	messageMode = in.readByte();
	validityPeriod = (String)SerialUtil.readSerialized(in);
	schedule = (String)SerialUtil.readSerialized(in);
	feeUserType = in.readByte();
	feeUser = (String)SerialUtil.readSerialized(in);
	sourceAddress = (String)SerialUtil.readSerialized(in);
	destinationAddress = (String)SerialUtil.readSerialized(in);
	dataCoding = in.readByte();
	deliveryTime = (String)SerialUtil.readSerialized(in);
	digest = (String)SerialUtil.readSerialized(in);
	smLength = in.readInt();
	// The casts expect a stream written by writeExternal; a different object in any slot fails
	// with ClassCastException.
	shortMessage = (byte[])SerialUtil.readSerialized(in);	
    }

	    @Override
	public final void dump(PrintWriter out) 
	{
		// Builds the whole text in one buffer and prints it once; a null String field shows as
		// "null" inside the quotes, because StringBuffer.append writes that for a null String.
		StringBuffer sb = new StringBuffer();
		
		sb.append("MPCPSubmit.dump : show parameters !").append(NEWLINE);
		sb.append("\tsp_id = \"").append(spId).append("\"").append(NEWLINE);
		sb.append("\tmo_message_id = \"").append(moMessageId).append("\"").append(NEWLINE);
		sb.append("\tservice_type = \"").append(serviceType).append("\"").append(NEWLINE);
		
		sb.append("\tfee_type = ").append(feeType).append(" (");
		// Values outside 0 to 5, which isValid rejects, print as reserved.
		switch (feeType) 
		{
		case 0: 
		    sb.append("billing");
		    break;
		case 1: 
		    sb.append("free");
		    break;
		case 2: 
		    sb.append("every piece");
		    break;
		case 3: 
		    sb.append("monthly payment");
		    break;
		case 4: 
		    sb.append("upper limited");
		    break;
		case 5: 
		    sb.append("self charge");
		    break;
		default: 
		    sb.append("reserved");
		    break;
		}
		
		sb.append(")").append(NEWLINE);
		sb.append("\tinfo_fee = ").append(info_fee).append(NEWLINE);
		sb.append("\tprotocol_id = 0x").append(HexFormat.format(protocolId)).append(NEWLINE);
		sb.append("\tmessage_mode = 0x").append(HexFormat.format(messageMode)).append(NEWLINE);
		sb.append("\tvalidity_period = \"").append(validityPeriod).append("\"").append(NEWLINE);
		sb.append("\tschedule = \"").append(schedule).append("\"").append(NEWLINE);
		sb.append("\tfee_user_type = 0x").append(HexFormat.format(feeUserType)).append(" (");
		// Values outside 0 to 3, which isValid rejects, print as reserved.
		switch (feeUserType) 
		{
		case 0: 
		    sb.append("charge destination");
		    break;
		case 1: 
		    sb.append("charge source");
		    break;
		case 2: 
		    sb.append("charge SP");
		    break;
		case 3: 
		    sb.append("charge others");
		    break;
		default: 
		    sb.append("reserved");
		    break;
		}
		
		sb.append(")").append(NEWLINE);
		sb.append("\tfee_user = \"").append(feeUser).append("\"").append(NEWLINE);
		sb.append("\tsource_address = \"").append(sourceAddress).append("\"").append(NEWLINE);
		sb.append("\tdestination_address = \"").append(destinationAddress).append("\"").append(NEWLINE);
		sb.append("\tdata_coding = ").append(dataCoding).append(" (").append(MpcpDataCoding.encodingName(dataCoding)).append(")").append(NEWLINE);
		sb.append("\tdelivery_time = \"").append(deliveryTime).append("\"").append(NEWLINE);
		sb.append("\tdigest = \"").append(digest).append("\"").append(NEWLINE);
		sb.append("\tsm_length = ").append(smLength).append(NEWLINE);
		sb.append("\tshort_message = 0x").append(HexFormat.format(shortMessage)).append(NEWLINE);
		
		out.print(sb.toString());
	}
	
}
