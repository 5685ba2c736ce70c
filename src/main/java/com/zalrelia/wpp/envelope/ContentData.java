package com.zalrelia.wpp.envelope;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Content part of a WPP PS command, held in a "content_data" element inside the command data
 * block.
 */
public final class ContentData extends BaseSoapMessage {

	public String href = null;
	/**
	 * si_expires
	 */
	private String expires = null;
	
	/**
	 * content of the message
	 */
	public String content = null;
	

	// 0x01      Use UTF8 character encoding
	// 0x02      Use GB2312 character encoding
	// 0x03      Use ASCII character encoding
	// others    Reserved
	public int contentEncoding;

	/**
	 * Default Constructor
	 */
	public ContentData() {
		// WppPsCommand.fromNode looks up this element name as "content_data", so the two must stay
		// equal.
		super("content_data");
	}
	
	//*******************************************************************************
	
	public final void finalize() {
		super.finalize();
		
		this.href = null;
		this.expires = null;
		this.content = null;
	}
	
	//*******************************************************************************
	
	public final ConfigNode toNode() {
	
		ConfigNode msgNode = super.toNode();
		
		String title = null;
		
		// <href>
		title = this.href;
		// Null and empty strings are left out of the node, so an empty href, expiry or content
		// reads back as null after fromNode.
		if ((title != null) && (title.length() > 0))
			msgNode.put("href", title);
		
		// <si_expires>
		title = this.expires;
		if ((title != null) && (title.length() > 0))
			msgNode.put("si_expires", title);

		// <content>
		title = this.content;
		if ((title != null) && (title.length() > 0))
			msgNode.put("content", title);
		
		// <content_encoding>
		msgNode.putInt("content_encoding", this.contentEncoding);
		
		return msgNode;
	
	}
	
	/**
	 * reverse of toNode
	 * @param msgNode the ConfigNode object hold xml node of element
	 * @return true if success
	 */
	public final boolean fromNode(ConfigNode msgNode) {
	
		// If the common part fails to parse, this returns false and leaves the fields unchanged.
		if (super.fromNode(msgNode) == false) // parse common parts of xml
			return false;
		
		String title = null;
		
		// <href>
		title = msgNode.get("\\href", null);
		this.href = title;

		// <si_expires>
		title = msgNode.get("\\si_expires", null);
		this.expires = title;

		// <content>
		title = msgNode.get("\\content", null);
		this.content = title;
		
		// <content_encoding>
		this.contentEncoding = msgNode.getInt("\\content_encoding", -1);
		
		// A missing <content_encoding> leaves contentEncoding at -1, which dump shows as
		// (Reserved).
		return true;
	
	}
	
	//*******************************************************************************
	
	public final void writeExternal(ObjectOutput oo) throws IOException {
	
		// Fields follow the common properties in a fixed order. readExternal must read them in the
		// same order, so a new field goes in the same place in both.
		super.writeExternal(oo); // write common properties
		
		ObjectWriter.writeValue(oo, this.href);
		ObjectWriter.writeValue(oo, this.expires);
		ObjectWriter.writeValue(oo, this.content);
		oo.writeInt(this.contentEncoding);
	
	}

	public final void readExternal(ObjectInput oi) throws IOException {

		super.readExternal(oi); // read common properties

		this.href = (String)SerialUtil.readSerialized(oi);
		this.expires = (String)SerialUtil.readSerialized(oi);
		this.content = (String)SerialUtil.readSerialized(oi);
		this.contentEncoding = oi.readInt();

	}

	//*******************************************************************************
	
	/**
	 * just dump all content in clear string style, not in xml structure
	 */
	public final void dump(PrintWriter output) {
	
		super.dump(output); // dump common properties
	
		String title = null;
		
		StringBuffer sb = new StringBuffer();
		
		// <href>
		title = this.href;
		sb.append("\thref = \"").append(title).append("\"").append(Constants.NEWLINE);

		// <si_expires>
		title = this.expires;
		sb.append("\tsi_expires = \"").append(title).append("\"").append(Constants.NEWLINE);

		// <content>
		title = this.content;
		sb.append("\tcontent = \"").append(title).append("\"").append(Constants.NEWLINE);

		// <content_encoding>
		switch (this.contentEncoding) {
			// 0x00 and every value outside 1..3, including the -1 set by fromNode, print as
			// (Reserved).
			case 0x00:
				title = "(Reserved)"; break;
			case 0x01:
				title = "UTF8"; break;
			case 0x02:
				title = "GB2312"; break;
			case 0x03:
				title = "ASCII"; break;
			default:
				title = "(Reserved)"; break;
		}
		sb.append("\tcontent_encoding = ").append(this.contentEncoding).append(" (").append(title).append(")").append(Constants.NEWLINE);

		output.print(sb.toString());
	
	}
	
}
