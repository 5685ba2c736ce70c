/*
 * Base message for devices that adds a device id, a timestamp and a verification code to the SOAP
 * message state, moving them between a config node, an externalized stream and a text dump.
 * Subclasses call these methods first and then handle their own fields after them.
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

/** 设备数据消息 */
public class DeviceMessage extends BaseSoapMessage {
	public DeviceMessage(String tName) {
		super(tName);
	}

	public DeviceMessage(String tNsName, String tName) {
		super(tNsName, tName);
	}

	public void finalize() {
		super.finalize();
		srcDeviceId = null;
		timeStamp = null;
		hashCode = null;
	}

	/**
	 * Each string becomes an element only when non-null and non-empty, so an empty value reads
	 * back as null.
	 */
	public ConfigNode toNode() {
		ConfigNode node = super.toNode();
		// 设备唯一号
		if (srcDeviceId != null && srcDeviceId.length() > 0) {
			node.addElement("srcDeviceID", srcDeviceId);
		}
		// 时间戳
		if (timeStamp != null && timeStamp.length() > 0) {
			node.addElement("timeStamp", timeStamp);
		}
		// 验证码
		if (hashCode != null && hashCode.length() > 0) {
			node.addElement("hashCode", hashCode);
		}
		return node;
	}

	/**
	 * Fails only if the superclass parse fails; missing elements leave the fields null.
	 */
	public boolean fromNode(ConfigNode node) {
		if (!super.fromNode(node)) {
			return false;
		}
		// 设备唯一号
		srcDeviceId = node.getString("\\srcDeviceID", null);
		// 时间戳
		timeStamp = node.getString("\\timeStamp", null);
		// 验证码
		hashCode = node.getString("\\hashCode", null);
		return true;
	}

	/**
	 * Stream order is superclass state, then srcDeviceId, timeStamp, hashCode; readExternal must
	 * read in exactly this order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		ObjectWriter.writeSerialized(out, srcDeviceId);
		ObjectWriter.writeSerialized(out, timeStamp);
		ObjectWriter.writeSerialized(out, hashCode);
	}

	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		srcDeviceId = (String) SerialUtil.readSerialized(in);
		timeStamp = (String) SerialUtil.readSerialized(in);
		hashCode = (String) SerialUtil.readSerialized(in);
	}

	/**
	 * Writes a header line such as "SHAREAddPoint.dump : show parameters !" for tInfo
	 * SHAREAddPoint, then one tab-indented line per field.
	 */
	public void dump(String tInfo, PrintWriter w) {
		StringBuffer b = new StringBuffer();
		b.append(tInfo).append(".dump : show parameters !").append(Constants.LINE_SEPARATOR);
		b.append("\tsrcDeviceID = \"").append(srcDeviceId).append("\"").append(Constants.LINE_SEPARATOR);
		b.append("\ttimeStamp = \"").append(timeStamp).append("\"").append(Constants.LINE_SEPARATOR);
		b.append("\thashCode = \"").append(hashCode).append("\"").append(Constants.LINE_SEPARATOR);
		w.print(b.toString());
	}

	// 设备唯一号
	public String srcDeviceId;
	// 时间戳
	public String timeStamp;
	// 验证码
	public String hashCode;
}
