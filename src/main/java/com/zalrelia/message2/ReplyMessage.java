/*
 * Parses a reply-message request once the base class accepts the node, taking the source device
 * ID, time stamp and hash code from a request child or, when there is none, from the node itself.
 */
package com.zalrelia.message2;

import com.zalrelia.config.ConfigNode;

import java.io.PrintWriter;

public final class ReplyMessage extends DeviceRequest {

	
	public ReplyMessage() {
		super("replyMessage");
	}

	
	public final boolean fromNode(ConfigNode params) {
		if (!super.fromNode(params)) {
			return false;
		} 
		ConfigNode request;
		if ((request = params.getChild("request")) == null) {
			request = params;
		}
		srcDeviceId = request.getString("\\srcDeviceID", null);
		timeStamp = request.getString("\\timeStamp", null);
		hashCode = request.getString("\\hashCode", null);
		return true;
	}

	
	public final void dump(PrintWriter pw) {
		dump("SHAREReplyMessage", pw);
	}

}
