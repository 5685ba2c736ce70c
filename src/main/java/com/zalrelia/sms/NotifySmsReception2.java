/*
 * Reception notification body named notifySmsReception under the sms7 prefix. After the base class
 * builds the node, toNode sets sms7 on each direct child so it matches the enclosing element.
 */
package com.zalrelia.sms;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.sms.SoapNotifySmsReception;

import java.util.Vector;

public final class NotifySmsReception2 extends SoapNotifySmsReception {
	public NotifySmsReception2() {
		super("sms7", "notifySmsReception");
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
