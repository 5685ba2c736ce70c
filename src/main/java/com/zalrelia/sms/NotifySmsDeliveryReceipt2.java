/*
 * Delivery receipt notification body under the sms7 prefix. The base class builds the node, and
 * toNode then stamps sms7 on each direct child so the child elements share the body element's
 * prefix.
 */
package com.zalrelia.sms;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.sms.SoapNotifySmsDeliveryReceipt;

import java.util.Vector;

public final class NotifySmsDeliveryReceipt2 extends SoapNotifySmsDeliveryReceipt {
	public NotifySmsDeliveryReceipt2() {
		super("sms7", "notifySmsDeliveryReceipt");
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
