/*
 * Reply to an inbound text-message notification; it uses the ns3 prefix and retags every parameter
 * child to ns3.
 */
package com.zalrelia.sms2;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.standard.sms.SoapNotifySmsReceptionResponse;

import java.util.Vector;

/** SOAP消息，短信提交应答 */
public final class NotifySmsReceptionResponse extends SoapNotifySmsReceptionResponse {
	/** 构造 */
	public NotifySmsReceptionResponse() {
		super("ns3", "notifySmsReceptionResponse");
	}

	/* 构造输出参数集 */
	public final ConfigNode toParams() {
		ConfigNode node = super.toParams();
		// 所有子节点使用ns3命名空间
		Vector list = node.getChildren();
		// An empty child list leaves the node as the superclass built it.
		for (int i = 0; i < list.size(); i++) {
			ConfigNode info = (ConfigNode) list.elementAt(i);
			info.setNamespace("ns3");
		}
		return node;
	}
}
