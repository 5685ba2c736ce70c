/*
 * Points-award request adding a target mobile number, a point count, a reason and a remark to the
 * device fields of its superclasses. Each method lets the superclass handle its part first, so
 * node output, externalization and the dump all put the device fields before these four.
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

/** 添加积分请求消息 */
public final class AddPointRequest extends DeviceRequest {
	public AddPointRequest() {
		// Passes the element name that MessageNames lists as a request name.
		super("addPoint");
	}

	public final void finalize() {
		super.finalize();
		reason = null;
		objMobile = null;
		remark = null;
	}

	/**
	 * String fields are emitted only when non-null and non-empty, while point is always emitted,
	 * so a point of 0 still appears as an element.
	 */
	public final ConfigNode toNode() {
		ConfigNode node = super.toNode();

		// 目的侧号码
		if (objMobile != null && objMobile.length() > 0) {
			node.addElement("objmobile", objMobile);
		}
		// 积分
		node.addIntElement("point", point);
		// 原因
		if (reason != null && reason.length() > 0) {
			node.addElement("reason", reason);
		}
		// 备注
		if (remark != null && remark.length() > 0) {
			node.addElement("remark", remark);
		}
		return node;
	}

	public final boolean fromNode(ConfigNode node) {
		// super.fromNode reads the device fields from node, and the lines below read them again
		// from child and overwrite them.
		if (!super.fromNode(node)) {
			return false;
		}

		// 取request子节点，没有则用当前节点
		ConfigNode child = node.findChild("request");
		// With a request child present, every field below comes from it, so a field the child
		// lacks becomes null, or 0 for point, even if the outer node had it.
		if (child == null) {
			child = node;
		}

		// 设备唯一号
		srcDeviceId = child.getString("\\srcDeviceID", null);
		// 时间戳
		timeStamp = child.getString("\\timeStamp", null);
		// 验证码
		hashCode = child.getString("\\hashCode", null);
		// 目的侧号码
		objMobile = child.getString("\\objmobile", null);
		// 积分
		point = child.getInt("\\point", 0);
		// 原因
		reason = child.getString("\\reason", null);
		// 备注
		remark = child.getString("\\remark", null);
		return true;
	}

	/**
	 * Writes after the superclass state in the order objMobile, point, reason, remark;
	 * readExternal reads the same order, so any change must be made in both.
	 */
	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		ObjectWriter.writeSerialized(out, objMobile);
		out.writeInt(point);
		ObjectWriter.writeSerialized(out, reason);
		ObjectWriter.writeSerialized(out, remark);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		objMobile = (String) SerialUtil.readSerialized(in);
		point = in.readInt();
		reason = (String) SerialUtil.readSerialized(in);
		remark = (String) SerialUtil.readSerialized(in);
	}

	public final void dump(PrintWriter w) {
		// Prints the shared header and device fields under the label SHAREAddPoint before this
		// class's fields; a null string shows as "null" between the quotes.
		dump("SHAREAddPoint", w);

		StringBuffer b = new StringBuffer();
		b.append("\tobjmobile = \"").append(objMobile).append("\"").append(
				Constants.LINE_SEPARATOR);
		b.append("\tpoint = ").append(point).append(Constants.LINE_SEPARATOR);
		b.append("\treason = \"").append(reason).append("\"").append(Constants.LINE_SEPARATOR);
		b.append("\tremark = \"").append(remark).append("\"").append(Constants.LINE_SEPARATOR);
		w.print(b.toString());
	}

	// 目的侧号码
	public String objMobile;
	// 积分
	public int point;
	// 原因
	public String reason;
	// 备注
	private String remark;
}
