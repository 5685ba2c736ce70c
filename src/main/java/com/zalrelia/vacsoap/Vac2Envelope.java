/*
 * Writes and reads the second layout of the order-relation SOAP envelope and replaces both methods
 * of VacEnvelope. toBytes builds the XML text by hand around the message tree from getBodyNode,
 * lets the command node's name pick the namespace declarations and the Body layout, and then
 * encodes the text with getEncoding. fromBytes parses the bytes, adopts the document's encoding,
 * picks the message type through setBody by which Body child is present, and fills it through
 * loadBody. Requests use the same layout as VacEnvelope, while responses use a top-level
 * orderRelationUpdateNotifyResponse whose Return child points by href to a q1-prefixed element.
 */
package com.zalrelia.vacsoap;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.SoapTargets;
import com.zalrelia.config.XmlParser;
import com.zalrelia.soap.common.EmptyBody;
import com.zalrelia.m.j.orderrelation.OrderRelationUpdateNotifyRequest;
import com.zalrelia.m.j.orderrelation.OrderRelationUpdateNotifyResponse;

public final class Vac2Envelope extends VacEnvelope
{
	@Override
	public final byte[] toBytes()
	{
		StringBuffer sb = new StringBuffer();
		// The encoding written in the declaration is the same one getBytes uses below, so the
		// declared encoding and the actual bytes agree.
		sb.append("<?xml version=\"1.0\" encoding=\"").append(getEncoding()).append("\"?>");
		sb.append("<SOAP-ENV:Envelope").append(" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		sb.append(" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"");
		sb.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		sb.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		sb.append(" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		// The command node is fetched once and decides both the prefixes declared on the Envelope
		// and the Body layout; the prefixes go here because the Body text and the xsi:type values
		// use them.
		ConfigNode nSoapCmd = getBodyNode();
		if (nSoapCmd != null)
		{
			String cmd = nSoapCmd.getName();
			// Any other name, or a null or empty one, yields an Envelope with no extra prefixes
			// and an empty Body.
			if (cmd != null && cmd.length() > 0)
			{
				if (cmd.equals("orderRelationUpdateNotifyRequest"))
				{
					sb.append(" xmlns:ns1=\"http://soap.bossagent.vac.unicom.com\"");
					sb.append(" xmlns:ns2=\"http://req.sync.soap.bossagent.vac.unicom.com\"");
				}
				else if (cmd.equals("orderRelationUpdateNotifyResponse"))
				{
					sb.append(" xmlns:tns=\"http://soap.bossagent.vac.unicom.com\"");
					sb.append(" xmlns:types=\"http://soap.bossagent.vac.unicom.com/encodedTypes\"");
				}
			}
		}
		sb.append('>');
		ConfigNode header = getHeaderNode();
		// The header is optional: without a header node no SOAP-ENV:Header element is written.
		if (header != null)
		{
			sb.append("<SOAP-ENV:Header>");
			sb.append(header.toXml());
			sb.append("</SOAP-ENV:Header>");
		}
		sb.append("<SOAP-ENV:Body>");

		if (nSoapCmd != null)
		{
			String xmlCmd = nSoapCmd.getName();
			if (xmlCmd != null && xmlCmd.length() > 0)
			{
				if (xmlCmd.equals("orderRelationUpdateNotifyRequest"))
				{
					// Request layout: a wrapper whose only child refers to #id0, followed by the
					// command itself as a multiRef with id id0, so the wrapper and the data are
					// sibling elements under Body.
					String nsPrefix = "ns1";
					sb.append('<').append(nsPrefix).append(':').append("orderRelationUpdateNotify");
					sb.append(" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
					sb.append('<').append("orderRelationUpdateNotifyRequest").append(" href=\"#id0\"/>");
					sb.append("</").append(nsPrefix).append(':').append("orderRelationUpdateNotify").append('>');

					// The command node is built anew from the message on each call, so renaming it
					// here leaves the message as it was.
					nSoapCmd.clearAttributes();
					nSoapCmd.setName("multiRef");
					nSoapCmd.setAttribute("id", "id0");
					nSoapCmd.setAttribute("soapenc:root", "0");
					nSoapCmd.setAttribute("xsi:type", "ns2:OrderRelationUpdateNotifyRequest");
					nSoapCmd.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
					nSoapCmd.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");

					// int fields are moved into their own multiRef elements and referenced by href
					ConfigNode nUserIdType = nSoapCmd.findNode("\\userIdType");
					// Worked case: a userIdType of 1 ends up as an empty userIdType element
					// carrying href #id1 inside the id0 multiRef, plus a separate soapenc:int
					// multiRef id1 that holds 1. The variable is then pointed at the new node so
					// that it is appended after the command.
					if (nUserIdType != null)
					{
						ConfigNode nNewUserIdType = new ConfigNode("multiRef");
						nNewUserIdType.setAttribute("id", "id1");
						nNewUserIdType.setAttribute("soapenc:root", "0");
						nNewUserIdType.setAttribute("xsi:type", "soapenc:int");
						nNewUserIdType.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
						nNewUserIdType.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
						nNewUserIdType.setValue(nUserIdType.getValue());
						nUserIdType.setValue(null);
						nUserIdType.clearAttributes();
						nUserIdType.setAttribute("href", "#id1");
						nUserIdType = nNewUserIdType;
					}
					// updateType follows the same pattern with the fixed id id2, and an absent
					// field simply gets no multiRef. Because the ids are constants, one node of
					// each name is moved.
					ConfigNode nUpdateType = nSoapCmd.findNode("\\updateType");
					if (nUpdateType != null)
					{
						ConfigNode nNewUpdateType = new ConfigNode("multiRef");
						nNewUpdateType.setAttribute("id", "id2");
						nNewUpdateType.setAttribute("soapenc:root", "0");
						nNewUpdateType.setAttribute("xsi:type", "soapenc:int");
						nNewUpdateType.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
						nNewUpdateType.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
						nNewUpdateType.setValue(nUpdateType.getValue());
						nUpdateType.setValue(null);
						nUpdateType.clearAttributes();
						nUpdateType.setAttribute("href", "#id2");
						nUpdateType = nNewUpdateType;
					}
					// The command multiRef goes first, then the moved int values, each written
					// only if its field was found.
					sb.append(nSoapCmd.toXml());
					if (nUserIdType != null) sb.append(nUserIdType.toXml());
					if (nUpdateType != null) sb.append(nUpdateType.toXml());
				}
				else if (xmlCmd.equals("orderRelationUpdateNotifyResponse"))
				{
					// The response wrapper is named after the response itself, and its Return
					// child points to #id1, the id given to the command node below.
					String prefix = "tns";
					sb.append('<').append(prefix).append(':').append("orderRelationUpdateNotifyResponse").append('>');
					sb.append('<').append("orderRelationUpdateNotifyReturn").append(" href=\"#id1\"/>");
					sb.append("</").append(prefix).append(':').append("orderRelationUpdateNotifyResponse").append('>');

					nSoapCmd.clearAttributes();
					// The renamed node carries prefix q1 and declares it on itself, since the
					// Envelope declares only tns and types for responses.
					nSoapCmd.setPrefix("q1");
					nSoapCmd.setName("OrderRelationUpdateNotifyResponse");
					nSoapCmd.setAttribute("id", "id1");
					nSoapCmd.setAttribute("xsi:type", "q1:OrderRelationUpdateNotifyResponse");
					nSoapCmd.setAttribute("xmlns:q1", "http://rsp.sync.soap.bossagent.vac.unicom.com");
					sb.append(nSoapCmd.toXml());
				}
			}
		}

		sb.append("</SOAP-ENV:Body>");
		sb.append("</SOAP-ENV:Envelope>");

		String xml = sb.toString();
		try
		{
			// An encoding name the JVM does not know makes getBytes throw. The exception is logged
			// only when the debug flag is set, and the caller receives null.
			return xml.getBytes(getEncoding());
		}
		catch (Exception ex)
		{
			if (DebugFlags.isEnabled(-9219431387180826624L))
				SimpleLog.newBuffer("VAC2Envelope", "getXML").exception(ex, false).flush();
		}
		return null;
	}

	@Override
	public final boolean fromBytes(byte[] xml)
	{
		XmlParser parser = new XmlParser();
		// Every false return happens before setBody, so a failed parse never replaces the message.
		// The encoding, though, may already have been changed.
		if (!parser.load(xml))
		{
			if (DebugFlags.isEnabled(-9219431387180826624L))
				SimpleLog.newBuffer("VAC2Envelope", "setXML").text("fail to load xml !").flush();
			return false;
		}
		ConfigNode nRoot = parser.getRoot();
		if (nRoot == null)
		{
			if (DebugFlags.isEnabled(-9219431387180826624L))
				SimpleLog.newBuffer("VAC2Envelope", "setXML").text("fail to load node !").flush();
			return false;
		}

		// A non-empty encoding attribute on the parsed root replaces the current encoding, so a
		// later toBytes answers in it; otherwise the previous encoding stays.
		String encoding = nRoot.getAttribute("encoding", null);
		if (encoding != null && encoding.length() > 0)
		{
			setEncoding(encoding);
		}

		ConfigNode nCmd;
		ConfigNode nBody = nRoot.getChild("Body");
		if (nBody != null)
		{
			// recoverTargets runs on the whole Body before any command lookup, and its failure
			// ends the parse.
			if (!SoapTargets.recoverTargets(nBody))
			{
				if (DebugFlags.isEnabled(-9219431387180826624L))
					SimpleLog.newBuffer("VAC2Envelope", "setXML").text("fail to recover target !").flush();
				return false;
			}

			// A wrapper without an orderRelationUpdateNotifyRequest child leaves nCmd null, so the
			// method returns false and does not go on to try the response or Fault cases.
			nCmd = nBody.getChild("orderRelationUpdateNotify");
			if (nCmd != null)
			{
				ConfigNode nChild = nCmd.getChild("orderRelationUpdateNotifyRequest");
				if (nChild != null)
				{
					setBody(new OrderRelationUpdateNotifyRequest());
				}
				nCmd = nChild;
			}
			else
			{
				// A response is recognised by a top-level orderRelationUpdateNotifyResponse, and
				// its data is read from the orderRelationUpdateNotifyReturn child, matching what
				// toBytes writes.
				nCmd = nBody.getChild("orderRelationUpdateNotifyResponse");
				if (nCmd != null)
				{
					ConfigNode nChild = nCmd.getChild("orderRelationUpdateNotifyReturn");
					if (nChild != null)
					{
						setBody(new OrderRelationUpdateNotifyResponse());
					}
					nCmd = nChild;
				}
				else
				{
					// A SOAP Fault becomes an EmptyBody, loaded from the Fault element itself.
					nCmd = nBody.getChild("Fault");
					if (nCmd != null)
					{
						setBody(new EmptyBody());
					}
				}
			}
			if (nCmd != null)
			{
				// setBody has already chosen the message type, so loadBody fills that object from
				// the selected node.
				loadBody(nCmd);
				return true;
			}
		}
		// A missing Body, or a wrapper without the expected child, ends here.
		return false;
	}

}
