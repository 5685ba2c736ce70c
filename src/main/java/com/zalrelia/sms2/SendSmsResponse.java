/*
 * Send-text reply under the ns3 prefix whose parameter children are all retagged to ns3.
 */
package com.zalrelia.sms2;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.standard.sms.SoapSendSmsResponse;

import java.util.Vector;

/** SOAP消息，发送短信应答 */
public final class SendSmsResponse extends SoapSendSmsResponse {
	/** 构造 */
	public SendSmsResponse() {
		super("ns3", "sendSmsResponse");
	}

	/* 构造输出参数集 */
	public final ConfigNode toParams() {
		ConfigNode node = super.toParams();
		// 所有子节点使用ns3命名空间
		Vector list = node.getChildren();
		// Retagging happens after super.toParams, so it overrides whatever namespaces the
		// superclass chose.
		for (int i = 0; i < list.size(); i++) {
			ConfigNode info = (ConfigNode) list.elementAt(i);
			info.setNamespace("ns3");
		}
		return node;
	}
}
