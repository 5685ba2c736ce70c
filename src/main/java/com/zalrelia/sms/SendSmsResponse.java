/*
 * Response body for sendSms using the sms1 prefix; toNode sets sms1 on every direct child of the
 * node built by the base class.
 */
package com.zalrelia.sms;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.sms.SoapSendSmsResponse;

import java.util.Vector;

public final class SendSmsResponse extends SoapSendSmsResponse {
	public SendSmsResponse() {
		super("sms1", "sendSmsResponse");
	}

	public final ConfigNode toNode() {
		ConfigNode node = super.toNode();
		Vector v = node.getChildren();
		int i = 0;
		while(i < v.size()) {
			ConfigNode child = (ConfigNode)v.elementAt(i++);
			child.setPrefix("sms1");
		}
		return node;
	}
}
