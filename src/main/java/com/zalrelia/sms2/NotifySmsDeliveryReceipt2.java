/*
 * Delivery-receipt notification whose element and parameter children are put in the ns3 namespace.
 */
package com.zalrelia.sms2;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.standard.sms.SoapNotifySmsDeliveryReceipt;

import java.util.Vector;

/** SOAP消息，短信状态报告提交 */
public final class NotifySmsDeliveryReceipt2 extends SoapNotifySmsDeliveryReceipt {
	/** 构造 */
	public NotifySmsDeliveryReceipt2() {
		super("ns3", "notifySmsDeliveryReceipt");
	}

	/* 构造输出参数集 */
	public final ConfigNode toParams() {
		// The superclass builds the parameters; the loop then resets each child's namespace to ns3
		// whatever the superclass set.
		ConfigNode node = super.toParams();
		// 所有子节点使用ns3命名空间
		Vector list = node.getChildren();
		for (int i = 0; i < list.size(); i++) {
			ConfigNode info = (ConfigNode) list.elementAt(i);
			info.setNamespace("ns3");
		}
		return node;
	}
}
