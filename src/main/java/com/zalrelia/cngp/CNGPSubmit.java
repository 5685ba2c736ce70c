/*
 * Models a message submission packet carrying charging data, timing strings, a source, a charged
 * party, up to 99 destination numbers and a content block of at most 252 bytes. isValid enforces
 * the ranges and the links between counts and array lengths. encodeBody and decodeBody move the
 * fields to and from the wire in one fixed order, and writeExternal and readExternal copy them
 * through Java object streams after the base state. dump prints a readable listing. The priority
 * field used throughout is inherited, not declared here.
 */
package com.zalrelia.cngp;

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

public final class CNGPSubmit extends CngpPacket
{
	public String		spId;
	/**
	 * isValid accepts 0 to 6; dump names only 0 to 3 and prints the rest as reserve.
	 */
	public byte			subType;
	public byte			needReport;
	public String		serviceId;
	/**
	 * Defaults to "01"; isValid needs exactly two characters, and encodeBody writes it into a
	 * fixed two-wide field.
	 */
	public String		feeType		= "01";
	public byte			feeUserType;
	/**
	 * Defaults to "000000"; isValid allows at most six characters.
	 */
	public String		feeCode		= "000000";
	/**
	 * Must be one of 0, 3, 4, 8 or 15, the same codes DataCoding names.
	 */
	public byte			msgFmt;
	/**
	 * Must be null, empty or exactly 16 characters, in a wire field 17 wide; the same rule holds
	 * for atTime.
	 */
	public String		validTime;
	public String		atTime;
	public String		srcTermId;
	public String		chargeTermId;
	/**
	 * Stored as a signed byte, and isValid's 1 to 99 range also keeps it positive; it must equal
	 * destTermIds.length.
	 */
	public byte			destTermIdCount;
	public String[]		destTermIds;
	/**
	 * Must be 1 to 252 and equal msgContent.length; it travels as an unsigned byte on the wire but
	 * as a full int through object streams.
	 */
	public int			msgLength;
	public byte[]		msgContent;

	public CNGPSubmit()
	{
		super( 2 , 0 );
	}

	public CNGPSubmit( CngpPacket other )
	{
		super( other );
	}

	/**
	 * Drops every reference field after the base finalizer runs; primitive fields keep their
	 * values.
	 */
	public final void finalize()
	{
		super.finalize();
		spId = null;
		serviceId = null;
		chargeTermId = null;
		feeType = null;
		feeCode = null;
		validTime = null;
		atTime = null;
		srcTermId = null;
		destTermIds = null;
		msgContent = null;
	}

	public final boolean isValid()
	{
		// Checks run top to bottom and stop at the first failure, which is logged only when the
		// debug flag is enabled. Null string fields pass their length checks, except feeType,
		// which must be non-null.
		if ( spId != null && spId.length() > 10 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "invalid sp_id !" ).flush();
			return false;
		}
		if ( subType < 0 || subType > 6 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "invalid sub_type !" ).flush();
			return false;
		}
		if ( needReport < 0 || needReport > 1 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "invalid need_report !" ).flush();
			return false;
		}
		// priority is a base-class field; it is sent as an unsigned byte, and 0 to 9 is the
		// accepted range.
		if ( priority < 0 || priority > 9 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "invalid priority !" ).flush();
			return false;
		}
		if ( serviceId != null && serviceId.length() > 10 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "service_id length exceed !" ).flush();
			return false;
		}
		if ( chargeTermId != null && chargeTermId.length() > 21 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "charge_term_id length exceed !" ).flush();
			return false;
		}
		if ( msgFmt != 0
		&& msgFmt != 3
		&& msgFmt != 4
		&& msgFmt != 8
		&& msgFmt != 15 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "msg_fmt not defined in CMPP !" ).flush();
			return false;
		}
		if ( feeType == null || feeType.length() != 2 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "invalid fee_type !" ).flush();
			return false;
		}
		if ( feeCode != null && feeCode.length() > 6 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "fee_code exceed !" ).flush();
			return false;
		}
		// A 16-character time passes, as does an empty string, while 15 or 17 characters fail.
		if ( validTime != null && validTime.length() != 16 && validTime.length() != 0 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "invalid valid_time !" ).flush();
			return false;
		}
		if ( atTime != null && atTime.length() != 16 && atTime.length() != 0 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "invalid at_time !" ).flush();
			return false;
		}
		if ( srcTermId != null && srcTermId.length() > 21 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "src_term_id length exceed !" ).flush();
			return false;
		}
		// Allows 1 to 99. A count of 3 then needs a destTermIds array of exactly length 3, with
		// each entry null or at most 21 characters.
		if ( destTermIdCount <= 0 || destTermIdCount >= 100 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "invalid dest_term_id_count or too much dest_term_id_count !" ).flush();
			return false;
		}
		if ( destTermIds == null || destTermIds.length != destTermIdCount )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "null dest_term_id or not according to dest_term_id_count !" ).flush();
			return false;
		}
		for ( int i = 0; i < destTermIdCount; ++i )
		{
			if ( destTermIds[i] != null && destTermIds[i].length() > 21 )
			{
				if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "dest_term_id length exceed !" ).flush();
				return false;
			}
		}
		// 252 is the largest content length accepted, and msgContent must have exactly msgLength
		// bytes.
		if ( msgLength <= 0 || msgLength > 252 )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "invalid msg_length !" ).flush();
			return false;
		}
		if ( msgContent == null || msgContent.length != msgLength )
		{
			if ( DebugFlags.isEnabled( 2814749767106564L ) ) SimpleLog.newBuffer( "CNGPSubmit" , "isValid" ).append( "invalid msg_content !" ).flush();
			return false;
		}
		// Only reached when every local check passes.
		return super.isValid();
	}

	public final void encodeBody() throws ProtocolException
	{
		// The order here must match decodeBody field for field, since the decoder reads each field
		// right after the previous one with no tags.
		writeString( spId , 10 );
		writeByte( subType );
		writeByte( needReport );
		writeUnsignedByte( priority );
		writeString( serviceId , 10 );
		writeFixedString( 2 , feeType );
		writeByte( feeUserType );
		writeFixedString( 6 , feeCode );
		writeByte( msgFmt );
		writeString( validTime , 17 );
		writeString( atTime , 17 );
		writeString( srcTermId , 21 );
		writeString( chargeTermId , 21 );
		writeByte( destTermIdCount );
		// Writes exactly destTermIdCount entries, so the array must hold at least that many, which
		// isValid ensures by requiring equal length.
		for ( int i = 0; i < destTermIdCount; ++i ) writeString( destTermIds[i] , 21 );
		// Written unsigned, so a length of 200 goes out as one byte and readUnsignedByte gives
		// back 200 rather than the signed -56.
		writeUnsignedByte( msgLength );
		writeBytes( msgContent );
	}

	public final void decodeBody() throws ProtocolException
	{
		spId = readFixedCString( 10 );
		subType = readByte();
		needReport = readByte();
		priority = readUnsignedByte();
		serviceId = readFixedCString( 10 );
		feeType = readFixedCString( 2 );
		feeUserType = readByte();
		feeCode = readFixedCString( 6 );
		msgFmt = readByte();
		validTime = readFixedCString( 17 );
		atTime = readFixedCString( 17 );
		srcTermId = readFixedCString( 21 );
		chargeTermId = readFixedCString( 21 );
		// The count read here sizes both the array and the loop that fills it.
		destTermIdCount = readByte();
		destTermIds = new String[destTermIdCount];
		for ( int i = 0; i < destTermIdCount; ++i )
		{
			destTermIds[i] = readFixedCString( 21 );
		}
		// The length read here decides how many content bytes follow, so msgContent matches
		// msgLength after decoding.
		msgLength = readUnsignedByte();
		msgContent = readBytes( msgLength );
	}

	public final void beforeSend()
	{
	}

	public final void afterReceive()
	{
	}

	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		// Base state first, then the body fields in the order readExternal reads them.
		super.writeExternal( out );
		ObjectWriter.write( out , spId );
		out.writeByte( subType );
		out.writeByte( needReport );
		ObjectWriter.write( out , serviceId );
		ObjectWriter.write( out , feeType );
		out.writeByte( feeUserType );
		ObjectWriter.write( out , feeCode );
		out.writeByte( msgFmt );
		ObjectWriter.write( out , validTime );
		ObjectWriter.write( out , atTime );
		ObjectWriter.write( out , srcTermId );
		ObjectWriter.write( out , chargeTermId );
		out.writeByte( destTermIdCount );
		// The array's real length is written as its own int after the count byte; a null array is
		// recorded as size 0.
		int size = destTermIds != null ? destTermIds.length : 0;
		out.writeInt( size );
		for ( int i = 0; i < size; ++i ) ObjectWriter.write( out , destTermIds[i] );
		out.writeInt( msgLength );
		ObjectWriter.write( out , msgContent );
	}

	public final void readExternal( ObjectInput in ) throws IOException
	{
		super.readExternal( in );
		spId = ( String ) SerialUtil.readSerialized( in );
		subType = in.readByte();
		needReport = in.readByte();
		serviceId = ( String ) SerialUtil.readSerialized( in );
		feeType = ( String ) SerialUtil.readSerialized( in );
		feeUserType = in.readByte();
		feeCode = ( String ) SerialUtil.readSerialized( in );
		msgFmt = in.readByte();
		validTime = ( String ) SerialUtil.readSerialized( in );
		atTime = ( String ) SerialUtil.readSerialized( in );
		srcTermId = ( String ) SerialUtil.readSerialized( in );
		chargeTermId = ( String ) SerialUtil.readSerialized( in );
		destTermIdCount = in.readByte();

		// A size of 0 or less skips both the allocation and the loop.
		int size = 0;
		if ( ( size = in.readInt() ) > 0 )
		{
			destTermIds = new String[size];
		}
		for ( int i = 0; i < size; ++i )
		{
			destTermIds[i] = ( String ) SerialUtil.readSerialized( in );
		}

		msgLength = in.readInt();
		msgContent = ( byte[] ) SerialUtil.readSerialized( in );
	}

	public final void dump( PrintWriter writer )
	{
		// Builds the whole listing in one buffer and prints it with a single call at the end.
		StringBuffer buf = new StringBuffer();

		buf.append( "CNGPSubmit.dump : show parameters !" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tsp_id = \"" ).append( spId ).append( "\"" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tsub_type = " ).append( subType ).append( " (" );
		switch ( subType )
		{
			case 0:
				buf.append( "cancel subscribe" );
				break;
			case 1:
				buf.append( "subscribe request" );
				break;
			case 2:
				buf.append( "information on demand" );
				break;
			case 3:
				buf.append( "subscribe" );
				break;
			default:
				buf.append( "reserve" );
		}
		buf.append( ")" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tneed_report = " ).append( needReport ).append( " (" );
		switch ( needReport )
		{
			case 0:
				buf.append( "no report needed" );
				break;
			case 1:
				buf.append( "need report" );
				break;
			default:
				buf.append( "reserve" );
		}
		buf.append( ")" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tservice_id = \"" ).append( serviceId ).append( "\"" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tfee_type = \"" ).append( feeType ).append( "\"" ).append( " (" );
		// Calls equals on feeType directly, so dump expects the non-null fee type that isValid
		// requires; unknown codes print as reserved.
		if ( feeType.equals( "00" ) )
			buf.append( "free" );
		else if ( feeType.equals( "01" ) )
			buf.append( "every piece" );
		else if ( feeType.equals( "02" ) )
			buf.append( "monthly payment" );
		else if ( feeType.equals( "03" ) )
			buf.append( "upper limited" );
		else if ( feeType.equals( "04" ) )
			buf.append( "request of charge monthly" );
		else if ( feeType.equals( "05" ) )
			buf.append( "CR billing" );
		else
			buf.append( "reserved" );
		buf.append( ")" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tfee_user_type = \"" ).append( feeUserType ).append( "\"" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tfee_code = \"" ).append( feeCode ).append( "\"" ).append( Constants.LINE_SEPARATOR );

		// Names the format through DataCoding, so codes outside the set that isValid accepts print
		// as reserved.
		buf.append( "\tmsg_fmt = " ).append( msgFmt ).append( " (" ).append( DataCoding.toName( msgFmt ) ).append( ")" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tvalid_time = \"" ).append( validTime ).append( "\"" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tat_time = \"" ).append( atTime ).append( "\"" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tsrc_term_id = \"" ).append( srcTermId ).append( "\"" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tcharge_term_id = \"" ).append( chargeTermId ).append( "\"" ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tdest_term_id_count = " ).append( destTermIdCount ).append( Constants.LINE_SEPARATOR );

		// Indexes destTermIds up to destTermIdCount, relying on the count-to-length match that
		// isValid checks.
		for ( int i = 0; i < destTermIdCount; ++i )
		{
			buf.append( "\tdest_term_id[" ).append( i ).append( "] = \"" ).append( destTermIds[i] ).append( "\"" ).append( Constants.LINE_SEPARATOR );
		}

		buf.append( "\tmsg_length = " ).append( msgLength ).append( Constants.LINE_SEPARATOR );

		buf.append( "\tmsg_content = 0x" ).append( HexFormat.toHex( msgContent ) ).append( Constants.LINE_SEPARATOR );

		writer.print( buf.toString() );
	}
}
