package com.zalrelia.wpp.envelope;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * response to a WPP PS command, holding its result
 */
public class WppPsResponseCommand extends MiscCommand {

	/**
	 * Created on the first setCode or setDesc call, or when fromNode finds a <result> element.
	 * Until then it is null.
	 */
	private ResultData result = null;
	
	//*******************************************************************************
	//*******************************************************************************
	
	/**
	 * Default constructor
	 */
	public WppPsResponseCommand() {
		super("WPP_PS_RESPONSE");
	}

	/**
	 * For responses of the same form under another command name.
	 */
	protected WppPsResponseCommand(String commandName) {
		super(commandName);
	}
	
	//*******************************************************************************
	
	public final void finalize() {
		super.finalize();
		
		this.result = null;
	}
	
	//*******************************************************************************
	
	/**
	 * get code of the response
	 * @return the code
	 */
	public final int getCode() {
		// Returns -1 with no result. fromNode also stores -1 for a missing <code>, so the two
		// cases cannot be told apart here.
		if (this.result != null)
			return this.result.code;
		return -1;
	}

	/**
	 * set code of the response
	 */
	public final void setCode(int code) {
		// A new ResultData starts with code 0 and no description.
		if (this.result == null)
			this.result = new ResultData();
		this.result.code = code;
	}

	/**
	 * get description of the response
	 * @return the description
	 */
	public final String getDesc() {
		if (this.result != null)
			return this.result.description;
		return null;
	}

	/**
	 * set description of the response
	 */
	public final void setDesc(String desc) {
		if (this.result == null)
			this.result = new ResultData();
		this.result.description = desc;
	}

	//*******************************************************************************

	public final ConfigNode toNode() {
		
		ConfigNode rootNode = super.toNode();

		// The block is always added, and it is empty when there is no result.
		ConfigNode commandDataBlock = new ConfigNode("command_data_block");
		
		if (this.result != null)
			commandDataBlock.addChild(this.result.toNode());

		rootNode.addChild(commandDataBlock);

		return rootNode;
		
	}

	/**
	 * reverse of toNode
	 * @param rootNode the ConfigNode object hold xml node of element
	 * @return true if success
	 */
	public final boolean fromNode(ConfigNode rootNode) {
		
		if (super.fromNode(rootNode) == false) // parse common parts of xml
			return false;
		
		// command_data_block block...
		ConfigNode commandDataBlock = null;
		
		// <command_data_block>
		if ((commandDataBlock = rootNode.getChild("command_data_block")) != null) {
			
			// result block...
			ConfigNode resultNode = null;

			// <result>
			if ((resultNode = commandDataBlock.getChild("result")) != null) {
				// If the result fails to parse, the partly filled result stays assigned and this
				// returns false.
				this.result = new ResultData();
				if (this.result.fromNode(resultNode) == false)
					return false;
			}
		
		}
		
		return true;
		
	}

	//*******************************************************************************
	
	public final void writeExternal(ObjectOutput oo) throws IOException {
	
		super.writeExternal(oo); // write common properties
		
		// result may be null here. readExternal must read this single entry in the same place.
		ObjectWriter.writeValue(oo, this.result);
	
	}

	public final void readExternal(ObjectInput oi) throws IOException {

		super.readExternal(oi); // read common properties

		this.result = (ResultData)SerialUtil.readSerialized(oi);
	}
	
	//*******************************************************************************

	/**
	 * just dump all content in clear string style, not in xml structure
	 */
	public final void dump(PrintWriter output) {
	
		super.dump(output); // dump common properties
	
		// With no result, nothing is printed beyond the common properties and the command name.
		if (this.result != null)
			this.result.dump(output);
		
	}

}
