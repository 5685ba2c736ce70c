/*
 * Reply to a delivery-receipt notification, built under the ns3 prefix with each parameter child
 * moved into ns3.
 */
package com.zalrelia.sms2;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.standard.sms.SoapNotifySmsDeliveryReceiptResponse;

import java.util.Vector;

/** SOAP消息，短信状态报告提交应答 */
public final class NotifySmsDeliveryReceiptResponse extends SoapNotifySmsDeliveryReceiptResponse {
	/** 构造 */
	public NotifySmsDeliveryReceiptResponse() {
		super("ns3", "notifySmsDeliveryReceiptResponse");
	}

	/* 构造输出参数集 */
	public final ConfigNode toParams() {
		ConfigNode node = super.toParams();
		// 所有子节点使用ns3命名空间
		Vector list = node.getChildren();
		// Only the nodes returned by getChildren are changed; the loop does not touch the
		// parameter node itself.
		for (int i = 0; i < list.size(); i++) {
			ConfigNode info = (ConfigNode) list.elementAt(i);
			info.setNamespace("ns3");
		}
		return node;
	}
}
