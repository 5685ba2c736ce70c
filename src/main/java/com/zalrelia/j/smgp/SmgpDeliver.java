/*
 * Holds one SMGP DELIVER message and moves it between three forms: wire bytes through encodeBody
 * and decodeBody, Java object streams through writeExternal and readExternal, and a text listing
 * through dump. When isReport is nonzero, encodeBody packs the report fields into msgContent as
 * "id:" plus ten raw id bytes followed by space-separated key:value text, and decodeBody splits
 * that same layout back into the report fields. isValid checks field sizes and ranges before
 * deferring to SmgpPacket.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.Constants;
import com.zalrelia.DateFormatter;
import com.zalrelia.FieldParser;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimpleBuffer;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * DELIVER packet of the SMGP protocol
 *
 */
public class SmgpDeliver extends SmgpPacket
{
	/**
	 * Must be exactly 10 bytes for isValid; travels as a fixed 10-byte field.
	 */
	public byte[] msgId = null;
	/**
	 * isValid accepts only 0 or 1, but encodeBody, decodeBody and dump treat any nonzero value as
	 * a report.
	 */
	public byte isReport;
	/**
	 * isValid accepts 0, 3, 4, 8 or 15; encodeBody forces 0 whenever it builds a report.
	 */
	public byte msgFormat;
	/**
	 * Must be exactly 14 characters; written and read as a fixed 14-character field.
	 */
	public String receiveTime = null;
	/**
	 * isValid allows null or up to 21 characters; both term ids go out as fixed 21-character
	 * fields.
	 */
	public String srcTermId = null;
	public String destTermId = null;
	/**
	 * Content length in bytes, 0 to 252 for isValid; on the wire it takes a single byte.
	 */
	public int msgLength = 0;
	public byte[] msgContent = null;
	
	// only used when isReport is set
	public byte[] id = null;
	/**
	 * When null or empty, encodeBody stores defaults back into these fields: "001" for sub and
	 * dlvrd, the current time for both dates, "UNKNOWN" for stat and "000" for err.
	 */
	public String sub = null;
	public String dlvrd = null;
	public String submitDate = null;
	public String doneDate = null;
	public String stat = null;
	public String err = null;
	/**
	 * Set only by decodeBody from the text after "txt:"; encodeBody does not read it and takes the
	 * report text from msgContent instead.
	 */
	public byte[] txt = null;

	public SmgpDeliver()
	{
		super(3, 0);
	}

	public SmgpDeliver(int sequence_id)
	{
		super(3, sequence_id);
	}
	
	/**
	 * Only the SmgpPacket state comes from the given packet; every body field keeps its initial
	 * value.
	 */
	public SmgpDeliver(SmgpPacket packet)
	{
		super(packet);
	}

	/**
	 * Drops references to every body array and string after the parent's own cleanup.
	 */
	public void finalize()
	{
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

	/**
	 * Checks run in order and the first failure returns false, logging only when the debug flag is
	 * on; msgFormat 5, for example, fails before the term ids are looked at. A null msgContent
	 * passes the length check whatever msgLength holds.
	 */
	public boolean isValid()
	{
		if (msgId == null || msgId.length != 10)
		{
			if (DebugFlags.isEnabled(9851624184872976L))
				SimpleLog.newBuffer("SMGPDeliver", "isValid").append("invalid msg_id !").log();

			return false;
		}

		if (isReport < 0 || isReport > 1)
		{
			if (DebugFlags.isEnabled(9851624184872976L))
				SimpleLog.newBuffer("SMGPDeliver", "isValid").append("invalid is_report !").log();

			return false;
		}

		if (receiveTime == null || receiveTime.length() != 14)
		{
			if (DebugFlags.isEnabled(9851624184872976L))
				SimpleLog.newBuffer("SMGPDeliver", "isValid").append("invalid receive_time !").log();

			return false;
		}
		
		// accepted formats: us-ascii, octet, binary, unicode, gb2312
		if( msgFormat != 0 && msgFormat != 3
			&& msgFormat != 4 && msgFormat != 8
			&& msgFormat != 15 )
		{
			if (DebugFlags.isEnabled(9851624184872976L))
				SimpleLog.newBuffer("SMGPDeliver", "isValid").append("msg_fmt is not defined in SMGP !").log();

			return false;
		}
		
		if (srcTermId != null && srcTermId.length() > 21)
		{
			if (DebugFlags.isEnabled(9851624184872976L))
				SimpleLog.newBuffer("SMGPDeliver", "isValid").append("invalid src_term_id !").log();

			return false;
		}
		
		if (destTermId != null && destTermId.length() > 21)
		{
			if (DebugFlags.isEnabled(9851624184872976L))
				SimpleLog.newBuffer("SMGPDeliver", "isValid").append("invalid dest_term_id !").log();

			return false;
		}

		if (msgLength < 0 || msgLength > 252)
		{
			if (DebugFlags.isEnabled(9851624184872976L))
				SimpleLog.newBuffer("SMGPDeliver", "isValid").append("invalid msg_length !").log();

			return false;
		}

		if (msgContent != null && msgContent.length != msgLength)
		{
			if (DebugFlags.isEnabled(9851624184872976L))
				SimpleLog.newBuffer("SMGPDeliver", "isValid").append("invalid msg_content !").log();

			return false;
		}

		return super.isValid();
	}

	public void encodeBody() throws ProtocolException
	{
		// Any nonzero isReport takes this path, so the report fields, not msgContent as given,
		// decide what is sent.
		if (isReport != 0)// report
		{
			// build the report text and use it as the message content
			SimpleBuffer buf = new SimpleBuffer();

			buf.writeString("id:");
			// The 10 id bytes follow "id:" with no space, so "sub:" starts at byte 13; decodeBody
			// depends on exactly this offset.
			buf.writeFixedBytes(10, this.id);
			if (this.sub == null || this.sub.length() <= 0)
				this.sub = "001";
			buf.writeString("sub:");
			buf.writeString(this.sub);
			buf.writeString(" ");
			if (this.dlvrd == null || this.dlvrd.length() <= 0)
				this.dlvrd = "001";
			buf.writeString("dlvrd:");
			buf.writeString(this.dlvrd);
			buf.writeString(" ");
			if (this.submitDate == null || this.submitDate.length() <= 0)
				this.submitDate = DateFormatter.format(System.currentTimeMillis());
			buf.writeString("submit_date:");
			buf.writeString(this.submitDate);
			buf.writeString(" ");
			if (this.doneDate == null || this.doneDate.length() <= 0)
				this.doneDate = DateFormatter.format(System.currentTimeMillis());
			buf.writeString("done_date:");
			buf.writeString(this.doneDate);
			buf.writeString(" ");
			if (this.stat == null || this.stat.length() <= 0)
				this.stat = "UNKNOWN";
			buf.writeString("stat:");
			buf.writeString(this.stat);
			buf.writeString(" ");
			if (this.err == null || this.err.length() <= 0)
				this.err = "000";
			buf.writeString("err:");
			buf.writeString(this.err);
			buf.writeString(" ");
			buf.writeString("txt:");
			
			// Only the first 10 bytes of the caller's content survive as the text after "txt:"; 25
			// bytes of content give 10.
			this.msgLength = (this.msgContent != null) ? this.msgContent.length : 0;
			if (this.msgLength > 0) buf.writeBytes(this.msgContent, 0, (this.msgLength > 10) ? 10 : this.msgLength);
			
			// Copies the first getSize bytes of the buffer into a new array that replaces the
			// caller's content.
			this.msgContent = new byte[buf.getSize()];			
			System.arraycopy(buf.getData(), 0, this.msgContent, 0, buf.getSize());
					
			// The report goes out as format 0 with its own length; because msgContent now holds
			// the report, calling encodeBody again would take that report text as the next txt.
			this.msgFormat = 0;
			this.msgLength = this.msgContent.length;
			
		}
		
		// Body layout: 10-byte id, two single bytes, 14-character time, two 21-character term ids,
		// one length byte, then the content.
		writeFixedBytes(10, msgId);
		writeByte(isReport);
		writeByte(msgFormat);
		writeFixedString(receiveTime, 14);
		writeFixedString(srcTermId, 21);
		writeFixedString(destTermId, 21);
		// One byte on the wire; decodeBody reads it back as an unsigned value from 0 to 255.
		writeByteValue(msgLength);
		writeBytes(msgContent);

	}

	/**
	 * Reads fields in the same order encodeBody writes them.
	 */
	public void decodeBody() throws ProtocolException
	{
		msgId = readBytes(10);
		isReport = readByte();
		msgFormat = readByte();
		receiveTime = readString(14);
		srcTermId = readFixedCString(21);
		destTermId = readFixedCString(21);
		msgLength = readUnsignedByte();
		msgContent = readBytes(msgLength);

		// Report parsing needs more than 13 bytes, 3 for "id:" plus 10 for the id; shorter content
		// leaves the report fields as they were.
		if (isReport != 0 && msgContent != null && msgContent.length > 13)	// report
		{
			this.id = new byte[10];
			System.arraycopy(this.msgContent, 3, this.id, 0, 10);
			
			// Everything from byte 13 on is decoded with the platform default charset and searched
			// for key:value pairs.
			String report = new String(this.msgContent, 13, this.msgContent.length - 13);
			this.sub = FieldParser.extractValue(report, "sub", ':', ' ');
			this.dlvrd = FieldParser.extractValue(report, "dlvrd", ':', ' ');
			this.submitDate = FieldParser.extractValue(report, "submit_date", ':', ' ');
			this.doneDate = FieldParser.extractValue(report, "done_date", ':', ' ');
			// stat and err are first taken up to a space and, if that yields nothing, up to a
			// semicolon; they are then cut to 7 and 3 characters, so "ABCDEFGH" becomes "ABCDEFG".
			this.stat = FieldParser.extractValue(report, "stat", ':', ' ');
			if( this.stat == null || this.stat.length() <= 0 )
				this.stat = FieldParser.extractValue(report, "stat", ':', ';');
			if( this.stat != null && this.stat.length() > 7 )
				this.stat = this.stat.substring(0, 7);
			this.err = FieldParser.extractValue(report, "err", ':', ' ');
			if( this.err == null || this.err.length() <= 0 )
				this.err = FieldParser.extractValue(report, "err", ':', ';');
			if( this.err != null && this.err.length() > 3 )
				this.err = this.err.substring(0, 3);
			
			// txt stays unset when "txt:" is missing, sits at index 0, or has nothing after it;
			// otherwise it gets the rest of the text as default-charset bytes.
			int txtIndex = report.indexOf("txt:");
			if( txtIndex > 0 && (txtIndex+4) < report.length() )
				this.txt = report.substring(4+txtIndex).getBytes();			
		}
	}

	/**
	 * Writes the parent's state and then all 16 body values; readExternal must read them back in
	 * this exact order and with matching types.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		
		ObjectWriter.writeSerialized(out, msgId);
		out.writeByte(isReport);
		out.writeByte(msgFormat);
		ObjectWriter.writeSerialized(out, receiveTime);
		ObjectWriter.writeSerialized(out, srcTermId);
		ObjectWriter.writeSerialized(out, destTermId);
		out.writeInt(msgLength);
		ObjectWriter.writeSerialized(out, msgContent);
		ObjectWriter.writeSerialized(out, id);
		ObjectWriter.writeSerialized(out, sub);
		ObjectWriter.writeSerialized(out, dlvrd);
		ObjectWriter.writeSerialized(out, submitDate);
		ObjectWriter.writeSerialized(out, doneDate);
		ObjectWriter.writeSerialized(out, stat);
		ObjectWriter.writeSerialized(out, err);
		ObjectWriter.writeSerialized(out, txt);
	}
	
	public void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);

		msgId = (byte[]) SerialUtil.readSerialized(in);
		isReport = in.readByte();
		msgFormat = in.readByte();
		receiveTime = (String) SerialUtil.readSerialized(in);
		srcTermId = (String) SerialUtil.readSerialized(in);
		destTermId = (String) SerialUtil.readSerialized(in);
		msgLength = in.readInt();
		msgContent = (byte[]) SerialUtil.readSerialized(in);
		id = (byte[]) SerialUtil.readSerialized(in);
		sub = (String) SerialUtil.readSerialized(in);
		dlvrd = (String) SerialUtil.readSerialized(in);
		submitDate = (String) SerialUtil.readSerialized(in);
		doneDate = (String) SerialUtil.readSerialized(in);
		stat = (String) SerialUtil.readSerialized(in);
		err = (String) SerialUtil.readSerialized(in);
		txt = (byte[]) SerialUtil.readSerialized(in);
	}

	/**
	 * Prints the common fields, then the report fields for a nonzero isReport or msg_length and
	 * hex content otherwise; byte arrays print as hex.
	 */
	public void dump(PrintWriter pw)
	{
		StringBuffer info = new StringBuffer();

		info.append("SMGPDeliver.dump : show parameters !").append(Constants.LINE_SEPARATOR);

		info.append("\tmsg_id = 0x").append(HexFormat.toHex(msgId)).append(Constants.LINE_SEPARATOR);
		info.append("\tis_report = ").append(isReport).append(" (").append(ReportFlagNames.reportFlagName(isReport)).append(")").append(Constants.LINE_SEPARATOR);
		info.append("\tmsg_fmt = ").append(msgFormat).append(" (").append(MsgEncodingNames.encodingName(msgFormat)).append(")").append(Constants.LINE_SEPARATOR);
		info.append("\treceive_time = \"").append(receiveTime).append("\"").append(Constants.LINE_SEPARATOR);
		info.append("\tsrc_term_id = \"").append(srcTermId).append("\"").append(Constants.LINE_SEPARATOR);
		info.append("\tdest_term_id = \"").append(destTermId).append("\"").append(Constants.LINE_SEPARATOR);
		if (isReport != 0) // report
		{
			info.append("\tid = 0x").append(HexFormat.toHex(id)).append(Constants.LINE_SEPARATOR);
			info.append("\tsub = \"").append(sub).append("\"").append(Constants.LINE_SEPARATOR);
			info.append("\tdlvrd = \"").append(dlvrd).append("\"").append(Constants.LINE_SEPARATOR);
			info.append("\tsubmit_date = \"").append(submitDate).append("\"").append(Constants.LINE_SEPARATOR);
			info.append("\tdone_date = \"").append(doneDate).append("\"").append(Constants.LINE_SEPARATOR);
			info.append("\tstat = \"").append(stat).append("\"").append(Constants.LINE_SEPARATOR);
			info.append("\terr = \"").append(err).append("\"").append(Constants.LINE_SEPARATOR);
			info.append("\ttxt = 0x").append(HexFormat.toHex(txt)).append(Constants.LINE_SEPARATOR);
		}
		else
		{
			info.append("\tmsg_length = ").append(msgLength).append(Constants.LINE_SEPARATOR);
			info.append("\tmsg_content = 0x").append(HexFormat.toHex(msgContent)).append(Constants.LINE_SEPARATOR);
		}

		pw.print(info.toString());
	}
}
