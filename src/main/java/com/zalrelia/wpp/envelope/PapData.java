/*
 * Carries the push-delivery part of a WPP PS command: message id and type, the delivery-before and
 * delivery-after strings, the notification target and the receiver. It converts them between a
 * pap_data ConfigNode, a serialization stream and a text dump. WppPsCommand builds one lazily from
 * its setters, where setMessageType always stores 1, or from a pap_data child of
 * command_data_block, and nests it between misc_data and content_data. Every method handles
 * BaseSoapMessage's common part first, then these six fields in one fixed order.
 */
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

public final class PapData extends BaseSoapMessage {

	/**
	 * identifier of the push message
	 */
	public String messageId = null;
	
	// 1 - SI
	// 2 - SL
	// 3 - CO
	public int messageType;
	
	/**
	 * delivery before
	 */
	public String deliveryBefore = null;

	/**
	 * delivery after
	 */
	public String deliveryAfter = null;

	/**
	 * address the result notification is requested to
	 */
	public String notifyRequestTo = null;

	/**
	 * receiver identifier
	 */
	public String receiverId = null;

	/**
	 * Default Constructor
	 */
	public PapData() {
		// This element name must match the pap_data child that WppPsCommand.fromNode searches for.
		super("pap_data");
	}
	
	//*******************************************************************************
	
	public final void finalize() {
		super.finalize();
		
		this.messageId = null;
		this.deliveryBefore = null;
		this.deliveryAfter = null;
		this.notifyRequestTo = null;
		this.receiverId = null;
	}
	
	//*******************************************************************************
	
	public final ConfigNode toNode() {
	
		ConfigNode msgNode = super.toNode();
		
		String title = null;
		
		// <message_id>
		title = this.messageId;
		// Null or empty strings are left out of the node. message_type, by contrast, is always
		// written, so a type that was never set goes out as 0.
		if ((title != null) && (title.length() > 0))
			msgNode.put("message_id", title);
		
		// <message_type>
		msgNode.putInt("message_type", this.messageType);
		
		// <delivery_before>
		title = this.deliveryBefore;
		if ((title != null) && (title.length() > 0))
			msgNode.put("delivery_before", title);

		// <delivery_after>
		title = this.deliveryAfter;
		if ((title != null) && (title.length() > 0))
			msgNode.put("delivery_after", title);

		// <notify_request_to>
		title = this.notifyRequestTo;
		if ((title != null) && (title.length() > 0))
			msgNode.put("notify_request_to", title);
		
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
	
		// If the common part fails, nothing below runs, and the fields keep their previous values.
		if (super.fromNode(msgNode) == false) // parse common parts of xml
			return false;
		
		String title = null;
		
		// <message_id>
		title = msgNode.get("\\message_id", null);
		// Missing string elements come back as null. A missing message_type comes back as -1
		// below, which dump labels (Reserved).
		this.messageId = title;

		// <message_type>
		this.messageType = msgNode.getInt("\\message_type", -1);

		// <delivery_before>
		title = msgNode.get("\\delivery_before", null);
		this.deliveryBefore = title;

		// <delivery_after>
		title = msgNode.get("\\delivery_after", null);
		this.deliveryAfter = title;

		// <notify_request_to>
		title = msgNode.get("\\notify_request_to", null);
		this.notifyRequestTo  = title;

		// <receiver_id>
		title = msgNode.get("\\receiver_id", null);
		this.receiverId  = title;

		return true;
	
	}
	
	//*******************************************************************************
	
	public final void writeExternal(ObjectOutput oo) throws IOException {
	
		super.writeExternal(oo); // write common properties
		
		ObjectWriter.writeValue(oo, this.messageId);
		// messageType sits as a raw int between messageId and the four strings; readExternal reads
		// in the same sequence, so both sides must change together.
		oo.writeInt(this.messageType);
		ObjectWriter.writeValue(oo, this.deliveryBefore);
		ObjectWriter.writeValue(oo, this.deliveryAfter);
		ObjectWriter.writeValue(oo, this.notifyRequestTo);
		ObjectWriter.writeValue(oo, this.receiverId);
	
	}

	public final void readExternal(ObjectInput oi) throws IOException {

		super.readExternal(oi); // read common properties

		this.messageId = (String)SerialUtil.readSerialized(oi);
		this.messageType = oi.readInt();
		this.deliveryBefore = (String)SerialUtil.readSerialized(oi);
		this.deliveryAfter = (String)SerialUtil.readSerialized(oi);
		this.notifyRequestTo = (String)SerialUtil.readSerialized(oi);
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
		
		// <message_id>
		title = this.messageId;
		// A null field prints as null inside the quotes, the way StringBuffer.append renders a
		// null reference.
		sb.append("\tmessage_id = \"").append(title).append("\"").append(Constants.NEWLINE);

		// <message_type>
		switch (this.messageType) {
			// Only types 1 to 3 get a name. For example, messageType 2 dumps as message_type = 2
			// (SL), while 0, the -1 from a missing element, or any other value prints (Reserved).
			case 1:
				title = "SI"; break;
			case 2:
				title = "SL"; break;
			case 3:
				title = "CO"; break;
			default:
				title = "(Reserved)"; break;
		}
		sb.append("\tmessage_type = ").append(this.messageType).append(" (").append(title).append(")").append(Constants.NEWLINE);

		// <delivery_before>
		title = this.deliveryBefore;
		sb.append("\tdelivery_before = \"").append(title).append("\"").append(Constants.NEWLINE);

		// <delivery_after>
		title = this.deliveryAfter;
		sb.append("\tdelivery_after = \"").append(title).append("\"").append(Constants.NEWLINE);

		// <notify_request_to>
		title = this.notifyRequestTo;
		sb.append("\tnotify_request_to = \"").append(title).append("\"").append(Constants.NEWLINE);
		
		// <receiver_id>
		title = this.receiverId;
		sb.append("\treceiver_id = \"").append(title).append("\"").append(Constants.NEWLINE);

		// The fields are gathered in the buffer and printed with one call, after the common
		// properties that super.dump already wrote.
		output.print(sb.toString());
	}
	
}
