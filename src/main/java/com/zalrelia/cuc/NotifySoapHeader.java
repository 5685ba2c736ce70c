/*
 * Maps the notification header fields to and from a tns:NotifySOAPHeader node and prints them for
 * debugging. toNode writes only fields that are non-null and non-empty, then gives every direct
 * child the tns prefix. fromNode reads the same element names back and sets any missing one to
 * null.
 */
package com.zalrelia.cuc;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.RecordFields;

import java.io.PrintWriter;
import java.util.Vector;

public final class NotifySoapHeader extends RecordFields {
	public NotifySoapHeader() {
		super("tns", "NotifySOAPHeader");
	}

	/** convert to configuration tree node, xmlns = "http://www.chinaunicom.com.cn/schema/cuc/common/v2_1" <tns:xxx>
	 */
	public final ConfigNode toNode() {
		ConfigNode node = super.toNode();
		// The child names here must match the strings read in fromNode; the password travels as
		// spPassword.
		if (spNumber != null && spNumber.length() > 0)
			node.setString("\\SPNumber", spNumber);
		if (spId != null && spId.length() > 0)
			node.setString("\\spId", spId);
		if (password != null && password.length() > 0)
			node.setString("\\spPassword", password);
		if (timeStamp != null && timeStamp.length() > 0)
			node.setString("\\timeStamp", timeStamp);
		if (productId != null && productId.length() > 0)
			node.setString("\\productId", productId);
		if (oa != null && oa.length() > 0)
			node.setString("\\OA", oa);
		if (linkId != null && linkId.length() > 0)
			node.setString("\\linkId", linkId);
		// This runs after all the setString calls, so the children added by the base class and
		// those added above all carry tns.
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
		productId = node.getString("\\productId", null);
		oa = node.getString("\\OA", null);
		linkId = node.getString("\\linkId", null);
		return true;
	}

	/** print object
	 */
	public final void dump(PrintWriter w) {
		super.dump(w);
		w.println("\tSPNumber = \"" + spNumber + "\"");
		w.println("\tspId = \"" + spId + "\"");
		// The password prints as six asterisks when set, or as "null" when not, so dumps never
		// show its value.
		w.println("\tspPassword = \"" + (password != null ? "******" : null) + "\"");
		w.println("\ttimeStamp = \"" + timeStamp + "\"");
		w.println("\tproductId = \"" + productId + "\"");
		w.println("\tOA = \"" + oa + "\"");
		w.println("\tlinkId = \"" + linkId + "\"");
	}
}
