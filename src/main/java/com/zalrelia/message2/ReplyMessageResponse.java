package com.zalrelia.message2;

import com.zalrelia.config.ConfigNode;

import java.io.PrintWriter;
import java.util.Vector;

public final class ReplyMessageResponse extends DeviceResponse {

	
	public ReplyMessageResponse() {
		super("replyMessageResponse");
	}

	
	public Vector results;

	/**
	 * resultList is added only when results is non-empty. Items whose toNode returns null are
	 * left out, so the list can end up with no children.
	 */
	public final ConfigNode toNode() {
		ConfigNode params = super.toNode();
		if (results != null && results.size() > 0) {
			ConfigNode resultList = new ConfigNode("resultList");
			for (int i = 0; i < results.size(); i++) {
				SmsItem item;
				ConfigNode itemNode;
				if ((itemNode = (item = (SmsItem)results.elementAt(i)).toNode()) != null) {
					resultList.addChild(itemNode);
				}
			}
			params.addChild(resultList);
			return params;
		}
		return params;
	}

	/**
	 * Fields come from replyMessageReturn if present, otherwise from params. result defaults to -1
	 * when absent. results is replaced only when resultList has item children. Items that fail
	 * fromNode are dropped.
	 */
	public final boolean fromNode(ConfigNode params) {
		if (!super.fromNode(params)) {
			return false;
		} 
		ConfigNode fault;
		if ((fault = params.getChild("replyMessageReturn")) == null) {
			fault = params;
		}
		srcDeviceId = fault.getString("\\srcDeviceID", null);
		timeStamp = fault.getString("\\timeStamp", null);
		hashCode = fault.getString("\\hashCode", null);
		result = fault.getInt("\\result", -1);
		errorCode = fault.getString("\\errorCode", null);
		ConfigNode resultList;
		Vector items;
		if ((resultList = fault.getChild("resultList")) != null && (items = resultList.getChildren("item")).size() > 0) {
			results = new Vector();
			for (int i = 0; i < items.size(); i++) {
				ConfigNode itemNode = (ConfigNode)items.elementAt(i);
				SmsItem item = new SmsItem();
				if (item.fromNode(itemNode)) {
					results.addElement(item);
				}
			}
		}
		return true;
	}

	
	public final void dump(PrintWriter pw) {
		dump("SHAREReplyMessageResponse", pw);
		StringBuffer buffer;
		(buffer = new StringBuffer()).append("\tresultList = ");
		buffer.append(results != null ? results.size() : 0);
		pw.println(buffer.toString());
		for (int i = 0; results != null && i < results.size(); i++) {
			SmsItem item;
			if ((item = (SmsItem)results.elementAt(i)) != null) {
				item.dump(pw);
			}
		}
	}

}
