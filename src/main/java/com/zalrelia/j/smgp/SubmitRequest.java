/*
 * Carries the body of a submit request in public fields that callers set directly, with defaults
 * for the fee fields and reserve. encodeBody does no checking of its own and walks destTermIds up
 * to destTermIdCount, so the fields must pass isValid before it runs. decodeBody reads the same
 * layout back. writeExternal and readExternal carry the fields for Java serialization with a
 * length-prefixed id list, and dump prints every field with names from the helper lookup classes.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.ArrayList;

public class SubmitRequest extends SmgpPacket {
	/**
	 * Must be 0 to 6 for isValid; dump names it through ServiceTypeNames.
	 */
	public byte msgType;
	/**
	 * Only 0 or 1 passes isValid.
	 */
	public byte needReport;
	public String serviceId;
	/**
	 * Must be exactly two characters; unlike the other strings, null here fails isValid.
	 */
	public String feeType = "01";
	/**
	 * fixedFee and feeCode may be null or up to six characters, and both go out in six-character
	 * fields.
	 */
	public String fixedFee = "000000";
	public String feeCode = "000000";
	/**
	 * Accepted values are 0, 3, 4, 8 and 15.
	 */
	public byte msgFmt;
	/**
	 * validTime and atTime must be null, empty or exactly 16 characters; they are written into
	 * 17-character fields.
	 */
	public String validTime;
	public String atTime;
	/**
	 * srcTermId and chargeTermId, like each destination id, are limited to 21 characters.
	 */
	public String srcTermId;
	public String chargeTermId;
	/**
	 * A signed byte that must be 1 to 99 for isValid and equal to destTermIds.length.
	 */
	public byte destTermIdCount;
	public String[] destTermIds;
	/**
	 * Must be 1 to 252 and equal to msgContent.length; it is written as a single byte.
	 */
	public int msgLength;
	public byte[] msgContent;
	public String reserve = "19751204"; // set to 1975.12.04
	
	/**
	 * Drops references to the body's strings and arrays after the superclass finalizer runs.
	 */
	public void finalize() {
		super.finalize();
		
		this.serviceId = null;
		this.chargeTermId = null;
		this.feeType = null;
		this.fixedFee = null;
		this.feeCode = null;
		this.validTime = null;
		this.atTime = null;
		this.srcTermId = null;
		this.destTermIds = null;
		this.msgContent = null;
		this.reserve = null;
	}
	
	/**
	 * Command id 2 with sequence 0; the int constructor below takes the sequence from the caller.
	 */
	public SubmitRequest() {
		super(2, 0); // submit
	}
	
	public SubmitRequest(int seq) {
		super(2, seq); // submit
	}
	
	/**
	 * Field initializers still run here, so feeType, fixedFee, feeCode and reserve start at their
	 * defaults until decodeBody or readExternal overwrites them.
	 */
	public SubmitRequest(SmgpPacket packet) {
		super(packet);
	}
	
	/**
	 * Returns false at the first failing check, logging only when the debug flag is on;
	 * SmgpPacket.isValid runs only after every body check has passed. Byte fields are signed, so a
	 * msgType or count decoded from 0x80-0xFF is negative and fails its lower bound.
	 */
	public boolean isValid() {
		if(this.msgType<0 || this.msgType>6) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("invalid msg_type !").flush();
			}
			return false;
		}
		if(this.needReport<0 || this.needReport>1) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("invalid need_report !").flush();
			}
			return false;
		}
		// priority is inherited from SmgpPacket; 0 to 9 is accepted.
		if(this.priority<0 || this.priority>9) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("invalid priority !").flush();
			}
			return false;
		}
		if(this.serviceId!=null && this.serviceId.length()>10) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("service_id length exceed !").flush();
			}
			return false;
		}
		if(this.chargeTermId!=null && this.chargeTermId.length()>21) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("charge_term_id length exceed !").flush();
			}
			return false;
		}
		if(this.msgFmt!=0 && this.msgFmt!=3 && this.msgFmt!=4
			&& this.msgFmt!=8 && this.msgFmt!=15) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("msg_fmt not defined in CMPP !").flush();
			}
			return false;
		}
		if(this.feeType==null || this.feeType.length()!=2) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("invalid fee_type !").flush();
			}
			return false;
		}
		if(this.fixedFee!=null && this.fixedFee.length()>6) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("fixed_fee exceed !").flush();
			}
			return false;
		}
		if(this.feeCode!=null && this.feeCode.length()>6) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("fee_code exceed !").flush();
			}
			return false;
		}
		// valid_time is either empty or 16 characters
		if(this.validTime!=null&&this.validTime.length()!=16&&this.validTime.length()!=0) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("invalid valid_time !").flush();
			}
			return false;
		}
		// at_time is either empty or 16 characters
		if(this.atTime!=null&&this.atTime.length()!=16&&this.atTime.length()!=0) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("invalid at_time !").flush();
			}
			return false;
		}
		if(this.srcTermId!=null && this.srcTermId.length()>21) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("src_term_id length exceed !").flush();
			}
			return false;
		}
		if(this.destTermIdCount<=0 || this.destTermIdCount>=100) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("invalid dest_term_id_count or too much dest_term_id_count !").flush();
			}
			return false;
		}
		// Tying the array length to the count keeps the loops in encodeBody and dump inside the
		// array; count 3 with a 2-element array is rejected here.
		if(this.destTermIds==null || this.destTermIds.length!=this.destTermIdCount) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("null dest_term_id or not according to dest_term_id_count !").flush();
			}
			return false;
		}
		for(int xx=0; xx<this.destTermIdCount; ++xx) {
			// Null entries pass; only ids longer than 21 characters are rejected.
			if(this.destTermIds[xx]!=null && this.destTermIds[xx].length()>21) {
				if(DebugFlags.isEnabled(9851624184872964L)) {
					SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("dest_term_id length exceed !").flush();
				}
				return false;
			}
		}
		// 252 is the cap even though the single length byte could hold up to 255.
		if(this.msgLength<=0 || this.msgLength>252) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("invalid msg_length !").flush();
			}
			return false;
		}
		// decodeBody reads exactly msgLength content bytes, so the array length must equal it.
		if(this.msgContent==null || this.msgContent.length!=this.msgLength) {
			if(DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.newBuffer("SMGPSubmit","isValid").writeCString("invalid msg_content !").flush();
			}
			return false;
		}
		// 保留字段看起来也没有要求
		return super.isValid();
	}
	
	/**
	 * Field order and widths here are the wire layout that decodeBody reads back: 10 for service
	 * id, 2 for fee type, 6 for each fee, 17 for each time, 21 for each terminal id and 8 for
	 * reserve.
	 */
	public final void encodeBody() throws ProtocolException {
		writeByte(this.msgType);
		writeByte(this.needReport);
		// priority and msgLength are ints written through writeByteValue, and decodeBody reads
		// both back unsigned, so values 0 to 255 survive the round trip.
		writeByteValue(this.priority);
		writeFixedString(this.serviceId,10);
		writeFixedString(this.feeType,2);
		writeFixedString(this.fixedFee,6);
		writeFixedString(this.feeCode,6);
		writeByte(this.msgFmt);
		writeFixedString(this.validTime,17);
		writeFixedString(this.atTime,17);
		writeFixedString(this.srcTermId,21);
		writeFixedString(this.chargeTermId,21);
		// destTermId list
		writeByte(this.destTermIdCount);
		// One 21-wide field per id follows the count byte; with count 2 the list holds two such
		// fields.
		for(int xx=0; xx<this.destTermIdCount; ++xx) {
			writeFixedString(this.destTermIds[xx],21);
		}
		writeByteValue(this.msgLength);
		writeBytes(this.msgContent);
		writeFixedString(this.reserve,8);
	}
	
	public final void decodeBody() throws ProtocolException {
		this.msgType = readByte();
		this.needReport = readByte();
		this.priority = readUnsignedByte();
		this.serviceId = readFixedCString(10);
		this.feeType = readFixedCString(2);
		this.fixedFee = readFixedCString(6);
		this.feeCode = readFixedCString(6);
		this.msgFmt = readByte();
		this.validTime = readFixedCString(17);
		this.atTime = readFixedCString(17);
		this.srcTermId = readFixedCString(21);
		this.chargeTermId = readFixedCString(21);
		// The count is a signed byte: a wire value of 0xC8 reads as -56, Math.max makes the array
		// empty, and the loop below runs zero times.
		this.destTermIdCount = readByte();
		this.destTermIds = new String[Math.max(this.destTermIdCount, 0)];
		for(int xx=0; xx<this.destTermIdCount; ++xx) {
			this.destTermIds[xx] = readFixedCString(21);
		}
		// Read unsigned, so 0 to 255 bytes of content follow.
		this.msgLength = readUnsignedByte();
		this.msgContent = readBytes(this.msgLength);
		this.reserve = readString(8);
	}
	
	/**
	 * Writes after the superclass's data, and readExternal must follow the same order. The count
	 * byte and the real array length are stored separately, with 0 for a null array, so a mismatch
	 * between them survives the round trip.
	 */
	public void writeExternal(ObjectOutput ex) throws IOException {
		super.writeExternal(ex);
		ex.writeByte(this.msgType);
		ex.writeByte(this.needReport);
		ObjectWriter.writeObject(ex,this.serviceId);
		ObjectWriter.writeObject(ex,this.feeType);
		ObjectWriter.writeObject(ex,this.fixedFee);
		ObjectWriter.writeObject(ex,this.feeCode);
		ex.writeByte(this.msgFmt);
		ObjectWriter.writeObject(ex,this.validTime);
		ObjectWriter.writeObject(ex,this.atTime);
		ObjectWriter.writeObject(ex,this.srcTermId);
		ObjectWriter.writeObject(ex,this.chargeTermId);
		ex.writeByte(this.destTermIdCount);
		int destTermCount = (this.destTermIds!=null)?this.destTermIds.length:0;
		ex.writeInt(destTermCount);
		for(int xx=0; xx<destTermCount; ++xx) {
			ObjectWriter.writeObject(ex,destTermIds[xx]);
		}
		ex.writeInt(this.msgLength);
		ObjectWriter.writeObject(ex,this.msgContent);
		ObjectWriter.writeObject(ex,this.reserve);
	}
	
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		this.msgType = in.readByte();
		this.needReport = in.readByte();
		this.serviceId = (String)SerialUtil.readSerialized(in);
		this.feeType = (String)SerialUtil.readSerialized(in);
		this.fixedFee = (String)SerialUtil.readSerialized(in);
		this.feeCode = (String)SerialUtil.readSerialized(in);
		this.msgFmt = in.readByte();
		this.validTime = (String)SerialUtil.readSerialized(in);
		this.atTime = (String)SerialUtil.readSerialized(in);
		this.srcTermId = (String)SerialUtil.readSerialized(in);
		this.chargeTermId = (String)SerialUtil.readSerialized(in);
		this.destTermIdCount = in.readByte();
		int destTermCount = in.readInt();
		// A stored length of 0 leaves destTermIds as it was, so after the no-arg constructor both
		// a null and an empty array come back as null.
		if(destTermCount>0) {
			ArrayList ids = new ArrayList();
			for(int xx=0; xx<destTermCount; ++xx) {
				ids.add((String)SerialUtil.readSerialized(in));
			}
			this.destTermIds = (String[])ids.toArray(new String[ids.size()]);
		}
		this.msgLength = in.readInt();
		this.msgContent = (byte[])SerialUtil.readSerialized(in);
		this.reserve = (String)SerialUtil.readSerialized(in);
	}
	
	/**
	 * The destination loop indexes destTermIds up to destTermIdCount, so it needs the same
	 * array-length guarantee as encodeBody; content is printed as hex after a 0x prefix.
	 */
	public void dump(PrintWriter ex) {
		StringBuffer buf = new StringBuffer();
		buf.append("SMGPSubmit.dump : show parameters !")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tmsg_type = ")
			.append(this.msgType)
			.append(" (")
			.append(ServiceTypeNames.serviceTypeName(this.msgType))
			.append(")")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tneed_report = ")
			.append(this.needReport)
			.append(" (")
			.append(ReportRequestNames.reportRequestName(this.needReport))
			.append(")")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tservice_id = \"")
			.append(this.serviceId)
			.append("\"")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tfee_type = \"")
			.append(this.feeType)
			.append("\"")
			.append(" (")
			.append(FeeTypeNames.feeTypeName(this.feeType))
			.append(")")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tfixed_fee = \"")
			.append(this.fixedFee)
			.append("\"")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tfee_code = \"")
			.append(this.feeCode)
			.append("\"")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tmsg_fmt = ")
			.append(this.msgFmt)
			.append(" (")
			.append(MsgEncodingNames.encodingName(this.msgFmt))
			.append(")")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tvalid_time = \"")
			.append(this.validTime)
			.append("\"")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tat_time = \"")
			.append(this.atTime)
			.append("\"")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tsrc_term_id = \"")
			.append(this.srcTermId)
			.append("\"")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tcharge_term_id = \"")
			.append(this.chargeTermId)
			.append("\"")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tdest_term_id_count = ")
			.append(this.destTermIdCount)
			.append(Constants.LINE_SEPARATOR);
		for(int xx=0; xx<this.destTermIdCount; ++xx) {
			buf.append("\tdest_term_id[")
				.append(xx)
				.append("] = \"")
				.append(this.destTermIds[xx])
				.append("\"")
				.append(Constants.LINE_SEPARATOR);
		}
		buf.append("\tmsg_length = ")
			.append(this.msgLength)
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tmsg_content = 0x")
			.append(HexFormat.toHexString(this.msgContent))
			.append(Constants.LINE_SEPARATOR);
		buf.append("\treserve = \"")
			.append(this.reserve)
			.append("\"")
			.append(Constants.LINE_SEPARATOR);
		ex.print(buf.toString());
	}
}
