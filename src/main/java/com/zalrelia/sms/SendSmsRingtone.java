/*
 * sendSmsRingtone request body under sms1, with an optional receiptRequest child. The receipt
 * request node is appended before the prefix loop, so it is also written with sms1. fromNode
 * rejects the body when a present receiptRequest fails to parse.
 */
package com.zalrelia.sms;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.ReceiptRequest;
import com.zalrelia.soap.common.sms.SoapSendSmsRingtone;

import java.util.Vector;

public final class SendSmsRingtone extends SoapSendSmsRingtone {
	public SendSmsRingtone() {
		super("sms1", "sendSmsRingtone");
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
		// A missing receiptRequest keeps any value already in the field.
		ConfigNode child = node.getChild("receiptRequest");
		if (child != null) {
			receiptRequest = new ReceiptRequest();
			if (!receiptRequest.fromNode(child))
				return false;
		}
		return true;
	}
}
