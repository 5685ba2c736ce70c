/*
 * Carries the body of a query response: an 8-character query time, a type byte, a query code of up
 * to 10 characters and eight int counters. isValid checks the three non-counter fields before
 * handing over to SmgpPacket.isValid. encodeBody and decodeBody move the body to and from the wire
 * in one shared field order. writeExternal and readExternal carry the same fields for Java
 * serialization after the superclass's own data, and dump prints them for debugging.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.Constants;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

final
public class QueryResponse extends SmgpPacket {
	private String query_code;
	private String query_time;
	/**
	 * The counters go on the wire in encodeBody's order (mt_total_msg, mo_total_user, then the mt
	 * and mo success, wait and fail counts), not in the order declared here.
	 */
	private int mt_total_msg;
	private byte query_type;
	private int mt_fail;
	private int mt_success;
	private int mt_wait;
	private int mo_total_user;
	private int mo_fail;
	private int mo_success;
	private int mo_wait;
	
	/**
	 * Starts a fresh response with command id 0x80000007 and sequence 0.
	 */
	public QueryResponse() {
		super(0x80000007, 0); // query_response
	}
	
	/**
	 * Body fields keep their Java defaults (null strings, zero counters) until decodeBody or
	 * readExternal fills them.
	 */
	public QueryResponse(SmgpPacket request) {
		super(request);
	}
	
	/**
	 * Drops the two string references after the superclass finalizer runs.
	 */
	public void finalize() {
		super.finalize();
		
		this.query_time = null;
		this.query_code = null;
	}
	
	/**
	 * Returns false at the first failing check and logs only when the debug flag is set.
	 * query_time must be non-null and exactly 8 characters, and query_type must be 0 or 1.
	 * query_code may be null but not longer than 10, so "12345678901" fails; the counters are not
	 * checked.
	 */
	public boolean isValid() {
		if(this.query_time==null || this.query_time.length()!=8) {
			if(DebugFlags.isEnabled(9851624184881152L)) {
				SimpleLog.newBuffer("SMGPQueryResponse","isValid").writeCString("invalid query_time !").flush();
			}
			return false;
		}
		if(this.query_type!=0 && this.query_type!=1) {
			if(DebugFlags.isEnabled(9851624184881152L)) {
				SimpleLog.newBuffer("SMGPQueryResponse","isValid").writeCString("invalid query_type !").flush();
			}
			return false;
		}
		if(this.query_code!=null && this.query_code.length()>10) {
			if(DebugFlags.isEnabled(9851624184881152L)) {
				SimpleLog.newBuffer("SMGPQueryResponse","isValid").writeCString("invalid query_code !").flush();
			}
			return false;
		}
		// 计费信息似乎没有限制
		
		return super.isValid();
	}
	
	public void encodeBody() throws ProtocolException {
		// decodeBody reads this back as exactly 8 characters, the length isValid demands.
		writeString(this.query_time);
		writeByte(this.query_type);
		// decodeBody reads this as a fixed 10-character C string, so any reordering here must be
		// mirrored there.
		writeFixedString(this.query_code,10);
		writeInt(this.mt_total_msg);
		writeInt(this.mo_total_user);
		writeInt(this.mt_success);
		writeInt(this.mt_wait);
		writeInt(this.mt_fail);
		writeInt(this.mo_success);
		writeInt(this.mo_wait);
		writeInt(this.mo_fail);
	}
	
	public void decodeBody() throws ProtocolException {
		this.query_time = readString(8);
		this.query_type = readByte();
		this.query_code = readFixedCString(10);
		this.mt_total_msg = readInt();
		this.mo_total_user = readInt();
		this.mt_success = readInt();
		this.mt_wait = readInt();
		this.mt_fail = readInt();
		this.mo_success = readInt();
		this.mo_wait = readInt();
		this.mo_fail = readInt();
	}
	
	public void onStart() {
	}
	
	public void onStop() {
	}
	
	/**
	 * Writes after the superclass's fields, in the same field order as encodeBody; readExternal
	 * must read in exactly this order.
	 */
	public void writeExternal(ObjectOutput ex) throws IOException {
		super.writeExternal(ex);
		ObjectWriter.writeObject(ex,this.query_time);
		ex.writeByte(this.query_type);
		ObjectWriter.writeObject(ex,this.query_code);
		ex.writeInt(this.mt_total_msg);
		ex.writeInt(this.mo_total_user);
		ex.writeInt(this.mt_success);
		ex.writeInt(this.mt_wait);
		ex.writeInt(this.mt_fail);
		ex.writeInt(this.mo_success);
		ex.writeInt(this.mo_wait);
		ex.writeInt(this.mo_fail);
	}
	
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		this.query_time = (String)SerialUtil.readSerialized(in);
		this.query_type = in.readByte();
		this.query_code = (String)SerialUtil.readSerialized(in);
		this.mt_total_msg = in.readInt();
		this.mo_total_user = in.readInt();
		this.mt_success = in.readInt();
		this.mt_wait = in.readInt();
		this.mt_fail = in.readInt();
		this.mo_success = in.readInt();
		this.mo_wait = in.readInt();
		this.mo_fail = in.readInt();
	}
	
	/**
	 * Builds the whole text in one buffer and prints it with a single call; query_type appears
	 * alongside its QueryType name, so 1 prints as "1 (service)".
	 */
	public void dump(PrintWriter ex) {
		StringBuffer buf = new StringBuffer();
		buf.append("SMGPQueryResponse.dump : show parameters !")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tquery_time = \"")
			.append(this.query_time)
			.append("\"")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tquery_type = ")
			.append(this.query_type)
			.append(" (")
			.append(QueryType.queryTypeName(this.query_type))
			.append(")")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tquery_code = \"")
			.append(this.query_code)
			.append("\"")
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tMT_TLMsg = ")
			.append(this.mt_total_msg)
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tMO_TLUsr = ")
			.append(this.mo_total_user)
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tMT_Scs = ")
			.append(this.mt_success)
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tMT_WT = ")
			.append(this.mt_wait)
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tMT_FL = ")
			.append(this.mt_fail)
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tMO_Scs = ")
			.append(this.mo_success)
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tMO_WT = ")
			.append(this.mo_wait)
			.append(Constants.LINE_SEPARATOR);
		buf.append("\tMO_FL = ")
			.append(this.mo_fail)
			.append(Constants.LINE_SEPARATOR);
		ex.print(buf.toString());
	}
}
