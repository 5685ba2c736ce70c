/*
 * Writes and reads the order-relation SOAP envelope in which both request and response sit in an
 * orderRelationUpdateNotify wrapper that refers by href to a multiRef holding the data. toBytes
 * takes the message tree from getBodyNode, declares ns1 and ns2 to match the command name, lays
 * out the Body, and encodes the text with getEncoding. fromBytes parses the bytes, adopts the
 * document's encoding, picks the message class through setBody from the wrapper's child or a
 * Fault, and then fills it with loadBody. Both methods can be overridden, and Vac2Envelope
 * replaces them.
 */
package com.zalrelia.vacsoap;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.SoapTargets;
import com.zalrelia.config.XmlParser;
import com.zalrelia.soap.common.EmptyBody;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.m.j.orderrelation.OrderRelationUpdateNotifyRequest;
import com.zalrelia.m.j.orderrelation.OrderRelationUpdateNotifyResponse;

public class VacEnvelope extends SoapEnvelopeBase
{
	@Override
	public byte[] toBytes()
	{
		StringBuffer sb = new StringBuffer();
		// The declared encoding is the one getBytes uses at the end, so a change made through
		// setEncoding affects both.
		sb.append("<?xml version=\"1.0\" encoding=\"").append(getEncoding()).append("\"?>");
		sb.append("<SOAP-ENV:Envelope").append(" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		sb.append(" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"");
		sb.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		sb.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		sb.append(" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		ConfigNode nSoapCmd = getBodyNode();
		if (nSoapCmd != null)
		{
			String cmd = nSoapCmd.getName();
			if (cmd != null && cmd.length() > 0)
			{
				// ns2 is bound to the request or the response schema according to the command, and
				// the multiRef's xsi:type below names its type through ns2.
				if (cmd.equals("orderRelationUpdateNotifyRequest"))
				{
					sb.append(" xmlns:ns1=\"http://soap.bossagent.vac.unicom.com\"");
					sb.append(" xmlns:ns2=\"http://req.sync.soap.bossagent.vac.unicom.com\"");
				}
				else if (cmd.equals("orderRelationUpdateNotifyResponse"))
				{
					sb.append(" xmlns:ns1=\"http://soap.bossagent.vac.unicom.com\"");
					sb.append(" xmlns:ns2=\"http://rsp.sync.soap.bossagent.vac.unicom.com\"");
				}
			}
		}
		sb.append('>');
		ConfigNode header = getHeaderNode();
		// Without a header node, no SOAP-ENV:Header element is written at all.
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
					// The Body holds two siblings: the ns1 wrapper, which only refers to #id0, and
					// the command node turned into the multiRef with id id0.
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
					// Each lookup is independent, so a missing userIdType drops only the id1
					// multiRef and leaves the id2 handling as it is.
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
					ConfigNode nUpdateType = nSoapCmd.findNode("\\updateType");
					// Worked case: an updateType of 2 leaves an empty updateType carrying href
					// #id2 inside the id0 multiRef, and a separate soapenc:int multiRef id2
					// holding 2 is written after it. id1 stays reserved for userIdType.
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
					// The command multiRef comes first, then each int multiRef whose field was
					// present.
					sb.append(nSoapCmd.toXml());
					if (nUserIdType != null) sb.append(nUserIdType.toXml());
					if (nUpdateType != null) sb.append(nUpdateType.toXml());
				}
				else if (xmlCmd.equals("orderRelationUpdateNotifyResponse"))
				{
					// The response reuses the request's shape: the same ns1 wrapper name and the
					// same id0 reference, with ns2 now bound to the response schema. No int fields
					// are split out here.
					String prefix = "ns1";
					sb.append('<').append(prefix).append(':').append("orderRelationUpdateNotify");
					sb.append(" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
					sb.append('<').append("orderRelationUpdateNotifyResponse").append(" href=\"#id0\"/>");
					sb.append("</").append(prefix).append(':').append("orderRelationUpdateNotify").append('>');

					nSoapCmd.clearAttributes();
					nSoapCmd.setName("multiRef");
					nSoapCmd.setAttribute("id", "id0");
					nSoapCmd.setAttribute("soapenc:root", "0");
					nSoapCmd.setAttribute("xsi:type", "ns2:OrderRelationUpdateNotifyResponse");
					nSoapCmd.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
					nSoapCmd.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");

					sb.append(nSoapCmd.toXml());
				}
			}
		}

		sb.append("</SOAP-ENV:Body>");
		sb.append("</SOAP-ENV:Envelope>");

		String xml = sb.toString();
		try
		{
			// An unsupported encoding name makes getBytes throw. The exception is logged only
			// under the debug flag, and null is returned.
			return xml.getBytes(getEncoding());
		}
		catch (Exception ex)
		{
			if (DebugFlags.isEnabled(-9219431387180826624L))
				SimpleLog.newBuffer("VACEnvelope", "getXML").exception(ex, false).flush();
		}
		return null;
	}

	@Override
	public boolean fromBytes(byte[] xml)
	{
		XmlParser parser = new XmlParser();
		// Each false return happens before setBody, so a failed parse keeps the current message,
		// although the encoding may already have been updated.
		if (!parser.load(xml))
		{
			if (DebugFlags.isEnabled(-9219431387180826624L))
				SimpleLog.newBuffer("VACEnvelope", "setXML").text("fail to load xml !").flush();
			return false;
		}
		ConfigNode nRoot = parser.getRoot();
		if (nRoot == null)
		{
			if (DebugFlags.isEnabled(-9219431387180826624L))
				SimpleLog.newBuffer("VACEnvelope", "setXML").text("fail to load node !").flush();
			return false;
		}

		// A non-empty encoding attribute on the root replaces the current encoding; otherwise the
		// existing one is kept.
		String encoding = nRoot.getAttribute("encoding", null);
		if (encoding != null && encoding.length() > 0)
		{
			setEncoding(encoding);
		}

		ConfigNode nCmd;
		ConfigNode nBody = nRoot.getChild("Body");
		if (nBody != null)
		{
			// recoverTargets runs on the whole Body before any child lookup, and its failure stops
			// the parse with false.
			if (!SoapTargets.recoverTargets(nBody))
			{
				if (DebugFlags.isEnabled(-9219431387180826624L))
					SimpleLog.newBuffer("VACEnvelope", "setXML").text("fail to recover target !").flush();
				return false;
			}

			nCmd = nBody.getChild("orderRelationUpdateNotify");
			if (nCmd != null)
			{
				// The request child is tried first, and the response child only when there is no
				// request child. A wrapper holding neither leaves nCmd null, and the call returns
				// false.
				ConfigNode nChild = nCmd.getChild("orderRelationUpdateNotifyRequest");
				if (nChild != null)
				{
					setBody(new OrderRelationUpdateNotifyRequest());
				}
				else
				{
					nChild = nCmd.getChild("orderRelationUpdateNotifyResponse");
					if (nChild != null)
					{
						setBody(new OrderRelationUpdateNotifyResponse());
					}
				}
				nCmd = nChild;
			}
			else
			{
				// Without the wrapper, only a SOAP Fault is accepted, and it becomes an EmptyBody
				// loaded from the Fault element.
				nCmd = nBody.getChild("Fault");
				if (nCmd != null)
				{
					setBody(new EmptyBody());
				}
			}
			if (nCmd != null)
			{
				// loadBody fills the object that setBody just installed, reading from the chosen
				// child node.
				loadBody(nCmd);
				return true;
			}
		}
		return false;
	}

}
