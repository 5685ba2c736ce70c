/*
 * Holds the reply to an SMS send, adding a destination mobile and a message id to the base
 * response's result fields. It converts these to and from a ConfigNode tree and an externalized
 * stream, and prints them after the base dump.
 */
package com.zalrelia.message2;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class SendSmsResponse extends DeviceResponse {

	public SendSmsResponse() {
		super("sendSmsResponse");
	}

	// destination mobile number
	public String destMobile;
	// id that later reports name the message by
	public String msgId;

	/**
	 * Each field is added as an element only when it is non-empty, so an empty id is absent from
	 * the tree.
	 */
	public final ConfigNode toNode() {
		ConfigNode node = super.toNode();
		if (destMobile != null && destMobile.length() > 0) {
			node.addElement("destmobile", destMobile);
		}
		if (msgId != null && msgId.length() > 0) {
			node.addElement("msgid", msgId);
		}
		return node;
	}

	public final boolean fromNode(ConfigNode params) {
		if (!super.fromNode(params)) {
			return false;
		} 
		ConfigNode fault;
		// Values come from a sendSmsReturn child if present, else from params; a missing result
		// becomes -1 and missing strings become null.
		if ((fault = params.getChild("sendSmsReturn")) == null) {
			fault = params;
		}
		srcDeviceId = fault.getString("\\srcDeviceID", null);
		timeStamp = fault.getString("\\timeStamp", null);
		hashCode = fault.getString("\\hashCode", null);
		result = fault.getInt("\\result", -1);
		errorCode = fault.getString("\\errorCode", null);
		destMobile = fault.getString("\\destmobile", null);
		msgId = fault.getString("\\msgid", null);
		return true;
	}

	/**
	 * destMobile is written before msgId; readExternal must read them in this same order after the
	 * base fields.
	 */
	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, destMobile);
		ObjectWriter.writeSerialized(out, msgId);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		destMobile = (String) SerialUtil.readSerialized(in);
		msgId = (String) SerialUtil.readSerialized(in);
	}

	
	public final void dump(PrintWriter pw) {
		dump("SHARESendSmsResponse", pw);
		StringBuffer buffer = new StringBuffer();
		buffer.append("\tdestmobile = \"").append(destMobile).append("\"").append(Constants.LINE_SEPARATOR);
		buffer.append("\tmsgid = \"").append(msgId).append("\"").append(Constants.LINE_SEPARATOR);
		pw.print(buffer.toString());
	}

}
