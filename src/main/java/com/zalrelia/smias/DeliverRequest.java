/*
 * Carries the SMIAS deliver. Its body mixes C strings, single bytes and a short message that is
 * preceded by a one-byte length. encodeBody and decodeBody share one field order. writeExternal
 * and readExternal copy the same fields after the header state, with the length widened to an int.
 * dump prints every field, hex for the flags and the message bytes.
 */
package com.zalrelia.smias;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.j.mpcp.MpcpDataCoding;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * SMIAS接口 -- 短消息下发命令. peerName is the user side, peerId the service side; flags bit 0x01
 * marks a delivery report, which also carries the report source, submit time and delivery time.
 */
public final class DeliverRequest extends MessageHeader
{
	public String timingLabel;
	public String peerName;
	public String peerId;
	public String reportInfoLabel;
	public byte protocolId;
	/**
	 * Bit 0x01 set marks a delivery report, which fills sourceAddress, scheduleTime and
	 * deliveryTime, as the class comment describes.
	 */
	public byte flags;
	public byte headerPriority;
	public byte dataCoding;
	public String sourceAddress;
	public String scheduleTime;
	public String deliveryTime;
	/**
	 * On the wire this occupies one unsigned byte, so only 0 to 255 round-trips. It must equal
	 * shortMessage's length for decodeBody to read the right number of bytes.
	 */
	public int smLength;
	public byte[] shortMessage;

	public DeliverRequest()
	{
		// Command id 5 is deliver in MessageType.
		super( 5, 0 );
	}

	public DeliverRequest( MessageHeader hdr )
	{
		super( hdr );
	}

	/**
	 * Drops the references to the strings and message bytes after the superclass clean-up.
	 */
	public final void finalize()
	{
		super.finalize();
		timingLabel = null;
		peerName = null;
		peerId = null;
		reportInfoLabel = null;
		sourceAddress = null;
		scheduleTime = null;
		deliveryTime = null;
		shortMessage = null;
	}

	/**
	 * The write order here must match the read order in decodeBody.
	 */
	public final void encodeBody() throws ProtocolException
	{
		putString( timingLabel );
		putString( peerName );
		putString( peerId );
		putString( reportInfoLabel );
		putByte( protocolId );
		putByte( flags );
		putByte( headerPriority );
		putByte( dataCoding );
		putString( sourceAddress );
		putString( scheduleTime );
		putString( deliveryTime );
		// The length goes first so that decodeBody can size its read from it. For example, a
		// 140-byte message is written as the byte 140 and then the 140 bytes.
		putUnsignedByte( smLength );
		putBytes( shortMessage );
	}

	public final void decodeBody() throws ProtocolException
	{
		timingLabel = getString();
		peerName = getString();
		peerId = getString();
		reportInfoLabel = getString();
		protocolId = getByte();
		flags = getByte();
		headerPriority = getByte();
		dataCoding = getByte();
		sourceAddress = getString();
		scheduleTime = getString();
		deliveryTime = getString();
		// getUnsignedByte returns 0 to 255, so the array below can never be given a negative size.
		smLength = getUnsignedByte();
		shortMessage = getBytes( smLength );
	}

	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		super.writeExternal( out );
		ObjectWriter.write( out, timingLabel );
		ObjectWriter.write( out, peerName );
		ObjectWriter.write( out, peerId );
		ObjectWriter.write( out, reportInfoLabel );
		out.writeByte( protocolId );
		out.writeByte( flags );
		out.writeByte( headerPriority );
		out.writeByte( dataCoding );
		ObjectWriter.write( out, sourceAddress );
		ObjectWriter.write( out, scheduleTime );
		ObjectWriter.write( out, deliveryTime );
		// Serialization stores the length as a full int and the bytes as one object, independent
		// of the one-byte wire form.
		out.writeInt( smLength );
		ObjectWriter.write( out, shortMessage );
	}

	public final void readExternal( ObjectInput in ) throws IOException
	{
		super.readExternal( in );
		timingLabel = (String)SerialUtil.readSerialized( in );
		peerName = (String)SerialUtil.readSerialized( in );
		peerId = (String)SerialUtil.readSerialized( in );
		reportInfoLabel = (String)SerialUtil.readSerialized( in );
		protocolId = in.readByte();
		flags = in.readByte();
		headerPriority = in.readByte();
		dataCoding = in.readByte();
		sourceAddress = (String)SerialUtil.readSerialized( in );
		scheduleTime = (String)SerialUtil.readSerialized( in );
		deliveryTime = (String)SerialUtil.readSerialized( in );
		smLength = in.readInt();
		shortMessage = (byte[])SerialUtil.readSerialized( in );
	}

	/**
	 * The labels follow the protocol names: timingLabel prints as message_label, peerName as user,
	 * peerId as service, sourceAddress as report_source and scheduleTime as submit_time.
	 */
	public final void dump( PrintWriter pw )
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "SMIASDeliver.dump : show parameters !" ).append( Constants.NEWLINE );
		sb.append( "\tmessage_label = \"" ).append( timingLabel ).append( "\"" ).append( Constants.NEWLINE );
		sb.append( "\tuser = \"" ).append( peerName ).append( "\"" ).append( Constants.NEWLINE );
		sb.append( "\tservice = \"" ).append( peerId ).append( "\"" ).append( Constants.NEWLINE );
		sb.append( "\treport_label = \"" ).append( reportInfoLabel ).append( "\"" ).append( Constants.NEWLINE );
		sb.append( "\tprotocol_id = 0x" ).append( HexFormat.toHex( protocolId ) ).append( Constants.NEWLINE );
		sb.append( "\tflags = 0x" ).append( HexFormat.toHex( flags ) ).append( Constants.NEWLINE );
		sb.append( "\tpriority = " ).append( headerPriority ).append( Constants.NEWLINE );
		// MpcpDataCoding supplies the encoding name printed beside the raw coding value.
		sb.append( "\tdata_coding = " ).append( dataCoding )
			.append( " (" ).append( MpcpDataCoding.encodingName( dataCoding ) ).append( ")" ).append( Constants.NEWLINE );
		sb.append( "\treport_source = \"" ).append( sourceAddress ).append( "\"" ).append( Constants.NEWLINE );
		sb.append( "\tsubmit_time = \"" ).append( scheduleTime ).append( "\"" ).append( Constants.NEWLINE );
		sb.append( "\tdelivery_time = \"" ).append( deliveryTime ).append( "\"" ).append( Constants.NEWLINE );
		sb.append( "\tsm_length = " ).append( smLength ).append( Constants.NEWLINE );
		sb.append( "\tshort_message = 0x" ).append( HexFormat.toHex( shortMessage ) ).append( Constants.NEWLINE );
		pw.print( sb.toString() );
	}
}
