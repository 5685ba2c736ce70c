/*
 * Maps a modify-user-number request between its field values and a ConfigNode tree, with a text
 * dump for logging. toNode and fromNode each let the superclass handle its part first, then add or
 * read the five fields named here. Some travel under element names that differ from the field
 * names: streamingNo as sequenceNo and userId as originalUserId.
 */
package com.zalrelia.subscription2;

import com.zalrelia.m.g.subscription.SubscriptionDetail;

import java.io.PrintWriter;

/** SOAP message "modifyUserNumberRequest". **/

public final
class ModifyUserNumberRequest extends SubscriptionDetail
{
	public
	ModifyUserNumberRequest()
	{
		super("m", "modifyUserNumberRequest");
	}//ModifyUserNumberRequest()

	public
	com.zalrelia.config.ConfigNode toNode()
	{
		com.zalrelia.config.ConfigNode node = super.toNode();

		// Null or empty strings are left out. userIdType is written only for 0 through 2, so the
		// -1 that fromNode uses for a missing element never comes back out as an element.
		if (streamingNo != null && streamingNo.length() > 0)
			node.addElement("sequenceNo", streamingNo);
		if (srcDeviceId != null && srcDeviceId.length() > 0)
			node.addElement("srcDeviceId", srcDeviceId);
		if (userId != null && userId.length() > 0)
			node.addElement("originalUserId", userId);
		if (userIdType >= 0 && userIdType <= 2)
			node.addElement("userIdType", Integer.toString(userIdType));
		if (newUserId != null && newUserId.length() > 0)
			node.addElement("newUserId", newUserId);

		return node;
	}//toNode()

	public
	boolean fromNode(com.zalrelia.config.ConfigNode node)
	{
		// A false result from the superclass parse returns at once and leaves these fields as they
		// were.
		if (super.fromNode(node) == false) return false;
		streamingNo = node.getString("\\sequenceNo", null);
		srcDeviceId = node.getString("\\srcDeviceId", null);
		userId = node.getString("\\originalUserId", null);
		userIdType = node.getInt("\\userIdType", -1);
		newUserId = node.getString("\\newUserId", null);
		return true;
	}//fromNode(com.zalrelia.config.ConfigNode node)

	public
	void dump(PrintWriter out)
	{
		super.dump(out);
		out.println("	streamingNo = " + "\"" + streamingNo + "\"");
		out.println("	srcDeviceID = " + "\"" + srcDeviceId + "\"");
		out.println("	originalUserID = " + "\"" + userId + "\"");
		out.println("	userIDType = " + userIdType);
		out.println("	newUserID = " + "\"" + newUserId + "\"");
	}//dump(PrintWriter out)

}//public final class ModifyUserNumberRequest extends SubscriptionDetail
