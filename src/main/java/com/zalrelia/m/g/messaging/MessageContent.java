/*
 * Holds one message's identifier, subject and priority alongside inherited sender, activation
 * number and message text, and moves them between object, configuration node, serialized stream
 * and text dump. The node form covers all six fields. The stream form adds only the three fields
 * declared here, after the base data. Its write and read order must stay identical.
 */
package com.zalrelia.m.g.messaging;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.service.MessageBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Message content container class.
 *
 */
public final class MessageContent
	extends MessageBase
{
	/**
	 * Initialize instance.
	 */
	public MessageContent() {
		super();		
	}

	/**
	 * Clean up instance.
	 */
	public final void finalize() {
		super.finalize();

		// Clears only the three fields declared here, after the base cleanup has run.
		identifier = null;
		subject = null;
		priority = null;
	}

	///////////////////////////////////////////////////////////////////////////
	// Members
	//
	/**
	 * Message identifier.
	 */
	public String identifier;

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
		ret = super.toNode();
		// Null or empty values are left out of the node, so a later fromNode reads each of them
		// back as null rather than an empty string.
		if (identifier != null && identifier.length() > 0){
			ret.addElement("messageIdentifier", identifier);
		}
		if (activationNumber != null && activationNumber.length() > 0){
			ret.addElement("messageServiceActivationNumber", activationNumber);
		}
		if (senderAddress != null && senderAddress.length() > 0){
			ret.addElement("senderAddress", senderAddress);
		}
		if (subject != null && subject.length() > 0){
			ret.addElement("subject", subject);
		}
		if (priority != null && priority.length() > 0){
			ret.addElement("priority", priority);
		}
		if (message != null && message.length() > 0){
			ret.addElement("message", message);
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
		// A failing base load returns before any field here is touched, leaving the previous
		// values in place.
		if (!super.fromNode(conf)){
			return false;
		}

		// Every field is overwritten, and an element absent from conf sets its field to the null
		// default. Reusing an instance therefore does not keep old values.
		identifier = conf.getString("\\messageIdentifier", null);
		activationNumber = conf.getString(
			"\\messageServiceActivationNumber",
			null
			);
		senderAddress = conf.getString("\\senderAddress", null);
		subject = conf.getString("\\subject", null);
		priority = conf.getString("\\priority", null);
		message = conf.getString("\\message", null);

		return true;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// The order identifier, subject, priority must match readExternal exactly, or the values
		// land in the wrong fields.
		ObjectWriter.writeSerialized(out, identifier);
		ObjectWriter.writeSerialized(out, subject);
		ObjectWriter.writeSerialized(out, priority);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		identifier = (String)SerialUtil.readSerialized(in);
		subject = (String)SerialUtil.readSerialized(in);
		priority = (String)SerialUtil.readSerialized(in);
	}

	/**
	 * Write textual representation of this instance to a stream.
	 *
	 * @param out Stream to dump to.
	 */
	public void dump(PrintWriter out) {
		// The base dump prints first. A null field is appended as the text null inside the quotes,
		// for example subject = "null".
		super.dump(out);
		StringBuffer strBuf;
		strBuf = new StringBuffer();

		strBuf.append("\tmessageIdentifier = \"").append(identifier);
		strBuf.append("\"").append(Constants.NEWLINE);
		strBuf.append("\tmessageServiceActivationNumber = \"").
			append(activationNumber);
		strBuf.append("\"").append(Constants.NEWLINE);
		strBuf.append("\tsenderAddress = \"").append(senderAddress);
		strBuf.append("\"").append(Constants.NEWLINE);
		strBuf.append("\tsubject = \"").append(subject);
		strBuf.append("\"").append(Constants.NEWLINE);
		strBuf.append("\tpriority = \"").append(priority);
		strBuf.append("\"").append(Constants.NEWLINE);
		strBuf.append("\tmessage = \"").append(message);
		// No NEWLINE is appended after the last field because println ends the line.
		strBuf.append("\"");

		out.println(strBuf.toString());
	}
}
