/*
 * Carries a subscription-update notification response with a result code, a sequence number and a
 * list of result descriptions. The same fields move through two paths. toNode and fromNode map
 * them to and from a ConfigNode tree carrying the schema namespace attribute. writeExternal and
 * readExternal add the descriptions, as a count followed by strings, after the superclass's
 * externalized data. dump lists every field for diagnostics.
 */
package com.zalrelia.subscription2;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Vector;

/** SOAP message "subscriptionUpdateNotifyResponse". **/

public final
class SubscriptionUpdateNotifyResponse extends com.zalrelia.m.g.subscription.BaseResponse
{
	public
	SubscriptionUpdateNotifyResponse()
	{
		super("subscriptionUpdateNotifyResponse");
	}//SubscriptionUpdateNotifyResponse()

	/**
	 * Stays null until a description is parsed or read; toNode and dump treat null as an empty
	 * list.
	 */
	private String resultDescriptions[] = null;

	public
	void finalize()
	{
		super.finalize();
		resultDescriptions = null;
	}//finalize()

	public
	void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);

		int count = (resultDescriptions != null ? resultDescriptions.length : 0);
		// A null array writes the count 0 and nothing else, which matches readExternal's early
		// return.
		out.writeInt(count); for (int c = 0; c < count; ++c) ObjectWriter.writeObject(out, resultDescriptions[c]);
	}//writeExternal(ObjectOutput out)

	public
	void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);

		// read result description(s)
		int count = in.readInt(); if (count <= 0) return;
		// Sized from the count just read. For example, 3 leads to three readSerialized calls, each
		// cast to String.
		resultDescriptions = new String[count];
		for (int c = 0; c < count; ++c)
			resultDescriptions[c] = (String)SerialUtil.readSerialized(in);
	}//readExternal(ObjectInput in)

	public
	com.zalrelia.config.ConfigNode toNode()
	{
		com.zalrelia.config.ConfigNode node = super.toNode();
		node.setAttribute("xmlns", "http://type.schema.ismp-sp.cnc.com");

		// Written whatever its value, including the -1 that fromNode stores for a missing element.
		node.addIntElement("resultCode", resultCode);

		if (streamingNo != null && streamingNo.length() > 0)
			node.addElement("sequenceNo", streamingNo);

		for (int c = 0; resultDescriptions != null && c < resultDescriptions.length; ++c)
			node.addElement("resultDescription", resultDescriptions[c]);

		return node;
	}//toNode()

	public
	boolean fromNode(com.zalrelia.config.ConfigNode node)
	{
		if (super.fromNode(node) == false) return false;

		// If streamingNo is absent, the value already on the object is kept rather than cleared.
		streamingNo = node.getString("\\sequenceNo", streamingNo);

		resultCode = node.getInt("\\resultCode", -1);

		// Zero children leaves resultDescriptions as it was before this call. Otherwise a fresh
		// array is filled up to the shorter of count and the children vector.
		int count = node.countChildren("resultDescription");
		if (count > 0)
		{
			resultDescriptions = new String[count];
			Vector nodes = node.getChildren("resultDescription");

			com.zalrelia.config.ConfigNode item;
			for (int c = 0; c < count && c < nodes.size(); ++c)
			{
				item = (com.zalrelia.config.ConfigNode)nodes.elementAt(c);
				resultDescriptions[c] = item.getText();
			}//for (int c = 0; c < count && c < nodes.size(); ++c)
		}//if (count > 0)

		return true;
	}//fromNode(com.zalrelia.config.ConfigNode node)

	public
	void dump(PrintWriter out)
	{
		super.dump(out);
		out.println("	streamingNo = " + "\"" + streamingNo + "\"");
		out.println("	resultCode = " + resultCode);
		for (int c = 0; resultDescriptions != null && c < resultDescriptions.length; ++c)
			out.println("	resultDescription" + "[" + c + "] = " + "\"" + resultDescriptions[c] + "\"");
	}//dump(PrintWriter out)

}//public final class SubscriptionUpdateNotifyResponse extends com.zalrelia.m.g.subscription.BaseResponse
