/*
 * Response body for a delivery receipt notification, using the sms7 prefix. toNode lets the base
 * class build the node, then sets sms7 on every direct child; this loop does not touch deeper
 * descendants.
 */
package com.zalrelia.sms;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.sms.SoapNotifySmsDeliveryReceiptResponse;

import java.util.Vector;

public final class NotifySmsDeliveryReceiptResponse extends SoapNotifySmsDeliveryReceiptResponse {
	public NotifySmsDeliveryReceiptResponse() {
		super("sms7", "notifySmsDeliveryReceiptResponse");
	}

	/** convert to configuration tree node, xml format: <sms7:xxx>
	 */
	public final ConfigNode toNode() {
		ConfigNode node = super.toNode();
		Vector v = node.getChildren();
		int i = 0;
		while(i < v.size()) {
			ConfigNode child = (ConfigNode)v.elementAt(i++);
			child.setPrefix("sms7");
		}
		return node;
	}
}
