package com.zalrelia.m.g.messaging;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * sendMessage service.
 */
public class SendMessage extends MultiAddressMessage {
	/**
	 * Initialize instance.
	 */
	public SendMessage(){
		// The default constructor fixes the element name to "sendMessage".
		super("sendMessage");
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public SendMessage(String name, String value){
		super(name, value);
	}

	/**
	 * Clean up instance.
	 */
	public void finalize() {
		// Only the String fields this class adds are cleared, after the base cleanup.
		super.finalize();

		subject = null;
		priority = null;
	}

	/**
	 * Message subject.
	 */
	public String subject;

	/**
	 * Message priority.
	 */
	public String priority;

	/**
	 * Return configuration representation of this instance.
	 *
	 * @return Instance configuration parameters.
	 */
	public ConfigNode toNode() {
		ConfigNode ret;
		// Subject and priority follow the base entries (addresses, sender, charging); null or
		// empty values are omitted.
		ret = super.toNode();
		if (subject != null && subject.length() > 0){
			ret.addElement("subject", subject);
		}
		if (priority != null && priority.length() > 0){
			ret.addElement("priority", priority);
		}
		return ret;
	}

	/**
	 * Initialize instance from configuration representation.
	 *
	 * @param conf Configuration parameters to initialize from.
	 * @return <code>true</code> if instance and its children initialized
	 *			successfully,
	 *		   <code>false</code> otherwise.
	 */
	public boolean fromNode(ConfigNode conf) {
		if (!super.fromNode(conf)){
			return false;
		}

		// A missing key clears the field because the default is null.
		subject = conf.getString("\\subject", null);
		priority = conf.getString("\\priority", null);

		return true;
	}

	/**
	 * These two strings are appended after all base data; readExternal must read them in the same
	 * order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, subject);
		ObjectWriter.writeSerialized(out, priority);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		subject = (String)SerialUtil.readSerialized(in);
		priority = (String)SerialUtil.readSerialized(in);
	}

	/**
	 * Write textual representation of this instance to a stream.
	 *
	 * @param out Stream to dump to.
	 */
	public final void dump(PrintWriter out) {
		// Final. The base dump (sender, addresses, charging, receipt) is printed before subject and
		// priority.
		super.dump(out);
		StringBuffer strBuf;
		strBuf = new StringBuffer();

		strBuf.append("\tsubject = \"").append(subject);
		strBuf.append("\"").append(Constants.NEWLINE);
		strBuf.append("\tpriority = \"").append(priority);
		strBuf.append("\"").append(Constants.NEWLINE);

		out.print(strBuf.toString());
	}
}
