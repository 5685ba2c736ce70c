/*
 * Response body for sendSmsRingtone with the sms1 prefix. toNode relies on the base class for the
 * content and only sets sms1 on each direct child of the result.
 */
package com.zalrelia.sms;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.sms.SoapSendSmsRingtoneResponse;

import java.util.Vector;

public final class SendSmsRingtoneResponse extends SoapSendSmsRingtoneResponse {
	public SendSmsRingtoneResponse() {
		super("sms1", "sendSmsRingtoneResponse");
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
