/*
 * Represents a withdraw-subscription request and converts it between fields, a ConfigNode tree and
 * Java's externalized form. The superclass supplies most fields, and this class adds only
 * authenticator. writeExternal appends authenticator after the superclass data, and readExternal
 * reads it back from that same position. In the tree several fields use other element names:
 * streamingNo is sequenceNo, idType is PIDType and productId is PID.
 */
package com.zalrelia.subscription2;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** SOAP message "withdrawSubscriptionRequest". **/

public final
class WithdrawSubscriptionRequest extends com.zalrelia.m.g.subscription.SubscriptionReference
{
	public
	WithdrawSubscriptionRequest()
	{
		super("m", "withdrawSubscriptionRequest");
	}//WithdrawSubscriptionRequest()

		/**
		 * Optional. toNode omits it when null or empty, and fromNode resets it to null when the
		 * element is missing.
		 */
		public String authenticator = null;

	public
	void finalize()
	{
		super.finalize();
		authenticator = null;
	}//finalize()

	public
	com.zalrelia.config.ConfigNode toNode()
	{
		com.zalrelia.config.ConfigNode node = super.toNode();

		if (streamingNo != null && streamingNo.length() > 0)
			node.addElement("sequenceNo", streamingNo);
		if (srcDeviceId != null && srcDeviceId.length() > 0)
			node.addElement("srcDeviceId", srcDeviceId);
		// userIdType is sent as text through addElement, while idType below uses addIntElement.
		if (userIdType >= 0 && userIdType <= 2)
			node.addElement("userIdType", Integer.toString(userIdType));
		if (userId != null && userId.length() > 0)
			node.addElement("userId", userId);
		if (spId != null && spId.length() > 0)
			node.addElement("spId", spId);
		// PIDType is written only for 0 or 1, so the -1 that fromNode uses for a missing element
		// never appears in the output.
		if (idType == 0 || idType == 1)
			node.addIntElement("PIDType", idType);
		if (productId != null && productId.length() > 0)
			node.addElement("PID", productId);
		if (timeStamp != null && timeStamp.length() > 0)
			node.addElement("timeStamp", timeStamp);
		if (authenticator != null && authenticator.length() > 0)
			node.addElement("authenticator", authenticator);

		return node;
	}//toNode()

	public
	boolean fromNode(com.zalrelia.config.ConfigNode node)
	{
		if (super.fromNode(node) == false) return false;
		// Every field is overwritten here, using null or -1 when its element is missing, so values
		// set before parsing do not carry over.
		streamingNo = node.getString("\\sequenceNo", null);
		srcDeviceId = node.getString("\\srcDeviceId", null);
		userIdType = node.getInt("\\userIdType", -1);
		userId = node.getString("\\userId", null);
		spId = node.getString("\\spId", null);
		idType = node.getInt("\\PIDType", -1);
		productId = node.getString("\\PID", null);
		timeStamp = node.getString("\\timeStamp", null);
		authenticator = node.getString("\\authenticator", null);
		return true;
	}//fromNode(com.zalrelia.config.ConfigNode node)

	public
	void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		// Must stay after the superclass write, because readExternal reads authenticator only
		// after super.readExternal.
		ObjectWriter.writeObject(out, authenticator);
	}//writeExternal(ObjectOutput out)

	public
	void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);
		authenticator = (String)SerialUtil.readSerialized(in);
	}//readExternal(ObjectInput in)

	public
	void dump(PrintWriter out)
	{
		super.dump(out);
		out.println("	streamingNo = " + "\"" + streamingNo + "\"");
		out.println("	srcDeviceID = " + "\"" + srcDeviceId + "\"");
		out.println("	userIDType = " + userIdType);
		out.println("	userID = " + "\"" + userId + "\"");
		out.println("	spID = " + "\"" + spId + "\"");
		out.println("	PIDType = " + idType);
		out.println("	PID = " + "\"" + productId + "\"");
		out.println("	timeStamp = " + "\"" + timeStamp + "\"");
		out.println("	authenticator = " + "\"" + authenticator + "\"");
	}//dump(PrintWriter out)

}//public final class WithdrawSubscriptionRequest extends com.zalrelia.m.g.subscription.SubscriptionReference
