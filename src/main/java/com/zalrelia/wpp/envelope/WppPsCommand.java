package com.zalrelia.wpp.envelope;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * The WPP_PS command. Its command_data_block may hold misc_data, pap_data and content_data parts,
 * each present only when it was set or parsed.
 */
public final class WppPsCommand extends MiscCommand {

	private PapData papData = null;

	private MiscData miscData = null;

	private ContentData contentData = null;

	/**
	 * whether a report is needed
	 */
	private boolean reportNeeded;
	
	//*******************************************************************************
	//*******************************************************************************
	
	/**
	 * Default constructor
	 */
	public WppPsCommand() {
		super("WPP_PS");
	}
	
	//*******************************************************************************

	public final void finalize() {
		super.finalize();
		
		this.papData = null;
		this.miscData = null;
		this.contentData = null;
	}
	
	//*******************************************************************************

	/**
	 * get reportNeeded of the WPP PS
	 * @return the reportNeeded
	 */
	public final boolean isReportNeeded() {
		return reportNeeded;
	}
	
	/**
	 * set reportNeeded of the WPP PS
	 * @param reportNeeded
	 * @return
	 */
	public final void setReportNeeded(boolean reportNeeded) {
		this.reportNeeded = reportNeeded;
	}

	//*******************************************************************************
	
	// ** access all properties:
	
	/**
	 * get spId of the WPP PS
	 * @return the spId
	 */
	public final String getSpId() {
		// Getters return null while a part has not been created yet.
		if (this.miscData != null)
			return this.miscData.spId;
		return null;
	}

	/**
	 * set spId of the WPP PS
	 * @param spId
	 * @return
	 */
	public final void setSpId(String spId)	{
		// Setters create their part on first use, even when the value is null. From then on toNode
		// emits that part's element, though possibly with no fields.
		if (this.miscData == null)
			this.miscData = new MiscData();
		this.miscData.spId = spId;
	}
	
	/**
	 * get sender id of the WPP PS
	 * @return the sender id
	 */
	public final String getSenderId() {
		if (this.miscData != null)
			return this.miscData.senderId;
		return null;
	}
	
	/**
	 * set sender id of the WPP PS
	 * @param senderId
	 * @return
	 */
	public final void setSenderId(String senderId) {
		if (this.miscData == null)
			this.miscData = new MiscData();
		this.miscData.senderId = senderId;
	}

	/**
	 * get spPassword of the WPP PS
	 * @return the spPassword
	 */
	public final String getSpPassword() {
		if (this.miscData != null)
			return this.miscData.spPassword;
		return null;
	}

	/**
	 * set spPassword of the WPP PS
	 * @param spPassword
	 * @return
	 */
	public final void setSpPassword(String spPassword) {
		if (this.miscData == null)
			this.miscData = new MiscData();
		this.miscData.spPassword = spPassword;
	}

	/**
	 * get serviceId of the WPP PS
	 * @return the serviceId
	 */
	public final String getServiceId() {
		if (this.miscData != null)
			return this.miscData.serviceId;
		return null;
	}

	/**
	 * set serviceId of the WPP PS
	 * @param serviceId
	 * @return
	 */
	public final void setServiceId(String serviceId)	{
		if (this.miscData == null)
			this.miscData = new MiscData();
		this.miscData.serviceId = serviceId;
	}

	/**
	 * get messageId of the WPP PS
	 * @return the messageId
	 */
	public final String getMessageId() {
		if (this.papData != null)
			return this.papData.messageId;
		return null;
	}
		
	/**
	 * set messageId of the WPP PS
	 * @param messageId
	 * @return
	 */
	public final void setMessageId(String messageId)	{
		// A new PapData has messageType 0 until one is stored, and toNode still writes that 0.
		if (this.papData == null)
			this.papData = new PapData();
		this.papData.messageId = messageId;
	}

	/**
	 * set messageType of the WPP PS
	 * @param messageType
	 * @return
	 */
	public final void setMessageType(int messageType) {
		if (this.papData == null)
			this.papData = new PapData();

		// static here, no use user defined
		this.papData.messageType = 1;
	}

	/**
	 * get receiverId of the WPP PS
	 * @return the receiverId
	 */
	public final String getReceiverId() {
		if (this.papData != null)
			return this.papData.receiverId;
		return null;
	}
	
	/**
	 * set receiverId of the WPP PS
	 * @param receiverId
	 * @return
	 */
	public final void setReceiverId(String receiverId)	{
		if (this.papData == null)
			this.papData = new PapData();
		this.papData.receiverId = receiverId;
	}

	/**
	 * get notifyRequestTo of the WPP PS
	 * @return the notifyRequestTo
	 */
	public final String getNotifyRequestTo() {
		if (this.papData != null)
			return this.papData.notifyRequestTo;
		return null;
	}
		
	/**
	 * set notifyRequestTo of the WPP PS
	 * @param notifyRequestTo
	 * @return
	 */
	public final void setNotifyRequestTo(String notifyRequestTo) {
		if (this.papData == null)
			this.papData = new PapData();
		this.papData.notifyRequestTo = notifyRequestTo;
	}

	/**
	 * get deliveryBefore of the WPP PS
	 * @return the deliveryBefore
	 */
	public final String getDeliveryBefore() {
		if (this.papData != null)
			return this.papData.deliveryBefore;
		return null;
	}

	/**
	 * set deliveryBefore of the WPP PS
	 * @param deliveryBefore
	 * @return
	 */
	public final void setDeliveryBefore(String deliveryBefore) {
		if (this.papData == null)
			this.papData = new PapData();
		this.papData.deliveryBefore = deliveryBefore;
	}

	/**
	 * get deliveryAfter of the WPP PS
	 * @return the deliveryAfter
	 */
	public final String getDeliveryAfter() {
		if (this.papData != null)
			return this.papData.deliveryAfter;
		return null;
	}

	/**
	 * set deliveryAfter of the WPP PS
	 * @param deliveryAfter
	 * @return
	 */
	public final void setDeliveryAfter(String deliveryAfter) {
		if (this.papData == null)
			this.papData = new PapData();
		this.papData.deliveryAfter = deliveryAfter;
	}

	/**
	 * get href of the WPP PS
	 * @return the href
	 */
	public final String getHref() {
		if (this.contentData != null)
			return this.contentData.href;
		return null;
	}

	/**
	 * set href of the WPP PS
	 * @param href
	 * @return
	 */
	public final void setHref(String href) {
		// A new ContentData has contentEncoding 0 until setContentEncoding is called, and toNode
		// writes content_encoding 0.
		if (this.contentData == null)
			this.contentData = new ContentData();
		this.contentData.href = href;
	}
	
	/**
	 * get content of the WPP PS
	 * @return the content
	 */
	public final String getContent() {
		if (this.contentData != null)
			return this.contentData.content;
		return null;
	}

	/**
	 * set content of the WPP PS
	 * @param content
	 * @return
	 */
	public final void setContent(String content) {
		if (this.contentData == null)
			this.contentData = new ContentData();
		this.contentData.content = content;
	}

	/**
	 * set content encoding of the WPP PS
	 * @param contentEncoding
	 * @return
	 */
	public final void setContentEncoding(int contentEncoding) {
		if (this.contentData == null)
			this.contentData = new ContentData();
		// static here, no use user defined
		this.contentData.contentEncoding = 1;
	}
	
	//*******************************************************************************

	public final ConfigNode toNode() {
		
		ConfigNode rootNode = super.toNode();

		// The block is always added to the root, even when empty because no part is set.
		ConfigNode commandDataBlock = new ConfigNode("command_data_block");
		
		// Parts are written in the order misc, pap, content, and fromNode finds each one by name,
		// not by position.
		if (this.miscData != null)
			commandDataBlock.addChild(this.miscData.toNode());
		
		if (this.papData != null)
			commandDataBlock.addChild(this.papData.toNode());
		
		if (this.contentData != null)
			commandDataBlock.addChild(this.contentData.toNode());

		rootNode.addChild(commandDataBlock);

		return rootNode;
		
	}
	
	/**
	 * reverse of toNode
	 * @param rootNode the ConfigNode object hold xml node of element
	 * @return true if success
	 */
	public final boolean fromNode(ConfigNode rootNode) {
		
		// A missing command_data_block or a missing part is accepted. The fields of those parts
		// keep their previous values.
		if (super.fromNode(rootNode) == false) // parse common parts of xml
			return false;
		
		// command_data_block block...
		ConfigNode commandDataBlock = null;
		
		// <command_data_block>
		if ((commandDataBlock = rootNode.getChild("command_data_block")) != null) {
			
			// misc_data block...
			ConfigNode miscNode = null;
			
			// <misc_data>
			if ((miscNode = commandDataBlock.getChild("misc_data")) != null) {
				// Each element found gets a new part. If that part fails to parse, it stays
				// assigned partly filled and the whole call returns false.
				this.miscData = new MiscData();
				if (this.miscData.fromNode(miscNode) == false)
					return false;
			}

			// pap_data block...
			ConfigNode papNode = null;
			
			// <pap_data>
			if ((papNode = commandDataBlock.getChild("pap_data")) != null) {
				this.papData = new PapData();
				if (this.papData.fromNode(papNode) == false)
					return false;
			}
			
			// content_data block...
			ConfigNode contentNode = null;
			
			// <content_data>
			if ((contentNode = commandDataBlock.getChild("content_data")) != null) {
				this.contentData = new ContentData();
				if (this.contentData.fromNode(contentNode) == false)
					return false;
			}
		
		}
		
		return true;
		
	}

	//*******************************************************************************
	
	public final void writeExternal(ObjectOutput oo) throws IOException {
	
		super.writeExternal(oo); // write common properties

		// reportNeeded travels only through serialization and dump. toNode and fromNode do not
		// carry it, so it is lost across XML.
		oo.writeBoolean(this.reportNeeded);
		
		// Any part may be null. The write order, reportNeeded then misc, pap and content, must
		// match readExternal.
		ObjectWriter.writeValue(oo, this.miscData);
		ObjectWriter.writeValue(oo, this.papData);
		ObjectWriter.writeValue(oo, this.contentData);
	
	}

	public final void readExternal(ObjectInput oi) throws IOException {

		super.readExternal(oi); // read common properties

		this.reportNeeded = oi.readBoolean();
		
		// The casts follow the write order. Swapping two non-null entries would throw
		// ClassCastException.
		this.miscData = (MiscData)SerialUtil.readSerialized(oi);
		this.papData = (PapData)SerialUtil.readSerialized(oi);
		this.contentData = (ContentData)SerialUtil.readSerialized(oi);
	}
	
	//*******************************************************************************

	/**
	 * just dump all content in clear string style, not in xml structure
	 */
	public final void dump(PrintWriter output) {
	
		super.dump(output); // dump common properties
	
		output.println("\treportNeeded = " + this.reportNeeded);
		// Parts that were never created are skipped rather than printed as null.
		if (this.miscData != null)
			this.miscData.dump(output);
		if (this.papData != null)
			this.papData.dump(output);
		if (this.contentData != null)
			this.contentData.dump(output);
	}
		
}
