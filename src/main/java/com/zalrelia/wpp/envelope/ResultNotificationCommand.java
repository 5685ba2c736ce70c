/*
 * Builds and reads a "Result_Notification" command. Its message id and receiver sit in a PapData
 * part, and its status code and description sit in a ResultData part. Each setter creates its part
 * on first use, and each getter returns null, or -1 for the code, while the part is missing.
 * toNode nests the parts that are present under a command_data_block node and fromNode reads them
 * back from it, while writeExternal and readExternal store both parts in a fixed order.
 */
package com.zalrelia.wpp.envelope;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Notification of the outcome of a WPP PS: the message id and receiver in a "pap_data" part and
 * the final status in a "result" part of the command data block.
 */
public final class ResultNotificationCommand extends MiscCommand {

	/**
	 * This stays null until a message id or receiver id is set, or until a parsed or deserialized
	 * command supplies it.
	 */
	private PapData papData = null;

	private ResultData result = null;

	public ResultNotificationCommand() {
		super("Result_Notification");
	}

	public final void finalize() {
		super.finalize();
		this.papData = null;
		this.result = null;
	}

	public final String getMessageId() {
		if (this.papData != null)
			return this.papData.messageId;
		return null;
	}

	public final void setMessageId(String messageId) {
		// Setting only the message id creates a PapData whose receiver id stays null.
		if (this.papData == null)
			this.papData = new PapData();
		this.papData.messageId = messageId;
	}

	public final String getReceiverId() {
		if (this.papData != null)
			return this.papData.receiverId;
		return null;
	}

	public final void setReceiverId(String receiverId) {
		if (this.papData == null)
			this.papData = new PapData();
		this.papData.receiverId = receiverId;
	}

	/**
	 * Returns -1 with no result.
	 */
	public final int getCode() {
		if (this.result != null)
			return this.result.code;
		return -1;
	}

	public final void setCode(int code) {
		// Setting only the code creates a ResultData whose description stays null, so getDesc then
		// returns null.
		if (this.result == null)
			this.result = new ResultData();
		this.result.code = code;
	}

	public final String getDesc() {
		if (this.result != null)
			return this.result.description;
		return null;
	}

	public final void setDesc(String desc) {
		if (this.result == null)
			this.result = new ResultData();
		this.result.description = desc;
	}

	public final ConfigNode toNode() {
		ConfigNode rootNode = super.toNode();
		// The command_data_block node is added even when both parts are null, which gives an empty
		// block.
		ConfigNode commandDataBlock = new ConfigNode("command_data_block");
		if (this.papData != null)
			commandDataBlock.addChild(this.papData.toNode());
		if (this.result != null)
			commandDataBlock.addChild(this.result.toNode());
		rootNode.addChild(commandDataBlock);
		return rootNode;
	}

	/**
	 * A missing part is accepted and keeps its previous value; a part that fails to parse fails
	 * the whole call.
	 */
	public final boolean fromNode(ConfigNode rootNode) {
		if (super.fromNode(rootNode) == false)
			return false;

		// With no command_data_block, both parts keep their values and the call still succeeds.
		ConfigNode commandDataBlock = rootNode.getChild("command_data_block");
		if (commandDataBlock != null) {
			ConfigNode node;
			if ((node = commandDataBlock.getChild("pap_data")) != null) {
				this.papData = new PapData();
				if (this.papData.fromNode(node) == false)
					return false;
			}
			if ((node = commandDataBlock.getChild("result")) != null) {
				this.result = new ResultData();
				if (this.result.fromNode(node) == false)
					return false;
			}
		}
		return true;
	}

	public final void writeExternal(ObjectOutput oo) throws IOException {
		super.writeExternal(oo);
		// papData is written before result; readExternal reads and casts them in that same order,
		// so these two lines must stay in step with it.
		ObjectWriter.writeValue(oo, this.papData);
		ObjectWriter.writeValue(oo, this.result);
	}

	public final void readExternal(ObjectInput oi) throws IOException {
		super.readExternal(oi);
		this.papData = (PapData)SerialUtil.readSerialized(oi);
		this.result = (ResultData)SerialUtil.readSerialized(oi);
	}

	public final void dump(PrintWriter output) {
		super.dump(output);
		// Each part prints only when present.
		if (this.papData != null)
			this.papData.dump(output);
		if (this.result != null)
			this.result.dump(output);
	}
}
