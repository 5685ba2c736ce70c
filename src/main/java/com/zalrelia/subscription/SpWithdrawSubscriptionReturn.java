/*
 * Return message for a subscription withdrawal that writes and reads a result code and a streaming
 * number.
 */
package com.zalrelia.subscription;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.g.subscription.SpSoapMessage;

import java.io.PrintWriter;

public final class SpWithdrawSubscriptionReturn extends SpSoapMessage {
	public SpWithdrawSubscriptionReturn() {
		super("ns3", "spWithdrawSubscriptionReturn");
	}

	/* 构造输出参数集 */
	public final ConfigNode toNode() {
		ConfigNode node = super.toNode();
		// ResultCode
		if (resultCode >= 0 && resultCode <= 3) {
			node.addElement("resultCode", Integer.toString(resultCode));
			node.setNamespace("ns1");
		}
		// streamingNo
		if (streamingNo != null && streamingNo.length() > 0) {
			node.addElement("streamingNo", streamingNo);
			// When both elements are written, this later call leaves the node in ns2, replacing
			// the ns1 set above.
			node.setNamespace("ns2");
		}
		return node;
	}

	/* 解析输入参数集 */
	public final boolean fromNode(ConfigNode node) {
		if (!super.fromNode(node)) {
			return false;
		}
		// streamingNo
		streamingNo = node.getString("\\streamingNo", streamingNo);
		// ResultCode
		resultCode = node.getInt("\\resultCode", -1);
		return true;
	}

	public final void dump(PrintWriter w) {
		super.dump(w);
		w.println("\tstreamingNo = \"" + streamingNo + "\"");
		w.println("\tresultCode = " + resultCode);
	}
}
