/*
 * Holds the SP credentials and the service, sender and charge-party strings of a WPP PS command,
 * and moves them between three forms: a misc_data ConfigNode (toNode/fromNode), a Java
 * serialization stream (writeExternal/readExternal) and a readable text dump. WppPsCommand creates
 * one lazily from its setters, or from a misc_data child of command_data_block, and nests the node
 * it builds there. Each method first lets BaseSoapMessage handle the common part, then handles
 * these five fields in the same fixed order.
 */
package com.zalrelia.wpp.envelope;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class MiscData extends BaseSoapMessage {

	/**
	 * SP identifier
	 */
	public String spId = null;
	
	/**
	 * SP password
	 */
	public String spPassword = null;

	/**
	 * service identifier
	 */
	public String serviceId = null;

	
	/**
	 * sender identifier
	 */
	public String senderId = null;

	
	/**
	 * charge party
	 */
	private String chargeParty = null;

	/**
	 * Default Constructor
	 */
	public MiscData() {
		// The element name passed here must stay equal to the misc_data child that
		// WppPsCommand.fromNode looks up, or the block would not be found on parsing.
		super("misc_data");
	}
	
	//*******************************************************************************
	
	public final void finalize() {
		super.finalize();
		
		this.spId = null;
		this.spPassword = null;
		this.serviceId = null;
		this.senderId = null;
		this.chargeParty = null;
	}
	
	//*******************************************************************************
	
	public final ConfigNode toNode() {
	
		ConfigNode msgNode = super.toNode();
		
		String title = null;
		
		// <sp_id>
		title = this.spId;
		// Null and empty strings are both left out of the node, and fromNode reads a missing
		// element back as null, so an empty value becomes null after a round trip through XML.
		if ((title != null) && (title.length() > 0))
			msgNode.put("sp_id", title);
		
		// <sp_password>
		title = this.spPassword;
		if ((title != null) && (title.length() > 0))
			msgNode.put("sp_password", title);

		// <service_id>
		title = this.serviceId;
		if ((title != null) && (title.length() > 0))
			msgNode.put("service_id", title);
		
		// <sender_id>
		title = this.senderId;
		if ((title != null) && (title.length() > 0))
			msgNode.put("sender_id", title);
		
		// <charge_party>
		title = this.chargeParty;
		if ((title != null) && (title.length() > 0))
			msgNode.put("charge_party", title);
		
		return msgNode;
	
	}
	
	/**
	 * reverse of toNode
	 * @param msgNode the ConfigNode object hold xml node of element
	 * @return true if success
	 */
	public final boolean fromNode(ConfigNode msgNode) {
	
		// On a failed common part the method returns before touching any field, so the fields keep
		// whatever values they had before.
		if (super.fromNode(msgNode) == false) // parse common parts of xml
			return false;
		
		String title = null;
		
		// <sp_id>
		title = msgNode.get("\\sp_id", null);
		this.spId = title;

		// <sp_password>
		title = msgNode.get("\\sp_password", null);
		this.spPassword  = title;

		// <service_id>
		title = msgNode.get("\\service_id", null);
		this.serviceId = title;

		// <sender_id>
		title = msgNode.get("\\sender_id", null);
		this.senderId  = title;

		// <charge_party>
		title = msgNode.get("\\charge_party", null);
		// chargeParty is private and has no setter, so it is only filled here or by readExternal.
		this.chargeParty  = title;

		return true;
	
	}
	
	//*******************************************************************************
	
	public final void writeExternal(ObjectOutput oo) throws IOException {
	
		// The five strings follow the common properties in this order; readExternal must read them
		// back in exactly the same order, or values land in the wrong fields.
		super.writeExternal(oo); // write common properties
		
		ObjectWriter.writeValue(oo, this.spId);
		ObjectWriter.writeValue(oo, this.spPassword);
		ObjectWriter.writeValue(oo, this.serviceId);
		ObjectWriter.writeValue(oo, this.senderId);
		ObjectWriter.writeValue(oo, this.chargeParty);
	
	}

	public final void readExternal(ObjectInput oi) throws IOException {

		super.readExternal(oi); // read common properties

		this.spId = (String)SerialUtil.readSerialized(oi);
		this.spPassword = (String)SerialUtil.readSerialized(oi);
		this.serviceId = (String)SerialUtil.readSerialized(oi);
		this.senderId = (String)SerialUtil.readSerialized(oi);
		this.chargeParty = (String)SerialUtil.readSerialized(oi);

	}

	//*******************************************************************************
	
	/**
	 * just dump all content in clear string style, not in xml structure
	 */
	public final void dump(PrintWriter output) {
	
		super.dump(output); // dump common properties
	
		String title = null;
		
		StringBuffer sb = new StringBuffer();
		
		// <sp_id>
		title = this.spId;
		// A null field shows as null between the quotes, because StringBuffer.append writes a null
		// reference that way.
		sb.append("\tsp_id = \"").append(title).append("\"").append(Constants.NEWLINE);

		// <sp_password>, masked so the password does not end up in dumps
		title = (this.spPassword == null) ? null : "********";
		// A password of any length prints as eight asterisks, while a missing one still prints
		// null, so the dump shows only whether one was set.
		sb.append("\tsp_password = \"").append(title).append("\"").append(Constants.NEWLINE);

		// <service_id>
		title = this.serviceId;
		sb.append("\tservice_id = \"").append(title).append("\"").append(Constants.NEWLINE);

		// <sender_id>
		title = this.senderId;
		sb.append("\tsender_id = \"").append(title).append("\"").append(Constants.NEWLINE);

		// <charge_party>
		title = this.chargeParty;
		sb.append("\tcharge_party = \"").append(title).append("\"").append(Constants.NEWLINE);

		output.print(sb.toString());
	}
	
}
