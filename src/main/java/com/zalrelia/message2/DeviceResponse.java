/*
 * Device reply that adds an integer result and an optional error code after the device fields in
 * every form the superclass handles.
 */
package com.zalrelia.message2;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/** 设备应答消息 */
public class DeviceResponse extends DeviceMessage {
	public DeviceResponse(String tName) {
		super(tName);
	}

	public DeviceResponse(String tNsName, String tName) {
		super(tNsName, tName);
	}

	public void finalize() {
		super.finalize();
		errorCode = null;
	}

	/**
	 * Result is always written, -1 included; errorCode only when non-empty.
	 */
	public ConfigNode toNode() {
		ConfigNode node = super.toNode();
		// 操作结果
		node.addIntElement("result", result);
		// 错误号
		if (errorCode != null && errorCode.length() > 0) {
			node.addElement("errorCode", errorCode);
		}
		return node;
	}

	/**
	 * A node lacking result gives -1, the same value a new response starts with.
	 */
	public boolean fromNode(ConfigNode node) {
		if (!super.fromNode(node)) {
			return false;
		}
		// 操作结果
		result = node.getInt("\\result", -1);
		// 错误号
		errorCode = node.getString("\\errorCode", null);
		return true;
	}

	/**
	 * Writes result then errorCode after the superclass fields; readExternal reads them in that
	 * order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		out.writeInt(result);
		ObjectWriter.writeSerialized(out, errorCode);
	}

	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		result = in.readInt();
		errorCode = (String) SerialUtil.readSerialized(in);
	}

	/**
	 * Final, so subclasses cannot change it; prints the device fields through the superclass, then
	 * result and errorCode.
	 */
	public final void dump(String tInfo, PrintWriter w) {
		super.dump(tInfo, w);

		StringBuffer b = new StringBuffer();
		b.append("\tresult = ").append(result).append(Constants.LINE_SEPARATOR);
		b.append("\terrorCode = \"").append(errorCode).append("\"").append(Constants.LINE_SEPARATOR);
		w.print(b.toString());
	}

	// 操作结果
	public int result = -1;
	// 错误号
	public String errorCode;
}
