/*
 * sendSms request body under the sms1 prefix, with an optional receiptRequest child. toNode
 * appends the receipt request node before prefixing, so it too becomes sms1. fromNode fails if
 * that child is present but does not parse.
 */
package com.zalrelia.sms;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.ReceiptRequest;
import com.zalrelia.soap.common.sms.SoapSendSms;

import java.util.Vector;

public final class SendSms2 extends SoapSendSms {
	public SendSms2() {
		super("sms1", "sendSms");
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
		// An absent receiptRequest leaves the field as it was rather than clearing it.
		ConfigNode child = node.getChild("receiptRequest");
		if (child != null) {
			receiptRequest = new ReceiptRequest();
			if (!receiptRequest.fromNode(child))
				return false;
		}
		return true;
	}
}
