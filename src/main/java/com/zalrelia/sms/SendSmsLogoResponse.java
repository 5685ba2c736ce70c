/*
 * Response body for sendSmsLogo with the sms1 prefix. toNode takes the base node and sets sms1 on
 * each direct child, matching the prefix of the element itself.
 */
package com.zalrelia.sms;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.sms.SoapSendSmsLogoResponse;

import java.util.Vector;

public final class SendSmsLogoResponse extends SoapSendSmsLogoResponse {
	public SendSmsLogoResponse() {
		super("sms1", "sendSmsLogoResponse");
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
