package com.zalrelia.wpp.envelope;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.Constants;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Base of the WPP commands. It holds the name written as command_name on the root node, and
 * subclasses add their own command_data_block.
 */
public class MiscCommand extends BaseSoapMessage {

	private String command = null;

	//*******************************************************************************
	//*******************************************************************************
	
	/**
	 * default constructor
	 */
	public MiscCommand() {
		super("misc_command");
	}
	
	/**
	 * Construct it and assign a command name to it
	 * @param commandName
	 */
	public MiscCommand(String commandName) {
		// Subclasses pass their fixed name here, and it must match the name MiscEnvelope.fromBytes
		// uses to create them.
		super("misc_command");
		this.command = commandName;
	}
	
	//*******************************************************************************
	
	public void finalize() {
		super.finalize();
		this.command = null;
	}

	//*******************************************************************************

	/**
	 * get the command
	 * @return the command
	 */
	public final String getCommand() {
		return command;
	}
	
	//*******************************************************************************

	/**
	 * create a node from this object
	 * @return the node or null
	 */
	public ConfigNode toNode() {
		
		ConfigNode rootNode = super.toNode();

		// Unlike the data parts, command_name is put without a null or empty check.
		rootNode.put("command_name", this.command);

		return rootNode;
		
	}
	
	/**
	 * reverse of toNode
	 * @param rootNode the ConfigNode object hold xml node of element
	 * @return true if success
	 */
	public boolean fromNode(ConfigNode rootNode) {
		
		// parse common parts of xml
		if (super.fromNode(rootNode) == false)
			return false;

		// The name read from XML replaces the one set by the constructor. A missing element leaves
		// it null.
		this.command = rootNode.get("\\command_name", null);

		return true;
		
	}
	
	//*******************************************************************************

	/**
	 * serialize data object into stream
	 * @param oo the data output object to serialize to
	 */
	public void writeExternal(ObjectOutput oo) throws IOException {

		// Subclass fields are written after this, and readExternal must read them back in the same
		// order.
		super.writeExternal(oo); // write common properties
		
		ObjectWriter.writeValue(oo, this.command);

	}
	
	/**
	 * reverse for writeExternal, deserialize data object from stream
	 * @param oi the data input object for deserialize
	 * @exception IOException on error
	 */
	public void readExternal(ObjectInput oi) throws IOException {

		super.readExternal(oi); // read common properties

		this.command = (String)SerialUtil.readSerialized(oi);

	}
	
	//*******************************************************************************
	
	/**
	 * just dump all content in clear string style, not in xml structure
	 */
	public void dump(PrintWriter output) {
	
		super.dump(output); // dump common properties
	
		String title = null;
		
		StringBuffer sb = new StringBuffer();
		
		// <command_name>
		title = this.command;
		sb.append("\tcommand = \"").append(title).append("\"").append(Constants.NEWLINE);
		
		output.print(sb.toString());
	}

}
