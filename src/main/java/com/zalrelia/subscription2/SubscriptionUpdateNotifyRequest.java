/*
 * Represents a subscription-update notification request and moves it between field values, a
 * ConfigNode tree and Java's externalized form. toNode adds optional elements after the superclass
 * content, several under other names: streamingNo as sequenceNo, opType as opFlag and timeStamp as
 * updateTime. fromNode reads the same names back, with null or -1 defaults. The update description
 * list is the only state this class adds. It travels as repeated updateDesc elements in the tree,
 * and as a count plus strings in externalized form.
 */
package com.zalrelia.subscription2;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Vector;

/** SOAP message "subscriptionUpdateNotifyRequest". **/

public final
class SubscriptionUpdateNotifyRequest extends com.zalrelia.m.g.subscription.BaseRequest
{
	public
	SubscriptionUpdateNotifyRequest()
	{
		super("m", "subscriptionUpdateNotifyRequest");
	}//SubscriptionUpdateNotifyRequest()

	/**
	 * Null when no descriptions are present; filled by fromNode or readExternal.
	 */
	private String updateDescriptions[] = null;

	public
	void finalize()
	{
		super.finalize();
		updateDescriptions = null;
	}//finalize()

	public
	com.zalrelia.config.ConfigNode toNode()
	{
		com.zalrelia.config.ConfigNode node = super.toNode();

		if (streamingNo != null && streamingNo.length() > 0)
			node.addElement("sequenceNo", streamingNo);
		if (srcDeviceId != null && srcDeviceId.length() > 0)
			node.addElement("srcDeviceId", srcDeviceId);
		// opType is written only for 0 through 5, and userIdType only for 0 through 2. The -1
		// defaults set by fromConfigNode fall outside both ranges, so they are dropped.
		if (opType >= 0 && opType <= 5)
			node.addIntElement("opFlag", opType);
		if (userIdType >= 0 && userIdType <= 2)
			node.addIntElement("userIdType", userIdType);
		if (userId != null && userId.length() > 0)
			node.addElement("userId", userId);
		if (spId != null && spId.length() > 0)
			node.addElement("spId", spId);
		if (productId != null && productId.length() > 0)
			node.addElement("productId", productId);
		if (timeStamp != null && timeStamp.length() > 0)
			node.addElement("updateTime", timeStamp);

		// empty update descriptions are skipped
		for (int c = 0; updateDescriptions != null && c < updateDescriptions.length; ++c)
			if (updateDescriptions[c] != null && updateDescriptions[c].length() > 0)
				node.addElement("updateDesc", updateDescriptions[c]);

		return node;
	}//toNode()

	public
	boolean fromNode(com.zalrelia.config.ConfigNode node)
	{
		if (super.fromNode(node) == false) return false;
		streamingNo = node.getString("\\sequenceNo", null);
		srcDeviceId = node.getString("\\srcDeviceId", null);
		opType = node.getInt("\\opFlag", -1);
		userIdType = node.getInt("\\userIdType", -1);
		userId = node.getString("\\userId", null);
		spId = node.getString("\\spId", null);
		productId = node.getString("\\productId", null);
		timeStamp = node.getString("\\updateTime", null);

		// With two updateDesc children, count is 2 and both texts are copied in order. With none,
		// count is 0 and updateDescriptions keeps whatever it held before this call.
		int count = node.countChildren("updateDesc");
		if (count > 0)
		{
			updateDescriptions = new String[count];
			Vector nodes = node.getChildren("updateDesc");

			com.zalrelia.config.ConfigNode item;
			// The loop stops at the shorter of count and the vector size, so a mismatch leaves
			// trailing entries null rather than indexing past the vector.
			for (int c = 0; c < count && c < nodes.size(); ++c)
			{
				item = (com.zalrelia.config.ConfigNode)nodes.elementAt(c);
				updateDescriptions[c] = item.getText();
			}//for (int c = 0; c < count && c < nodes.size(); ++c)
		}//if (count > 0)

		return true;
	}//fromNode(com.zalrelia.config.ConfigNode node)

	public
	void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);

		// write update description(s)
		int count = (updateDescriptions != null ? updateDescriptions.length : 0);
		// Example: descriptions {"a","b"} are written as the int 2 followed by the two strings,
		// and a null array writes just 0. Null or empty entries are written too, while toNode
		// skips them.
		out.writeInt(count); for (int c = 0; c < count; ++c) ObjectWriter.writeObject(out, updateDescriptions[c]);
	}//writeExternal(ObjectOutput out)

	public
	void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);

		// read update description(s)
		int count = in.readInt(); if (count <= 0) return;
		// Only reached for a positive count; a zero or negative count returned early above and
		// left the array as it was. The read order must match writeExternal: superclass data, then
		// the count, then the strings.
		updateDescriptions = new String[count];
		for (int c = 0; c < count; ++c)
			updateDescriptions[c] = (String)SerialUtil.readSerialized(in);
	}//readExternal(ObjectInput in)

	public
	void dump(PrintWriter out)
	{
		super.dump(out);
		out.println("	streamingNo = " + "\"" + streamingNo + "\"");
		out.println("	srcDeviceID = " + "\"" + srcDeviceId + "\"");
		out.println("	opType = " + opType);
		out.println("	userIDType = " + userIdType);
		out.println("	userID = " + "\"" + userId + "\"");
		out.println("	spID = " + "\"" + spId + "\"");
		out.println("	productID = " + "\"" + productId + "\"");
		out.println("	updateTime = " + "\"" + timeStamp + "\"");

		// Prints every slot, including null or empty ones that toNode would omit.
		for (int c = 0; updateDescriptions != null && c < updateDescriptions.length; ++c)
			out.println("	updateDesc" + "[" + c + "] = " + "\"" + updateDescriptions[c] + "\"");
	}//dump(PrintWriter out)

}//public final class SubscriptionUpdateNotifyRequest extends com.zalrelia.m.g.subscription.BaseRequest
