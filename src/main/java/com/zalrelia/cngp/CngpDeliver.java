/*
 * Carries a deliver packet (command 3) and its status-report form. encodeBody and decodeBody write
 * and read the body fields in one fixed order; when isReport is nonzero, encodeBody first rewrites
 * msgContent as key:value text built from the report fields, and decodeBody parses that text back
 * into them. writeExternal and readExternal copy every field, report fields included, in a
 * matching order of their own, and isValid checks the mandatory fields before deferring to
 * CngpPacket.
 */
package com.zalrelia.cngp;

import com.zalrelia.DateFormatter;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.Constants;
import com.zalrelia.FieldParser;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimpleBuffer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class CngpDeliver extends CngpPacket
{

	////////////////////////////////////////////////////////////////////////////
	// 	Fields
	////////////////////////////////////////////////////////////////////////////

	// Mandatory Parameters
	public byte[ /* :10 */] msgId;
	/**
	 * Must be 0 or 1 for isValid; any nonzero value makes encodeBody and decodeBody treat the
	 * packet as a report.
	 */
	public byte isReport;
	/**
	 * isValid accepts only 0, 3, 4, 8 and 15; encodeBody forces 0 for reports.
	 */
	public byte msgFmt;	// See DataCoding
	public String receiveTime	/* :14 */;
	public String srcTermId		/* :21 */;
	public String destTermId	/* :21 */;
	/**
	 * Must lie in 0 to 252 and, when msgContent is set, equal its length; encodeBody recomputes it
	 * for reports, so callers need set it only for plain messages.
	 */
	public int msgLength;
	/**
	 * For a report, encodeBody replaces this with the report text, keeping at most its first 10
	 * bytes after "txt:".
	 */
	public byte[] msgContent;

	// Status report parameters (isReport != 0)
	public byte[] id		/* :10 */;
	public String sub;
	public String dlvrd;
	public String submitDate;
	public String doneDate;
	public String stat		/* :7 */;
	public String err		/* :3 */;
	/**
	 * Decoding fills this with everything after "txt:"; encoding ignores it and takes that text
	 * from msgContent instead.
	 */
	public byte[] txt;

	////////////////////////////////////////////////////////////////////////////
	// 	Constructors, Destructor
	////////////////////////////////////////////////////////////////////////////

	public CngpDeliver()
	{
		super( 3, 0 );

	}

	public CngpDeliver( CngpPacket header )
	{
		super( header );
	}

	public final void finalize()
	{
		// Runs the parent's cleanup first, then drops the references held by every array and
		// string field.
		super.finalize();
		msgId = null;
		receiveTime = null;
		srcTermId = null;
		destTermId = null;
		msgContent = null;
		id = null;
		sub = null;
		dlvrd = null;
		submitDate = null;
		doneDate = null;
		stat = null;
		err = null;
		txt = null;
	}

	////////////////////////////////////////////////////////////////////////////
	// 	Methods
	////////////////////////////////////////////////////////////////////////////

	public final boolean isValid()
	{
		// Checks run in order and stop at the first failure, logging its reason when the debug
		// flag is set; report fields such as id or stat are not checked at all.
		if ( msgId == null || msgId.length != 10 )
		{
			if ( DebugFlags.isEnabled( 2814749767106576L ) ) SimpleLog.newBuffer( "CNGPDeliver", "isValid" ).append( "invalid msg_id !" ).print();
			return false;
		}
		if ( isReport < 0 || isReport > 1 )
		{
			if ( DebugFlags.isEnabled( 2814749767106576L ) ) SimpleLog.newBuffer( "CNGPDeliver", "isValid" ).append( "invalid is_report !" ).print();
			return false;
		}
		// Assert isReport in {0, 1};
		if ( receiveTime == null || receiveTime.length() != 14 )
		{
			if ( DebugFlags.isEnabled( 2814749767106576L ) ) SimpleLog.newBuffer( "CNGPDeliver", "isValid" ).append( "invalid receive_time !" ).print();
			return false;
		}
		if ( msgFmt != 0
			&& msgFmt != 3
			&& msgFmt != 4
			&& msgFmt != 8
			&& msgFmt != 15
		)
		{
			if ( DebugFlags.isEnabled( 2814749767106576L ) ) SimpleLog.newBuffer( "CNGPDeliver", "isValid" ).append( "msg_fmt is not defined in CNGP !" ).print();
			return false;
		}
		// Null term IDs pass; only overlong ones fail.
		if ( srcTermId != null && srcTermId.length() > 21 )
		{
			if ( DebugFlags.isEnabled( 2814749767106576L ) ) SimpleLog.newBuffer( "CNGPDeliver", "isValid" ).append( "invalid src_term_id !" ).print();
			return false;
		}
		if ( destTermId != null && destTermId.length() > 21 )
		{
			if ( DebugFlags.isEnabled( 2814749767106576L ) ) SimpleLog.newBuffer( "CNGPDeliver", "isValid" ).append( "invalid dest_term_id !" ).print();
			return false;
		}
		if ( msgLength < 0 || msgLength > 252 )
		{
			if ( DebugFlags.isEnabled( 2814749767106576L ) ) SimpleLog.newBuffer( "CNGPDeliver", "isValid" ).append( "invalid msg_length !" ).print();
			return false;
		}
		// A null msgContent passes even when msgLength is nonzero.
		if ( msgContent != null && msgContent.length != msgLength )
		{
			if ( DebugFlags.isEnabled( 2814749767106576L ) ) SimpleLog.newBuffer( "CNGPDeliver", "isValid" ).append( "invalid msg_content !" ).print();
			return false;
		}
		// Only a body that passes every check here reaches the checks in CngpPacket.
		return super.isValid();
	}

	public final void encodeBody() throws ProtocolException
	{
		if ( isReport != 0 )
		{
			// Build the status report text into the message content
			SimpleBuffer buf = new SimpleBuffer();
			buf.writeString( "id:" );
			// decodeBody expects these 10 bytes at offsets 3 to 12 and the "sub:" text to begin at
			// offset 13.
			buf.writeFixedBytes( 10, id );
			// Each null or empty report field gets a default and keeps it, so the object itself
			// changes: sub and dlvrd become "001", stat "UNKNOWN", err "000", and both dates the
			// current time from DateFormatter.formatCompact.
			if ( sub == null || sub.length() <= 0 )
			{
				sub = "001";
			}
			buf.writeString( "sub:" );
			buf.writeString( sub );
			buf.writeString( " " );

			if ( dlvrd == null || dlvrd.length() <= 0 )
			{
				dlvrd = "001";
			}
			buf.writeString( "dlvrd:" );
			buf.writeString( dlvrd );
			buf.writeString( " " );

			if ( submitDate == null || submitDate.length() <= 0 )
			{
				submitDate = DateFormatter.formatCompact(System.currentTimeMillis());
			}
			buf.writeString( "submit_date:" );
			buf.writeString( submitDate );
			buf.writeString( " " );

			if ( doneDate == null || doneDate.length() <= 0 )
			{
				doneDate = DateFormatter.formatCompact(System.currentTimeMillis());
			}
			buf.writeString( "done_date:" );
			buf.writeString( doneDate );
			buf.writeString( " " );

			if ( stat == null || stat.length() <= 0 )
			{
				stat = "UNKNOWN";
			}
			buf.writeString( "stat:" );
			buf.writeString( stat );
			buf.writeString( " " );

			if ( err == null || err.length() <= 0 )
			{
				err = "000";
			}
			buf.writeString( "err:" );
			buf.writeString( err );
			buf.writeString( " " );

			buf.writeString( "txt:" );
			// msgLength is recomputed from msgContent here, ignoring any value the caller set.
			msgLength = (msgContent != null) ? msgContent.length : 0 ;

			if ( msgLength > 0 )
			{
				// At most the first 10 bytes of the caller's content are kept: a 25-byte text
				// gives bytes 0 to 9, a 4-byte one all 4, a null one none.
				buf.writeBytes( msgContent, 0, ( msgLength <= 10 )? msgLength : 10 );
			}

			// From here on msgContent is the report text, so calling encodeBody again would put
			// the first 10 bytes of this text, not the caller's, after "txt:".
			msgContent = new byte[buf.getSize()];
			System.arraycopy( buf.getData(), 0, msgContent, 0, buf.getSize() );
			// Report text always goes out with msgFmt 0, whatever the caller set.
			msgFmt = 0;
			msgLength = msgContent.length;
		}
		// This wire order must match decodeBody field for field.
		writeFixedBytes( 10, msgId );

		writeByte( isReport );

		writeByte( msgFmt );

		writeFixedString( receiveTime, 14 );

		writeFixedString( srcTermId, 21 );

		writeFixedString( destTermId, 21 );

		writeLength( msgLength );

		writeBytes( msgContent );
	}

	public final void decodeBody() throws ProtocolException
	{
		// Reads the fields in the order encodeBody writes them; msgLength, as read, decides how
		// many content bytes follow.
		msgId = readBytes( 10 );

		isReport = readByte();

		msgFmt = readByte();

		receiveTime = readFixedCString( 14 );

		srcTermId = readFixedCString( 21 );

		destTermId = readFixedCString( 21 );

		msgLength = readLength();

		msgContent = readBytes( msgLength );

		if ( isReport != 0 )
		{
			// Content of 13 bytes or fewer holds at most "id:" and the id, so parsing stops here
			// and the report fields keep their previous values.
			if ( msgContent == null || msgContent.length <= 13 ) return;
			id = new byte[10];
			System.arraycopy( msgContent, 3, id, 0, 10 );
			// The text after the id is decoded with the platform default charset.
			String tmp = new String( msgContent, 13, msgContent.length - 13 );
			sub = FieldParser.getValue( tmp, "sub", ':', ' ' );
			dlvrd = FieldParser.getValue( tmp, "dlvrd", ':', ' ' );
			submitDate = FieldParser.getValue( tmp, "submit_date", ':', ' ' );
			doneDate = FieldParser.getValue( tmp, "done_date", ':', ' ' );
			stat = FieldParser.getValue( tmp, "stat", ':', ' ' );
			// When the lookup with ' ' yields null or empty, stat is looked up again with ';' in
			// its place; err gets the same fallback below.
			if ( stat == null || stat.length() <= 0 )
			{
				stat = FieldParser.getValue( tmp, "stat", ':', ';' );
			}
			// Longer values are cut to 7 characters, e.g. "DELIVERED" becomes "DELIVER"; err is
			// cut to 3 the same way.
			if ( stat != null && stat.length() > 7 )
			{
				stat = stat.substring( 0, 7 );
			}
			err =  FieldParser.getValue( tmp, "err", ':', ' ' );
			if ( err == null || err.length() <= 0 )
			{
				err = FieldParser.getValue( tmp, "err", ':', ';' );
			}
			if ( err != null && err.length() > 3 )
			{
				err = err.substring( 0, 3 );
			}
			int i = tmp.indexOf( "txt:" );
			// Requires "txt:" past the start and at least one character after it; otherwise txt
			// keeps its earlier value.
			if ( i > 0 && i + 4 < tmp.length() )
			{
				// getBytes() re-encodes with the platform default charset, so txt need not equal
				// the bytes that were received.
				txt = tmp.substring( i + 4 ).getBytes();
			}
		}
	}

	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		// The parent's state goes first; readExternal must read the same fields in this exact
		// order, and msgLength travels as a plain int.
		super.writeExternal( out );
		ObjectWriter.write( out, msgId );
		out.writeByte( isReport );
		out.writeByte( msgFmt );
		ObjectWriter.write( out, receiveTime );
		ObjectWriter.write( out, srcTermId );
		ObjectWriter.write( out, destTermId );
		out.writeInt( msgLength );
		ObjectWriter.write( out, msgContent );
		ObjectWriter.write( out, id );
		ObjectWriter.write( out, sub );
		ObjectWriter.write( out, dlvrd );
		ObjectWriter.write( out, submitDate );
		ObjectWriter.write( out, doneDate );
		ObjectWriter.write( out, stat );
		ObjectWriter.write( out, err );
		ObjectWriter.write( out, txt );
	}

	public final void readExternal( ObjectInput in ) throws IOException
	{
		super.readExternal( in );
		msgId = (byte[])SerialUtil.readSerialized(in);
		isReport = in.readByte();
		msgFmt = in.readByte();
		receiveTime = (String)SerialUtil.readSerialized(in);
		srcTermId = (String)SerialUtil.readSerialized(in);
		destTermId = (String)SerialUtil.readSerialized(in);
		msgLength = in.readInt();
		msgContent = (byte[])SerialUtil.readSerialized(in);
		id = (byte[])SerialUtil.readSerialized(in);
		sub = (String)SerialUtil.readSerialized(in);
		dlvrd = (String)SerialUtil.readSerialized(in);
		submitDate = (String)SerialUtil.readSerialized(in);
		doneDate = (String)SerialUtil.readSerialized(in);
		stat = (String)SerialUtil.readSerialized(in);
		err = (String)SerialUtil.readSerialized(in);
		txt = (byte[])SerialUtil.readSerialized(in);
	}

	public final void dump( PrintWriter out )
	{
		StringBuffer sbuf = new StringBuffer();
		sbuf.append( "CNGPDeliver.dump : show parameters !" ).append( Constants.LINE_SEPARATOR );
		sbuf.append( "\tmsg_id = 0x" ).append( HexFormat.toHex( msgId ) ).append( Constants.LINE_SEPARATOR );
		sbuf.append( "\tis_report = " ).append( isReport );
		sbuf.append( " (" );
		// Values other than 0 and 1 print as "reserve".
		switch( isReport )
		{
			case 0: sbuf.append( "not a report" ); break;
			case 1: sbuf.append( "is report" ); break;
			default: sbuf.append( "reserve" ); break;
		}
		sbuf.append( ")" ).append( Constants.LINE_SEPARATOR );
		sbuf.append( "\tmsg_fmt = " ).append( msgFmt ).append( " (" ).append( DataCoding.toName( msgFmt ) ).append( ")" ).append( Constants.LINE_SEPARATOR );
		sbuf.append( "\treceive_time = \"" ).append( receiveTime ).append( "\"" ).append( Constants.LINE_SEPARATOR );
		sbuf.append( "\tsrc_term_id = \"" ).append( srcTermId ).append( "\"" ).append( Constants.LINE_SEPARATOR );
		sbuf.append( "\tdest_term_id = \"" ).append( destTermId ).append( "\"" ).append( Constants.LINE_SEPARATOR );
		// A report shows its parsed fields instead of msg_length and msg_content, with txt printed
		// in hex.
		if ( isReport != 0 )
		{
			sbuf.append( "\tid = 0x" ).append( HexFormat.toHex( id ) ).append( Constants.LINE_SEPARATOR );
			sbuf.append( "\tsub = \"" ).append( sub ).append( "\"" ).append( Constants.LINE_SEPARATOR );
			sbuf.append( "\tdlvrd = \"" ).append( dlvrd ).append( "\"" ).append( Constants.LINE_SEPARATOR );
			sbuf.append( "\tsubmit_date = \"" ).append( submitDate ).append( "\"" ).append( Constants.LINE_SEPARATOR );
			sbuf.append( "\tdone_date = \"" ).append( doneDate ).append( "\"" ).append( Constants.LINE_SEPARATOR );
			sbuf.append( "\tstat = \"" ).append( stat ).append( "\"" ).append( Constants.LINE_SEPARATOR );
			sbuf.append( "\terr = \"" ).append( err ).append( "\"" ).append( Constants.LINE_SEPARATOR );
			sbuf.append( "\ttxt = 0x" ).append( HexFormat.toHex( txt ) ).append( Constants.LINE_SEPARATOR );
		}
		else
		{
			sbuf.append( "\tmsg_length = " ).append( msgLength ).append( Constants.LINE_SEPARATOR );
			sbuf.append( "\tmsg_content = 0x" ).append( HexFormat.toHex( msgContent ) ).append( Constants.LINE_SEPARATOR );
		}
		out.print( sbuf.toString() );
	}

	////////////////////////////////////////////////////////////////////////////

}
