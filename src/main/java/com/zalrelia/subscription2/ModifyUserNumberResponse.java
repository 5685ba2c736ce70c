/*
 * Holds a modify-user-number response: a result code, a sequence number and any number of result
 * description strings. It converts to and from a ConfigNode tree and also supports Java
 * externalization. There the descriptions follow the superclass data as a count and then each
 * string, and readExternal must read them back in that same order. dump prints every field for
 * diagnostics.
 */
package com.zalrelia.subscription2;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Vector;

/** SOAP message "modifyUserNumberResponse". **/

public final
class ModifyUserNumberResponse extends com.zalrelia.m.g.subscription.SubscriptionAck
{
	public
	ModifyUserNumberResponse()
	{
		super("modifyUserNumberResponse");
	}//ModifyUserNumberResponse()

	/**
	 * Null means no descriptions. It stays null until fromNode finds at least one
	 * resultDescription child or readExternal reads a positive count.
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
		// The count goes first so readExternal knows how many strings follow; a null array is
		// written as 0.
		out.writeInt(count); for (int c = 0; c < count; ++c) ObjectWriter.writeObject(out, resultDescriptions[c]);
	}//writeExternal(ObjectOutput out)

	public
	void readExternal(ObjectInput in) throws IOException
	{
		super.readExternal(in);

		// read result description(s)
		int count = in.readInt(); if (count <= 0) return;
		// Reached only for a positive count. A zero or negative count returned above and left any
		// existing array as it was.
		resultDescriptions = new String[count];
		for (int c = 0; c < count; ++c)
			resultDescriptions[c] = (String)SerialUtil.readSerialized(in);
	}//readExternal(ObjectInput in)

	public
	com.zalrelia.config.ConfigNode toNode()
	{
		com.zalrelia.config.ConfigNode node = super.toNode();
		node.setAttribute("xmlns", "http://type.schema.ismp-sp.cnc.com");

		// Always written, including the -1 that fromNode stores when the element is missing.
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

		// A missing streamingNo keeps whatever value the object held before parsing. The request
		// classes reset it to null instead.
		streamingNo = node.getString("\\sequenceNo", streamingNo);

		resultCode = node.getInt("\\resultCode", -1);

		// Slots are sized by countChildren but filled only up to the size of the getChildren
		// vector, so any extra slots stay null. With no children, the previous array is kept.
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

}//public final class ModifyUserNumberResponse extends com.zalrelia.m.g.subscription.SubscriptionAck{}
