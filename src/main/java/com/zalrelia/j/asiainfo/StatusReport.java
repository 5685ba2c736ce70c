/*
 * Carries a status report made of a message id and a status value, rendered to and parsed from a
 * small XML document. onDecoded writes the fields as elements under a StatusReport root. onEncoded
 * loads the packet body with XmlParser and reads them back. writeExternal and readExternal move
 * both strings in one fixed order.
 */
package com.zalrelia.j.asiainfo;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.Constants;
import com.zalrelia.http.util.LineSeparator;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final
class StatusReport extends Packet {
	public String msgId;
	public String stat;

	public StatusReport() {
		super(4, 0);
	}

	public StatusReport(Packet req) {
		super(req);
	}

	public final void finalize() {
		super.finalize();
		this.msgId = null;
		this.stat = null;
	}

	/**
	 * Null or empty fields are left out entirely, so a report with neither field is just the
	 * opening and closing root tags followed by a blank line.
	 */
	public final void onDecoded() throws ProtocolException {
		StringBuffer buf = new StringBuffer();
		buf.append("<StatusReport>").append(LineSeparator.crlf);
		if( this.msgId != null && this.msgId.length() > 0 ) buf.append("<StatMsgId>").append(escapeXml(this.msgId)).append("</StatMsgId>").append(LineSeparator.crlf);
		if( this.stat != null && this.stat.length() > 0 ) buf.append("<Stat>").append(escapeXml(this.stat)).append("</Stat>").append(LineSeparator.crlf);
		buf.append("</StatusReport>").append(LineSeparator.crlf).append(LineSeparator.crlf);
		setText(buf.toString());
	}

	/**
	 * Only &, < and > are replaced, which is enough because values go into element text, never
	 * attributes. Example: "a<b&c" becomes "a&lt;b&amp;c". Null stays null.
	 */
	static String escapeXml(String s) {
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

	public final void onEncoded() throws ProtocolException {
		String str = this.readText();
		// The text is checked only for being present; the XML itself is loaded from getBody(). A
		// failed load or a missing root becomes a ProtocolException.
		if( str == null || str.length() == 0 ) throw new ProtocolException("invalid login response");
		XmlParser xml = new XmlParser();
		if( xml.load(this.getBody()) == false ) throw new ProtocolException("fail to load xml");
		ConfigNode node = xml.getRoot();
		if( node == null ) throw new ProtocolException("fail to load node");
		// A missing element leaves the field null, matching the way onDecoded omits empty values.
		this.msgId = node.getString("\\StatMsgId", null);
		this.stat = node.getString("\\Stat", null);
	}

	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// readExternal reads msgId then stat, so this order must stay in step with it.
		ObjectWriter.writeObject(out, this.msgId);
		ObjectWriter.writeObject(out, this.stat);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		this.msgId = (String) SerialUtil.readSerialized(in);
		this.stat = (String) SerialUtil.readSerialized(in);
	}

	/**
	 * Null fields print as the word null inside the quotes.
	 */
	public final void dump(PrintWriter out) {
		StringBuffer buf = new StringBuffer();
		buf.append("AsiainfoStatusReport.dump : show parameters !").append(Constants.NEWLINE);
		buf.append("\tmsg_id = \"").append(this.msgId).append("\"").append(Constants.NEWLINE);
		buf.append("\tmsg_status = \"").append(this.stat).append("\"").append(Constants.NEWLINE);
		out.print(buf.toString());
	}
}
