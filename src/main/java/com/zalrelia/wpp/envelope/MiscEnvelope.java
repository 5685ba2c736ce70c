/*
 * Turns a WPP command body into XML bytes and back. toBytes writes an XML declaration plus the
 * body node in the packet's encoding. fromBytes parses the bytes, picks the command class from the
 * command_name element, then lets SoapEnvelopeBase load the body into it. The four accepted names
 * are the same ones CommandNames checks. Failures are logged only when the debug flag tested here
 * is enabled, and are reported by returning null or false.
 */
package com.zalrelia.wpp.envelope;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.config.XmlParser;

public final class MiscEnvelope extends SoapEnvelopeBase {

	//*******************************************************************************
	//*******************************************************************************
	
	/**
	 * Default Constructor
	 */
	public MiscEnvelope() {
		super();
	}
	
	//*******************************************************************************

	/**
	 * to xml bytes, encoded in the charset of this packet
	 * @return the xml bytes or null
	 */
	public byte[] toBytes() {
	
		StringBuffer sb = new StringBuffer();

		sb.append("<?xml version=\"1.0\"?>");

		ConfigNode rootNode = this.getBodyNode();
		// With no body node, only the XML declaration is encoded and returned.
		if (rootNode != null) {
			rootNode.set("version", "1.5");
			sb.append(rootNode.toXml());
		}

		// convert to String
		String text = sb.toString();
		
		// getBytes throws UnsupportedEncodingException for an unknown charset name; that is caught
		// below, and the method then returns null.
		try {
			// convert it to the charset of this packet
			return text.getBytes(this.getEncoding());
		}
		catch (Exception e) {
			if (DebugFlags.isEnabled(-9219431387180826624L))
				SimpleLog.newBuffer("MISCEnvelope", "getXML").addThrowable(e, false).send();
		}
		
		return null;

	}

	
	
	/**
	 * set xml bytes to this element
	 * @param xmlBuffer
	 * @return true if success
	 */
	public boolean fromBytes(byte[] xmlBuffer) {
		
		XmlParser parser = new XmlParser();
		
		if (parser.parse(xmlBuffer) == false) {
			if (DebugFlags.isEnabled(-9219431387180826624L))
				SimpleLog.newBuffer("MISCEnvelope", "setXML").text("fail to load xml !").send();
			return false; // fail to load
		}
		
		ConfigNode rootNode = parser.getRoot();
		if (rootNode == null) {
			if (DebugFlags.isEnabled(-9219431387180826624L))
				SimpleLog.newBuffer("MISCEnvelope", "setXML").text("fail to load node !").send();
			return false;
		}

		String commandName = rootNode.get("\\command_name", null);
		
		// An absent or empty command_name rejects the document before any body object is created
		// or set.
		if ((commandName == null) || (commandName.length() <= 0)) {
			if (DebugFlags.isEnabled(-9219431387180826624L))
				SimpleLog.newBuffer("MISCEnvelope", "setXML").text("fail to get command name !").send();
			return false;
		}

		// set different command according command name
		if (commandName.equals("WPP_PS"))
			this.setBody(new WppPsCommand());
		else if (commandName.equals("WPP_PS_RESPONSE"))
			this.setBody(new WppPsResponseCommand());
		else if (commandName.equals("Result_Notification"))
			this.setBody(new ResultNotificationCommand());
		else if (commandName.equals("Result_Notification_Response"))
				this.setBody(new ResultNotificationResponseCommand());
		else {
			// Any other name is logged and rejected without calling setBody, so loadBody is never
			// reached.
			if (DebugFlags.isEnabled(-9219431387180826624L))
				SimpleLog.newBuffer("MISCEnvelope", "setXML").text().append(commandName).append(") not supported !").send();
			return false;
		}

		// load command data...
		if (rootNode != null)
			return this.loadBody(rootNode);
		
		return false;

	}

	
}
