/*
 * Inbound text-message notification in the ns3 namespace, with the superclass parameters retagged
 * into ns3.
 */
package com.zalrelia.sms2;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.standard.sms.SoapNotifySmsReception;

import java.util.Vector;

/** SOAP消息，短信提交 */
public final class NotifySmsReception2 extends SoapNotifySmsReception {
	/** 构造 */
	public NotifySmsReception2() {
		super("ns3", "notifySmsReception");
	}

	/* 构造输出参数集 */
	public final ConfigNode toParams() {
		ConfigNode node = super.toParams();
		// 所有子节点使用ns3命名空间
		Vector list = node.getChildren();
		// Each child is retagged in place, so the returned node is the same one super.toParams
		// produced.
		for (int i = 0; i < list.size(); i++) {
			ConfigNode info = (ConfigNode) list.elementAt(i);
			info.setNamespace("ns3");
		}
		return node;
	}
}
