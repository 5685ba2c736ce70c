/*
 * One text-message entry, an element named item, holding source and target numbers, the message
 * text, a message id and a send time. Its methods build and parse a config node, externalize the
 * fields after the superclass state, and dump them as text, always in the same field order.
 */
package com.zalrelia.message2;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** 短信数据片段 */
public final class SmsItem extends BaseSoapMessage {
	public SmsItem() {
		super("item");
	}

	public final void finalize() {
		super.finalize();
		srcMobile = null;
		objMobile = null;
		message = null;
		msgId = null;
		sendTime = null;
	}

	/**
	 * Each field becomes a lowercase element only when non-empty; fromNode reads the same tags, so
	 * a value survives a round trip unless it is empty, which comes back as null.
	 */
	public final ConfigNode toNode() {
		ConfigNode node = super.toNode();

		// 源侧号码
		if (srcMobile != null && srcMobile.length() > 0) {
			node.addElement("srcmobile", srcMobile);
		}
		// 目的侧号码
		if (objMobile != null && objMobile.length() > 0) {
			node.addElement("objmobile", objMobile);
		}
		// 短信消息
		if (message != null && message.length() > 0) {
			node.addElement("message", message);
		}
		// 短信编号
		if (msgId != null && msgId.length() > 0) {
			node.addElement("msgid", msgId);
		}
		// 发送时间
		if (sendTime != null && sendTime.length() > 0) {
			node.addElement("sendtime", sendTime);
		}
		return node;
	}

	/**
	 * Returns false only when the superclass parse fails; a missing element sets its field to
	 * null.
	 */
	public final boolean fromNode(ConfigNode node) {
		if (!super.fromNode(node)) {
			return false;
		}

		srcMobile = node.getString("\\srcmobile", null);
		objMobile = node.getString("\\objmobile", null);
		message = node.getString("\\message", null);
		msgId = node.getString("\\msgid", null);
		sendTime = node.getString("\\sendtime", null);
		return true;
	}

	/**
	 * Order must stay in step with readExternal: srcMobile, objMobile, message, msgId, sendTime.
	 */
	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		ObjectWriter.writeSerialized(out, srcMobile);
		ObjectWriter.writeSerialized(out, objMobile);
		ObjectWriter.writeSerialized(out, message);
		ObjectWriter.writeSerialized(out, msgId);
		ObjectWriter.writeSerialized(out, sendTime);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		srcMobile = (String) SerialUtil.readSerialized(in);
		objMobile = (String) SerialUtil.readSerialized(in);
		message = (String) SerialUtil.readSerialized(in);
		msgId = (String) SerialUtil
				.readSerialized(in);
		sendTime = (String) SerialUtil.readSerialized(in);
	}

	/**
	 * The message field is printed under the label msg, not under its element name message.
	 */
	public final void dump(PrintWriter w) {
		super.dump(w);

		StringBuffer b = new StringBuffer();
		b.append("\tsrcmobile = \"").append(srcMobile).append("\"").append(
				Constants.LINE_SEPARATOR);
		b.append("\tobjmobile = \"").append(objMobile).append("\"").append(
				Constants.LINE_SEPARATOR);
		b.append("\tmsg = \"").append(message).append("\"").append(Constants.LINE_SEPARATOR);
		b.append("\tmsgid = \"").append(msgId).append("\"").append(Constants.LINE_SEPARATOR);
		b.append("\tsendtime = \"").append(sendTime).append("\"").append(
				Constants.LINE_SEPARATOR);
		w.print(b.toString());
	}

	/**
	 * sendTime is private, so in this class only fromNode and readExternal give it a value.
	 */
	public String srcMobile;
	public String objMobile;
	public String message;
	public String msgId;
	private String sendTime;
}
