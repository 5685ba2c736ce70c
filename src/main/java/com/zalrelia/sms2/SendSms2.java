/*
 * Send-text request in ns3 that also writes and parses an optional receiptRequest child alongside
 * the superclass parameters.
 */
package com.zalrelia.sms2;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.standard.ReceiptRequest;
import com.zalrelia.soap.standard.sms.SoapSendSms;

import java.util.Vector;

/** SOAP消息，发送短信 */
public final class SendSms2 extends SoapSendSms {
	/** 构造 */
	public SendSms2() {
		super("ns3", "sendSms");
	}

	/* 构造输出参数集 */
	public final ConfigNode toParams() {
		ConfigNode node = super.toParams();
		// receiptRequest
		if (deliveryReceiptRequest != null) {
			// Added before the namespace loop so the receipt request child is also put in ns3.
			node.addChild(deliveryReceiptRequest);
		}
		// 所有子节点使用ns3命名空间
		Vector list = node.getChildren();
		for (int i = 0; i < list.size(); i++) {
			ConfigNode info = (ConfigNode) list.elementAt(i);
			info.setNamespace("ns3");
		}
		return node;
	}

	/* 解析输入参数集 */
	public final boolean fromParams(ConfigNode node) {
		if (!super.fromParams(node)) {
			return false;
		}
		// receiptRequest
		ConfigNode child = node.findChild("receiptRequest");
		if (child != null) {
			// When no receiptRequest child exists the field keeps whatever value it had, and a
			// child that fails to parse makes the whole parse return false.
			deliveryReceiptRequest = new ReceiptRequest();
			if (!deliveryReceiptRequest.fromParams(child)) {
				return false;
			}
		}
		return true;
	}
}
