/*
 * Models a message submission as a flat set of public fields for addressing, content, billing and
 * delivery options, plus an optional multipart body. isValid checks lengths and ranges, and
 * onDecoded renders the fields as a Submit XML document into the packet. onEncoded parses such a
 * document back, unpacking base64 content into a multipart. writeExternal and readExternal
 * serialize every field in one fixed order, and dump prints them for debugging. When multipart is
 * set, it replaces msgContent in the rendered text.
 */
package com.zalrelia.j.asiainfo;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.Constants;
import com.zalrelia.codec.Base64;
import com.zalrelia.http.util.AddressCharacters;
import com.zalrelia.http.util.LineSeparator;
import com.zalrelia.http.packet.Multipart;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final
class Submit extends Packet {
	public int msgClass;
	public int msgType;
	public String msgSrc; // message source : at most 6 characters
	public String serviceId;
	public String srcId;
	public String[] destTerminalIds;
	/**
	 * Defaults to 0x08, one of the five formats isValid accepts. onEncoded uses 0x0f instead when
	 * the element is absent.
	 */
	public byte msgFmt = 0x08;
	public String subject;
	public String msgContent;
	/**
	 * isValid requires this to equal msgContent.length(). It is not derived, so callers must set
	 * both; for example, "hello" needs 5.
	 */
	public int msgLength;
	public String contentRef;
	
	/**
	 * Defaults to 1, the same default onEncoded uses when FeeType is missing. dump labels 0 to 5
	 * by name and anything else as reserved.
	 */
	public int feeType = 1;
	public int feeCode = 0;
	/**
	 * isValid allows 0 to 4. Values 0 to 3 forbid a fee terminal id, and 4 requires one.
	 */
	public int feeUserType;
	public String feeTerminalId;

	public boolean registeredDelivery;
	public byte tpPid;
	public byte tpUdhi;
	public String validTime;
	public String atTime;
	/**
	 * Both default to 1, which onEncoded also uses when PkTotal or PkNumber is absent.
	 */
	public byte pkTotal = 1;
	public byte pkNumber = 1;
	public String serviceCode;
	/**
	 * Private, and within this class set only by onEncoded and readExternal. A newly built Submit
	 * therefore renders false and 0 for these two.
	 */
	private boolean readReply;
	private boolean allowAdaptations;

	/**
	 * Set true by onDecoded when a multipart is rendered, and by onEncoded when the content looks
	 * like base64. It is serialized, so a copy keeps the flag.
	 */
	public boolean base64Coded;
	/**
	 * When non-null, onDecoded packs and base64-encodes it as the content in place of msgContent.
	 */
	public Multipart multipart;

	public Submit() {
		super(2, 0);
		// Both constructors set msgType to 1, while onEncoded falls back to 0 when MSG_TYPE is
		// absent.
		this.msgType = 1;
	}

	public Submit(Packet req) {
		super(req);
		this.msgType = 1;
	}

	public final void finalize() {
		super.finalize();
		this.msgSrc = null;
		this.serviceId = null;
		this.srcId = null;
		this.destTerminalIds = null;
		this.feeTerminalId = null;
		this.subject = null;
		this.msgContent = null;
		this.contentRef = null;
		this.validTime = null;
		this.atTime = null;
		this.serviceCode = null;
		this.multipart = null;
	}

	/**
	 * Checks field rules in a fixed order and returns false at the first failure, logging a reason
	 * only when the debug flag is on. The rules are: priority 0 to 2; serviceId at most 10
	 * characters; msgSrc at most 6; srcId, feeTerminalId and each destTerminalIds entry at most
	 * 21. Null strings pass every length check.
	 */
	public final boolean isValid() {
		if( this.priority < 0 || this.priority > 2 ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("invalid msg_level !").flush();
			return false;
		}
		if( this.serviceId != null && this.serviceId.length() > 10 ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("service_id length exceed !").flush();
			return false;
		}
		if( this.feeUserType < 0 || this.feeUserType > 4 ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("invalid fee_user_type !").flush();
			return false;
		}
		// For fee user types 0 to 3, a non-empty feeTerminalId is rejected, and only type 4
		// requires one. For example, type 4 with "" fails, and type 2 with "" passes.
		if( this.feeUserType >= 0 && this.feeUserType <= 3 && this.feeTerminalId != null && this.feeTerminalId.length() > 0 ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("fee_terminal_id is not null !").flush();
			return false;
		}
		if( this.feeUserType == 4 && (this.feeTerminalId == null || this.feeTerminalId.length() == 0) ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("null fee_terminal_id !").flush();
			return false;
		}
		if( this.feeTerminalId != null && this.feeTerminalId.length() > 21 ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("fee_terminal_id length exceed !").flush();
			return false;
		}
		if( this.msgFmt != 0x00 && this.msgFmt != 0x03 && this.msgFmt != 0x04 && this.msgFmt != 0x08
			&& this.msgFmt != 0x0f ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("msg_fmt not defined in Asiainfo !").flush();
			return false;
		}
		if( this.msgSrc != null && this.msgSrc.length() > 6 ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("msg_src length exceed !").flush();
			return false;
		}
		// Times are either absent (null or empty) or exactly 16 characters, so a 14-character
		// value fails.
		if( this.validTime != null && this.validTime.length() != 16 && this.validTime.length() != 0 ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("invalid valid_time !").flush();
			return false;
		}
		if( this.atTime != null && this.atTime.length() != 16 && this.atTime.length() != 0 ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("invalid at_time !").flush();
			return false;
		}
		if( this.srcId != null && this.srcId.length() > 21 ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("src_terminal_id length exceed !").flush();
			return false;
		}
		for( int i = 0; this.destTerminalIds != null && i < this.destTerminalIds.length; i++ ) {
			if( this.destTerminalIds[i] != null && this.destTerminalIds[i].length() > 21 ) {
				if( DebugFlags.isEnabled(12384898975268866L) )
				SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("dest_terminal_id length exceed !").flush();
				return false;
			}
		}
		// Content is required even when multipart is set, and its character count must equal
		// msgLength: "hello" with msgLength 5 passes, and with 4 it fails.
		if( this.msgContent == null || this.msgContent.length() != this.msgLength ) {
			if( DebugFlags.isEnabled(12384898975268866L) )
			SimpleLog.newBuffer("AsiainfoSubmit", "isValid").append("invalid msg_content !").flush();
			return false;
		}
		return true;
	}

	/**
	 * Builds the Submit XML text. Numeric and flag fields are always written; string fields only
	 * when non-empty, with values passed through escapeXml. The document ends with a blank line.
	 */
	public final void onDecoded() throws ProtocolException {
		StringBuffer buf = new StringBuffer();
		buf.append("<Submit>").append(LineSeparator.crlf);
		buf.append("<MSG_CLASS>").append(this.msgClass).append("</MSG_CLASS>").append(LineSeparator.crlf);
		buf.append("<MSG_TYPE>").append(this.msgType).append("</MSG_TYPE>").append(LineSeparator.crlf);
		if( this.msgSrc != null && this.msgSrc.length() > 0 ) buf.append("<MsgSrc>").append(escapeXml(this.msgSrc)).append("</MsgSrc>").append(LineSeparator.crlf);
		if( this.serviceId != null && this.serviceId.length() > 0 ) buf.append("<ServiceId>").append(escapeXml(this.serviceId)).append("</ServiceId>").append(LineSeparator.crlf);
		if( this.srcId != null && this.srcId.length() > 0 ) buf.append("<SrcId>").append(escapeXml(this.srcId)).append("</SrcId>").append(LineSeparator.crlf);
		// Recipients are joined into one DestTerId element with commas, the separator onEncoded
		// splits on; ["a","b"] gives "a,b".
		if( this.destTerminalIds != null && this.destTerminalIds.length > 0 ) {
			buf.append("<DestTerId>");
			for( int i = 0; i < this.destTerminalIds.length; i++ ) {
				if( i > 0 ) buf.append(',');
				buf.append(escapeXml(this.destTerminalIds[i]));
			}
			buf.append("</DestTerId>").append(LineSeparator.crlf);
		}
		// msgFmt is a byte, so it appends as a signed decimal number; 0x08 gives "8".
		buf.append("<MsgFmt>").append(this.msgFmt).append("</MsgFmt>").append(LineSeparator.crlf);
		if( this.subject != null && this.subject.length() > 0 ) buf.append("<Subject>").append(escapeXml(this.subject)).append("</Subject>").append(LineSeparator.crlf);
		// A multipart takes precedence over msgContent, which is then not written at all.
		if( this.multipart != null ) {
			try {
				byte[] bytes = null;
				// A null or empty packing result is treated as a failure rather than writing an
				// empty body.
				if( (bytes=MultipartCodec.encodeMultipart(this.multipart)) == null || bytes.length <= 0 ) throw new ProtocolException("fail to pack multipart");
				this.base64Coded = true;
				String str = Base64.encode(bytes);
				buf.append("<MsgContent>");
				// wrap the base64 text at 76 characters per line
				for( int i = 0; i < str.length(); ) {
					// Each pass takes up to 76 characters and adds a CRLF only if more remain. For
					// example, 200 characters give lines of 76, 76 and 48, with no CRLF after the
					// last.
					int bound = 76;
					if( (i + bound) > str.length() ) bound = str.length() - i;
					buf.append(str.substring(i, i + bound));
					i += bound;
					if( i < str.length() ) buf.append(LineSeparator.crlf);
				}
				buf.append("</MsgContent>").append(LineSeparator.crlf);				
				// MsgLen is the base64 length without the inserted CRLFs, 200 in that example, not
				// the msgLength field.
				buf.append("<MsgLen>").append(str.length()).append("</MsgLen>").append(LineSeparator.crlf);
			} catch (IOException ex) {
				// I/O failures while packing surface as a ProtocolException with the same message.
				throw new ProtocolException(ex.getMessage());
			}
		} else {
			if( this.msgContent != null && this.msgContent.length() > 0 )
				buf.append("<MsgContent>").append(escapeXml(this.msgContent)).append("</MsgContent>").append(LineSeparator.crlf);
			// Without a multipart, MsgLen is written from msgLength even when msgContent is empty
			// and omitted.
			buf.append("<MsgLen>").append(this.msgLength).append("</MsgLen>").append(LineSeparator.crlf);
		}
		if( this.contentRef != null && this.contentRef.length() > 0 )
			buf.append("<ContentRef>").append(escapeXml(this.contentRef)).append("</ContentRef>").append(LineSeparator.crlf);
		buf.append("<FeeType>").append(this.feeType).append("</FeeType>").append(LineSeparator.crlf);
		buf.append("<FeeCode>").append(this.feeCode).append("</FeeCode>").append(LineSeparator.crlf);
		buf.append("<FeeUserType>").append(this.feeUserType).append("</FeeUserType>").append(LineSeparator.crlf);
		if( this.feeTerminalId != null && this.feeTerminalId.length() > 0 ) buf.append("<FeeTerId>").append(escapeXml(this.feeTerminalId)).append("</FeeTerId>").append(LineSeparator.crlf);
		// RegDel and AllowAdaptations are written as 1 or 0, while ReadReply is written as the
		// text true or false, matching the getBoolean read in onEncoded.
		buf.append("<RegDel>").append((this.registeredDelivery) ? 1 : 0).append("</RegDel>").append(LineSeparator.crlf);
		buf.append("<TpPid>").append(this.tpPid).append("</TpPid>").append(LineSeparator.crlf);
		buf.append("<TpUdhi>").append(this.tpUdhi).append("</TpUdhi>").append(LineSeparator.crlf);
		if( this.atTime != null && this.atTime.length() > 0 ) buf.append("<AtTime>").append(escapeXml(this.atTime)).append("</AtTime>").append(LineSeparator.crlf);
		if( this.validTime != null && this.validTime.length() > 0 ) buf.append("<ValidTime>").append(escapeXml(this.validTime)).append("</ValidTime>").append(LineSeparator.crlf);
		// priority is inherited and emitted as MsgLevel; onEncoded reads it back into the same
		// field.
		buf.append("<MsgLevel>").append(this.priority).append("</MsgLevel>").append(LineSeparator.crlf);
		buf.append("<PkTotal>").append(this.pkTotal).append("</PkTotal>").append(LineSeparator.crlf);
		buf.append("<PkNumber>").append(this.pkNumber).append("</PkNumber>").append(LineSeparator.crlf);
		if( this.serviceCode != null && this.serviceCode.length() > 0 ) buf.append("<ServiceCode>").append(escapeXml(this.serviceCode)).append("</ServiceCode>").append(LineSeparator.crlf);
		buf.append("<ReadReply>").append(this.readReply).append("</ReadReply>").append(LineSeparator.crlf);
		buf.append("<AllowAdaptations>").append((this.allowAdaptations) ? 1 : 0).append("</AllowAdaptations>").append(LineSeparator.crlf);
		buf.append("</Submit>").append(LineSeparator.crlf).append(LineSeparator.crlf);
		String call = buf.toString();
		// Text within capacity() characters is stored via setText. Longer text is stored as its
		// bytes with setData and setSize.
		if( call.length() <= this.capacity() ) {
			setText(call);
		} else {
			byte[] bytes = call.getBytes();
			this.setData(bytes);
			this.setSize(bytes.length);
		}
	}

	private static String escapeXml(String s) {
		if( s == null ) return null;
		StringBuffer sb = new StringBuffer(s.length());
		for( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt(i);
			switch( c ) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Parses the body as XML and fills every field from the root. Absent elements fall back to
	 * fixed defaults: mostly 0 or null, but 1 for FeeType, PkTotal and PkNumber, and 0x0f for
	 * MsgFmt. readText is only checked for being non-empty.
	 */
	public final void onEncoded() throws ProtocolException {
		String str = this.readText();
		if( str == null || str.length() == 0 ) throw new ProtocolException("invalid login response");
		XmlParser xml = new XmlParser();
		if( xml.load(this.getBody()) == false ) throw new ProtocolException("fail to load xml");
		ConfigNode node = xml.getRoot();
		if( node == null ) throw new ProtocolException("fail to load node");
		this.msgClass = node.getInt("\\MSG_CLASS", 0);
		this.msgType = node.getInt("\\MSG_TYPE", 0);
		this.msgSrc = node.getString("\\MsgSrc", null);
		this.serviceId = node.getString("\\ServiceId", null);
		this.srcId = node.getString("\\SrcId", null);
		String val = null;
		// destTerminalIds is replaced only when DestTerId is present and non-empty; otherwise it
		// keeps its previous value.
		if( (val=node.getString("\\DestTerId", null)) != null && val.length() > 0 )
			this.destTerminalIds = AddressCharacters.split(val, ",");
		this.msgFmt = node.getByte("\\MsgFmt", (byte)0xf);
		this.subject = node.getString("\\Subject", null);
		this.msgContent = node.getString("\\MsgContent", null);
		this.msgLength = node.getInt("\\MsgLen", 0);
		this.contentRef = node.getString("\\ContentRef", null);
		this.feeType = node.getInt("\\FeeType", 1);
		this.feeCode = node.getInt("\\FeeCode", 0);
		this.feeUserType = node.getInt("\\FeeUserType", 0);
		this.feeTerminalId = node.getString("\\FeeTerId", null);
		// Only the exact value 1 sets registeredDelivery; 0, 2 or a missing element all give
		// false.
		this.registeredDelivery = (node.getInt("\\RegDel", 0) == 1);
		this.tpPid = node.getByte("\\TpPid", (byte)0);
		this.tpUdhi = node.getByte("\\TpUdhi", (byte)0);
		this.atTime = node.getString("\\AtTime", null);
		this.validTime = node.getString("\\ValidTime", null);
		this.priority = node.getInt("\\MsgLevel", 0);
		this.pkTotal = node.getByte("\\PkTotal", (byte)1);
		this.pkNumber = node.getByte("\\PkNumber", (byte)1);
		this.serviceCode = node.getString("\\ServiceCode", null);
		this.readReply = node.getBoolean("\\ReadReply", false);
		this.allowAdaptations = (node.getInt("\\AllowAdaptations", 0) == 1);
		// Content recognised as base64 is decoded and unpacked into multipart. If decoding yields
		// no bytes, multipart is left as it was. Text of base64 characters that does not unpack
		// into a multipart is plain text.
		if( this.msgContent != null && this.msgContent.length() > 0 ) {
			this.base64Coded = Base64.isBase64(this.msgContent);
			if( this.base64Coded ) {
				try {
					byte[] bytes = null;
					if( (bytes=Base64.decode(this.msgContent)) != null && bytes.length > 0 )
						this.multipart = MultipartCodec.decodeMultipart(bytes);
					// Only unpacked parts are split into their parts.
					if( this.multipart != null ) FilePart.parseParts(this.multipart);
				} catch (IOException ex) {
					// An I/O error during decoding or unpacking clears both base64Coded and
					// multipart, leaving msgContent as the text that was read.
					this.base64Coded = false;
					this.multipart = null;
				}
			}
		}
	}

	/**
	 * Writes fields in the exact order readExternal reads them, so adding or moving a field needs
	 * the same change in both. Byte fields go out as one unsigned byte each; for example, pkTotal
	 * -1 is written as 255.
	 */
	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeInt(this.msgClass);
		out.writeInt(this.msgType);
		ObjectWriter.writeObject(out, this.msgSrc);
		ObjectWriter.writeObject(out, this.serviceId);
		ObjectWriter.writeObject(out, this.srcId);
		// The recipient count precedes the entries and is 0 for a null array.
		int count = (this.destTerminalIds != null) ? this.destTerminalIds.length : 0;
		out.writeInt(count);
		for( int i = 0; i < count; i++ ) ObjectWriter.writeObject(out, this.destTerminalIds[i]);
		out.write(this.msgFmt & 0xff);
		ObjectWriter.writeObject(out, this.subject);
		ObjectWriter.writeObject(out, this.msgContent);
		out.writeInt(this.msgLength);
		ObjectWriter.writeObject(out, this.contentRef);
		out.writeInt(this.feeType);
		out.writeInt(this.feeCode);
		out.writeInt(this.feeUserType);
		ObjectWriter.writeObject(out, this.feeTerminalId);
		out.writeBoolean(this.registeredDelivery);
		out.write(this.tpPid & 0xff);
		out.write(this.tpUdhi & 0xff);
		ObjectWriter.writeObject(out, this.validTime);
		ObjectWriter.writeObject(out, this.atTime);
		out.write(this.pkTotal & 0xff);
		out.write(this.pkNumber & 0xff);
		ObjectWriter.writeObject(out, this.serviceCode);
		out.writeBoolean(this.readReply);
		out.writeBoolean(this.allowAdaptations);
		out.writeBoolean(this.base64Coded);
		// The multipart is serialized last, after base64Coded, so a copy keeps its parts without
		// decoding the content again.
		ObjectWriter.writeObject(out, this.multipart);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		this.msgClass = in.readInt();
		this.msgType = in.readInt();
		this.msgSrc = (String) SerialUtil.readSerialized(in);
		this.serviceId = (String) SerialUtil.readSerialized(in);
		this.srcId = (String) SerialUtil.readSerialized(in);
		int count = 0;
		// The array is created only for a positive count, so a zero count keeps any earlier
		// destTerminalIds.
		if( (count=in.readInt()) > 0 ) this.destTerminalIds = new String[count];
		for( int i = 0; i < count; i++ )
			this.destTerminalIds[i] = (String) SerialUtil.readSerialized(in);
		// in.read() returns 0 to 255, and the cast restores the signed byte, so 255 becomes -1
		// again.
		this.msgFmt = (byte) in.read();
		this.subject = (String) SerialUtil.readSerialized(in);
		this.msgContent = (String) SerialUtil.readSerialized(in);
		this.msgLength = in.readInt();
		this.contentRef = (String) SerialUtil.readSerialized(in);
		this.feeType = in.readInt();
		this.feeCode = in.readInt();
		this.feeUserType = in.readInt();
		this.feeTerminalId = (String) SerialUtil.readSerialized(in);
		this.registeredDelivery = in.readBoolean();
		this.tpPid = (byte) in.read();
		this.tpUdhi = (byte) in.read();
		this.validTime = (String) SerialUtil.readSerialized(in);
		this.atTime = (String) SerialUtil.readSerialized(in);
		this.pkTotal = (byte) in.read();
		this.pkNumber = (byte) in.read();
		this.serviceCode = (String) SerialUtil.readSerialized(in);
		this.readReply = in.readBoolean();
		this.allowAdaptations = in.readBoolean();
		this.base64Coded = in.readBoolean();
		this.multipart = (Multipart) SerialUtil.readSerialized(in);
	}

	/**
	 * Prints every field on its own line, adds readable labels for feeType and feeUserType, and
	 * finishes with the multipart's own dump when one is present.
	 */
	public final void dump(PrintWriter out) {
		StringBuffer buf = new StringBuffer();
		buf.append("AsiainfoSubmit.dump : show parameters !").append(Constants.NEWLINE);
		buf.append("\tmsg_class = ").append(this.msgClass).append(Constants.NEWLINE);
		buf.append("\tmsg_type = ").append(this.msgType).append(Constants.NEWLINE);
		buf.append("\tmsg_src = \"").append(this.msgSrc).append("\"").append(Constants.NEWLINE);
		buf.append("\tservice_id = \"").append(this.serviceId).append("\"").append(Constants.NEWLINE);
		buf.append("\tservice_code = \"").append(this.serviceCode).append("\"").append(Constants.NEWLINE);
		buf.append("\tsrc_terminal_id = \"").append(this.srcId).append("\"").append(Constants.NEWLINE);
		for( int i = 0; this.destTerminalIds != null && i < this.destTerminalIds.length; i++ )
		buf.append("\tdest_terminal_id[").append(i).append("] = \"").append(this.destTerminalIds[i]).append("\"").append(Constants.NEWLINE);
		buf.append("\tmsg_fmt = ").append(this.msgFmt).append(Constants.NEWLINE);
		buf.append("\tsubject = \"").append(this.subject).append("\"").append(Constants.NEWLINE);
		buf.append("\tcontent_ref = \"").append(this.contentRef).append("\"").append(Constants.NEWLINE);
		buf.append("\tfee_type = ").append(this.feeType).append(" (")
			.append((this.feeType == 0) ? "billing" : (this.feeType == 1) ? "free" : (this.feeType == 2) ? "every piece" : (this.feeType == 3) ? "monthly payment" : (this.feeType == 4) ? "upper limited" : (this.feeType == 5) ? "self charge" : "reserved").append(")").append(Constants.NEWLINE);
		buf.append("\tfee_code = ").append(this.feeCode).append(Constants.NEWLINE);
		buf.append("\tfee_user_type = ").append(this.feeUserType).append(" (")
			.append((this.feeUserType == 0) ? "destination" : (this.feeUserType == 1) ? "source" : (this.feeUserType == 2) ? "both" : (this.feeUserType == 3) ? "neither" : (this.feeUserType == 4) ? "others" : (this.feeUserType == 5) ? "SP" : "reserved").append(")").append(Constants.NEWLINE);
		buf.append("\tfee_terminal_id = \"").append(this.feeTerminalId).append("\"").append(Constants.NEWLINE);
		buf.append("\tregistered_delivery = ").append(this.registeredDelivery).append(Constants.NEWLINE);
		buf.append("\ttp_pid = ").append(this.tpPid).append(Constants.NEWLINE);
		buf.append("\ttp_udhi = ").append(this.tpUdhi).append(Constants.NEWLINE);
		buf.append("\tvalid_time = \"").append(this.validTime).append("\"").append(Constants.NEWLINE);
		buf.append("\tat_time = \"").append(this.atTime).append("\"").append(Constants.NEWLINE);
		buf.append("\tpk_total = ").append(this.pkTotal).append(Constants.NEWLINE);
		buf.append("\tpk_number = ").append(this.pkNumber).append(Constants.NEWLINE);
		buf.append("\tread_reply = ").append(this.readReply).append(Constants.NEWLINE);
		buf.append("\tallow_adaptations = ").append(this.allowAdaptations).append(Constants.NEWLINE);
		buf.append("\tmsg_length = ").append(this.msgLength).append(Constants.NEWLINE);
		buf.append("\tbase64coded = ").append(this.base64Coded).append(Constants.NEWLINE);
		// Unless verbose output is on, content over 64 characters is cut to its first 64 followed
		// by "......"; for example, 100 characters show 64.
		if( DebugFlags.isVerbose() )
		buf.append("\tmsg_content = \"").append(this.msgContent).append("\"").append(Constants.NEWLINE);
		else if( this.msgContent != null && this.msgContent.length() > 64 )
		buf.append("\tmsg_content = \"").append(this.msgContent.substring(0, 64)).append("......\"").append(Constants.NEWLINE);
		else
		buf.append("\tmsg_content = \"").append(this.msgContent).append("\"").append(Constants.NEWLINE);
		out.print(buf.toString());
		if( this.multipart != null ) this.multipart.dump(out);
	}
}
