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
 * Outcome of a WPP PS, held in a "result" element that WppPsResponseCommand reads.
 */
public final class ResultData extends BaseSoapMessage {

	// result code
	public int code;
	
	public String description = null;
	
	/**
	 * receiver identifier
	 */
	private String receiverId = null;

	/**
	 * Default Constructor
	 */
	public ResultData() {
		// WppPsResponseCommand.fromNode looks up this element name as "result".
		super("result");
	}
	
	//*******************************************************************************
	
	public final void finalize() {
		super.finalize();
		
		this.receiverId = null;
		this.description = null;
	}
	
	//*******************************************************************************
	
	public final ConfigNode toNode() {
	
		ConfigNode msgNode = super.toNode();
		
		String title = null;
		
		// <code>
		msgNode.putInt("code", this.code);

		// <desc>
		title = this.description;
		// The field is called description, but its element is <desc>. A null or empty value is
		// left out and reads back as null.
		if ((title != null) && (title.length() > 0))
			msgNode.put("desc", title);
		
		// <receiver_id>
		title = this.receiverId;
		if ((title != null) && (title.length() > 0))
			msgNode.put("receiver_id", title);
		
		return msgNode;
	
	}
	
	/**
	 * reverse of toNode
	 * @param msgNode the ConfigNode object hold xml node of element
	 * @return true if success
	 */
	public final boolean fromNode(ConfigNode msgNode) {
	
		if (super.fromNode(msgNode) == false) // parse common parts of xml
			return false;
		
		// <code>
		this.code = msgNode.getInt("\\code", -1);
		
		// <desc>
		this.description = msgNode.get("\\desc", null);
		
		// <receiver_id>
		this.receiverId  = msgNode.get("\\receiver_id", null);
	
		// A missing <code> reads as -1, the same value WppPsResponseCommand.getCode returns when
		// there is no result at all.
		return true;
	
	}
	
	//*******************************************************************************
	
	public final void writeExternal(ObjectOutput oo) throws IOException {
		super.writeExternal(oo); // write common properties
		
		// code comes first as a raw int, then the two strings. readExternal reads them back in
		// this order.
		oo.writeInt(this.code);
		ObjectWriter.writeValue(oo, this.description);
		ObjectWriter.writeValue(oo, this.receiverId);
	}

	public final void readExternal(ObjectInput oi) throws IOException {
		super.readExternal(oi); // read common properties

		this.code = oi.readInt();
		this.description = (String)SerialUtil.readSerialized(oi);
		this.receiverId = (String)SerialUtil.readSerialized(oi);
	}

	//*******************************************************************************
	
	/**
	 * just dump all content in clear string style, not in xml structure
	 */
	public final void dump(PrintWriter output) {
	
		super.dump(output); // dump common properties
		
		String title = null;
		
		StringBuffer sb = new StringBuffer();
		
		// <code>
		sb.append("\tcode = ").append(this.code).append(Constants.NEWLINE);

		// <desc>
		title = this.description;
		sb.append("\tdescription = \"").append(title).append("\"").append(Constants.NEWLINE);

		// <receiver_id>
		title = this.receiverId;
		sb.append("\treceiver_id = \"").append(title).append("\"").append(Constants.NEWLINE);

		output.print(sb.toString());
	}
	
}
