/*
 * Maps the request header fields to and from a tns:RequestSOAPHeader node and prints them. toNode
 * skips null or empty strings, with two exceptions: sessionEnd falls back to an integer 0, and
 * groupMessaging is written every time. It then sets the tns prefix on each direct child. fromNode
 * reads the same names back, using null for missing strings and false for a missing
 * groupMessaging.
 */
package com.zalrelia.cuc;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.RecordFields;

import java.io.PrintWriter;
import java.util.Vector;

/**++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
 *	RequestSoapHeader - <tns:RequestSOAPHeader>
 */
public final class RequestSoapHeader extends RecordFields {
	public RequestSoapHeader() {
		super("tns", "RequestSOAPHeader");
	}

	/** convert to configuration tree node, xmlns = "http://www.chinaunicom.com.cn/schema/cuc/common/v2_1" <tns:xxx>
	 */
	public final ConfigNode toNode() {
		ConfigNode node = super.toNode();
		if (spNumber != null && spNumber.length() > 0)
			node.setString("\\SPNumber", spNumber);
		if (spId != null && spId.length() > 0)
			node.setString("\\spId", spId);
		if (password != null && password.length() > 0)
			node.setString("\\spPassword", password);
		if (timeStamp != null && timeStamp.length() > 0)
			node.setString("\\timeStamp", timeStamp);
		// The productId field is carried under the element name serviceId, unlike the notify
		// header, which uses productId. fromNode reads serviceId back into productId.
		if (productId != null && productId.length() > 0)
			node.setString("\\serviceId", productId);
		if (oa != null && oa.length() > 0)
			node.setString("\\OA", oa);
		if (fa != null && fa.length() > 0)
			node.setString("\\FA", fa);
		if (linkId != null && linkId.length() > 0)
			node.setString("\\linkId", linkId);
		if (sessionId != null && sessionId.length() > 0)
			node.setString("\\sessionId", sessionId);
		// A null or empty sessionEnd is sent as 0, so the sessionEnd element is present in every
		// request header.
		if (sessionEnd != null && sessionEnd.length() > 0)
			node.setString("\\sessionEnd", sessionEnd);
		else
			node.setInt("\\sessionEnd", 0);
		node.setBoolean("\\groupMessaging", groupMessaging);
		// Prefixing after every field is set makes each added element, including sessionEnd and
		// groupMessaging, come out as tns:....
		Vector v = node.getChildren();
		int i = 0;
		while(i < v.size()) {
			ConfigNode child = (ConfigNode)v.elementAt(i++);
			child.setPrefix("tns");
		}
		return node;
	}

	/** parse configuration tree node to field
	 */
	public final boolean fromNode(ConfigNode node) {
		if (!super.fromNode(node))
			return false;
		spNumber = node.getString("\\SPNumber", null);
		spId = node.getString("\\spId", null);
		password = node.getString("\\spPassword", null);
		timeStamp = node.getString("\\timeStamp", null);
		productId = node.getString("\\serviceId", null);
		oa = node.getString("\\OA", null);
		fa = node.getString("\\FA", null);
		linkId = node.getString("\\linkId", null);
		sessionId = node.getString("\\sessionId", null);
		// This is read as a string even though toNode may have written it with setInt.
		sessionEnd = node.getString("\\sessionEnd", null);
		groupMessaging = node.getBoolean("\\groupMessaging", false);
		return true;
	}

	/** print object
	 */
	public final void dump(PrintWriter w) {
		super.dump(w);
		w.println("\tSPNumber = \"" + spNumber + "\"");
		w.println("\tspId = \"" + spId + "\"");
		// The password is masked as in the notify header's dump: asterisks when set, "null"
		// otherwise.
		w.println("\tspPassword = \"" + (password != null ? "******" : null) + "\"");
		w.println("\ttimeStamp = \"" + timeStamp + "\"");
		w.println("\tproductId = \"" + productId + "\"");
		w.println("\tOA = \"" + oa + "\"");
		w.println("\tFA = \"" + fa + "\"");
		w.println("\tsessionId = \"" + sessionId + "\"");
		w.println("\tsessionEnd = \"" + sessionEnd + "\"");
		w.println("\tlinkId = \"" + linkId + "\"");
		w.println("\tgroupMessaging = " + groupMessaging);
	}
}
