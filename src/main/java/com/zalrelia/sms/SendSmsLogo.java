/*
 * sendSmsLogo request body under sms1, with an optional receiptRequest child. toNode adds the
 * receipt request before the prefix loop, so it is written as sms1:receiptRequest. fromNode
 * returns false when either the base parse or a present receipt request fails.
 */
package com.zalrelia.sms;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.ReceiptRequest;
import com.zalrelia.soap.common.sms.SoapSendSmsLogo;

import java.util.Vector;

public final class SendSmsLogo extends SoapSendSmsLogo {
	public SendSmsLogo() {
		super("sms1", "sendSmsLogo");
	}

	public final ConfigNode toNode() {
		ConfigNode node = super.toNode();
		if (receiptRequest != null)
			node.addChild(receiptRequest.toNode());
		Vector v = node.getChildren();
		int i = 0;
		while(i < v.size()) {
			ConfigNode child = (ConfigNode)v.elementAt(i++);
			child.setPrefix("sms1");
		}
		return node;
	}

	public final boolean fromNode(ConfigNode node) {
		if (!super.fromNode(node))
			return false;
		// When there is no receiptRequest element, the field is left unchanged.
		ConfigNode child = node.getChild("receiptRequest");
		if (child != null) {
			receiptRequest = new ReceiptRequest();
			if (!receiptRequest.fromNode(child))
				return false;
		}
		return true;
	}
}
