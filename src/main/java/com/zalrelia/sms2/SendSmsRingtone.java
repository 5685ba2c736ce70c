/*
 * Ringtone-sending request under the ns3 prefix that writes and reads an optional receiptRequest
 * child besides the superclass parameters.
 */
package com.zalrelia.sms2;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.standard.ReceiptRequest;
import com.zalrelia.soap.standard.sms.SoapSendSmsRingtone;

/** SOAP消息，发送铃声 */
public final class SendSmsRingtone extends SoapSendSmsRingtone {
	/** 构造 */
	public SendSmsRingtone() {
		super("ns3", "sendSmsRingtone");
	}

	/* 构造输出参数集 */
	public final ConfigNode toParams() {
		ConfigNode node = super.toParams();
		// receiptRequest
		if (deliveryReceiptRequest != null) {
			// Children are not retagged to ns3 here, unlike the text-message request.
			node.addChild(deliveryReceiptRequest);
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
			// A missing receiptRequest leaves the field unchanged; a child that fails to parse
			// makes this return false.
			deliveryReceiptRequest = new ReceiptRequest();
			if (!deliveryReceiptRequest.fromParams(child)) {
				return false;
			}
		}
		return true;
	}
}
