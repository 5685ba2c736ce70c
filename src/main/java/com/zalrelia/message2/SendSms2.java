/*
 * Carries an SMS send request and moves it between a ConfigNode tree, Java externalization and a
 * debug dump. fromNode reads the fields from a request child or from the node itself, and toNode
 * writes them back under the same lower-case keys. writeExternal and readExternal stream them in
 * one fixed order after the base class's own fields.
 */
package com.zalrelia.message2;

import com.zalrelia.Constants;
import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class SendSms2 extends DeviceRequest {

	public SendSms2() {
		super("sendSms");
	}

	
	/**
	 * The string references are dropped after the base cleanup; msgType keeps its value.
	 */
	public final void finalize() {
		super.finalize();
		spMobile = null;
		objMobiles = null;
		sendTime = null;
		msg = null;
		msgId = null;
		cmd = null;
	}

	
	public String spMobile;

	
	public String objMobiles;

	
	/**
	 * sendTime and cmd are private and have no setters here, so they only get values through
	 * fromNode or readExternal.
	 */
	private String sendTime;

	
	public String msg;

	
	public String msgId;

	
	public int msgType;

	
	private String cmd;

	
	public final ConfigNode toNode() {
		ConfigNode params = super.toNode();
		// Null or empty strings are left out, so a field set to an empty string comes back as null
		// after fromNode. msgType is always written, even when it is 0.
		if (spMobile != null && spMobile.length() > 0) {
			params.addText("spmobile", spMobile);
		} 
		if (objMobiles != null && objMobiles.length() > 0) {
			params.addText("objmobiles", objMobiles);
		} 
		if (sendTime != null && sendTime.length() > 0) {
			params.addText("sendTime", sendTime);
		} 
		if (msg != null && msg.length() > 0) {
			params.addText("msg", msg);
		} 
		if (msgId != null && msgId.length() > 0) {
			params.addText("msgid", msgId);
		} 
		params.addIntElement("msgType", msgType);
		if (cmd != null && cmd.length() > 0) {
			params.addText("cmd", cmd);
		} 
		return params;
	}

	public final boolean fromNode(ConfigNode params) {
		if (!super.fromNode(params)) {
			return false;
		} 
		ConfigNode fault;
		// Fields are read from a request child when one exists, else from params itself; a missing
		// string key gives null and a missing msgType gives 0.
		if ((fault = params.getChild("request")) == null) {
			fault = params;
		}
		srcDeviceId = fault.getString("\\srcDeviceID", null);
		timeStamp = fault.getString("\\timeStamp", null);
		hashCode = fault.getString("\\hashCode", null);
		spMobile = fault.getString("\\spmobile", null);
		objMobiles = fault.getString("\\objmobiles", null);
		sendTime = fault.getString("\\sendTime", null);
		msg = fault.getString("\\msg", null);
		msgId = fault.getString("\\msgid", null);
		msgType = fault.getInt("\\msgType", 0);
		cmd = fault.getString("\\cmd", null);
		return true;
	}

	/**
	 * The writes must follow the same order as the reads in readExternal: base fields, five
	 * strings, the int msgType, then cmd. Moving any one of them shifts every later read.
	 */
	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, spMobile);
		ObjectWriter.writeSerialized(out, objMobiles);
		ObjectWriter.writeSerialized(out, sendTime);
		ObjectWriter.writeSerialized(out, msg);
		ObjectWriter.writeSerialized(out, msgId);
		out.writeInt(msgType);
		ObjectWriter.writeSerialized(out, cmd);
	}

	
	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		spMobile = (String)SerialUtil.readSerialized(in);
		objMobiles = (String)SerialUtil.readSerialized(in);
		sendTime = (String)SerialUtil.readSerialized(in);
		msg = (String)SerialUtil.readSerialized(in);
		msgId = (String)SerialUtil.readSerialized(in);
		msgType = in.readInt();
		cmd = (String)SerialUtil.readSerialized(in);
	}

	
	public final void dump(PrintWriter pw) {
		// StringBuffer appends a null field as the word null, so an unset field shows as null
		// within the quotes.
		dump("SHARESendSms", pw);
		StringBuffer buffer;
		(buffer = new StringBuffer()).append("\tspmobile = \"").append(spMobile).append("\"").append(Constants.LINE_SEPARATOR);
		buffer.append("\tobjmobiles = \"").append(objMobiles).append("\"").append(Constants.LINE_SEPARATOR);
		buffer.append("\tsendTime = \"").append(sendTime).append("\"").append(Constants.LINE_SEPARATOR);
		buffer.append("\tmsg = \"").append(msg).append("\"").append(Constants.LINE_SEPARATOR);
		buffer.append("\tmsgid = \"").append(msgId).append("\"").append(Constants.LINE_SEPARATOR);
		buffer.append("\tmsgType = ").append(msgType).append(Constants.LINE_SEPARATOR);
		buffer.append("\tcmd = \"").append(cmd).append("\"").append(Constants.LINE_SEPARATOR);
		pw.print(buffer.toString());
	}
}
