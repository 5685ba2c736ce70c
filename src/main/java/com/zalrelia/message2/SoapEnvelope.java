/*
 * Turns a message body tree into an RPC-encoded SOAP envelope and parses such envelopes back.
 * toBytes wraps each known body type in an ns1 operation element that holds only an href to #id0.
 * The body node itself is then renamed to a multiRef with id id0 and written after that element.
 * For some types one child's value is moved into a second multiRef with id id1. fromBytes parses
 * the XML, takes the encoding, runs SoapTargets on the Body and picks a message class from the
 * first known child name.
 */
package com.zalrelia.message2;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.mm7.Fault;
import com.zalrelia.soap.SoapTargets;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.config.XmlParser;

public final class SoapEnvelope extends SoapEnvelopeBase {

	
	/**
	 * The body node is changed in place: its attributes are replaced and it is renamed to
	 * multiRef, so its name no longer matches any branch here. A null body, an empty name or an
	 * unknown name yields an envelope with an empty Body. Null is returned only when converting
	 * the text with getEncoding() throws.
	 */
	public final byte[] toBytes() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"");
		buffer.append(getEncoding());
		buffer.append("\"?>");
		buffer.append("<soapenv:Envelope");
		buffer.append(" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		buffer.append("<soapenv:Body>");
		String rootTag;
		ConfigNode root = getBodyNode();
		if (root != null && (rootTag = root.getName()) != null && rootTag.length() > 0) {
			// The operation element only points at #id0. The request fields follow as a separate
			// multiRef sibling of it inside Body.
			if (rootTag.equals("sendSms")) {
				buffer.append('<').append("ns1").append(':').append("sendSms").append(" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"");
				buffer.append(" xmlns:ns1=\"http://serviceImp.webservice.share_info.net\">");
				buffer.append("<request").append(" href=\"#id0\"/>");
				buffer.append("</").append("ns1").append(':').append("sendSms").append('>');
				// Attributes are cleared first so that only the encoding attributes set below end
				// up on the renamed node.
				root.clearAttributes();
				root.setName("multiRef");
				root.setAttribute("id", "id0");
				root.setAttribute("soapenc:root", "0");
				root.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xsi:type", "ns2:SendRequest");
				root.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xmlns:ns2", "webserviceproxy");
				ConfigNode node2;
				// When msgType is absent, node2 stays null and only the id0 element is written.
				// For example, with msgType 3, id0 keeps an emptied msgType whose href is #id1,
				// and the new id1 element carries 3.
				if ((node2 = root.findNode("\\msgType")) != null) {
					// the value moves into its own multiRef element, the original node only keeps an href to it
					ConfigNode node3;
					(node3 = new ConfigNode("multiRef")).setAttribute("id", "id1");
					node3.setAttribute("soapenc:root", "0");
					node3.setAttribute("xsi:type", "xsd:int");
					node3.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
					node3.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
					// The value is copied before it is cleared; swapping these two lines would
					// leave id1 empty.
					node3.setValue(node2.getValue());
					node2.setValue((Object) null);
					node2.clearAttributes();
					node2.setAttribute("href", "#id1");
					node2 = node3;
				}
				// id1 is written after id0 as a sibling, not nested, because the new element was
				// never added to root.
				buffer.append(root.toXml());
				if (node2 != null) {
					buffer.append(node2.toXml());
				}
			} else if (rootTag.equals("sendSmsResponse")) {
				buffer.append('<').append("ns1").append(':').append("sendSmsResponse").append(" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"");
				buffer.append(" xmlns:ns1=\"http://serviceImp.webservice.share_info.net\">");
				buffer.append("<sendSmsReturn").append(" href=\"#id0\"/>");
				buffer.append("</").append("ns1").append(':').append("sendSmsResponse").append('>');
				root.clearAttributes();
				root.setName("multiRef");
				root.setAttribute("id", "id0");
				root.setAttribute("soapenc:root", "0");
				root.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xsi:type", "ns2:CommonResponse");
				root.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xmlns:ns2", "webserviceproxy");
				buffer.append(root.toXml());
			} else if (rootTag.equals("replyMessage")) {
				buffer.append('<').append("ns1").append(':').append("replyMessage").append(" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"");
				buffer.append(" xmlns:ns1=\"http://serviceImp.webservice.share_info.net\">");
				buffer.append("<request").append(" href=\"#id0\"/>");
				buffer.append("</").append("ns1").append(':').append("replyMessage").append('>');
				root.clearAttributes();
				root.setName("multiRef");
				root.setAttribute("id", "id0");
				root.setAttribute("soapenc:root", "0");
				root.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xsi:type", "ns2:CommonRequest");
				root.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xmlns:ns2", "webserviceproxy");
				buffer.append(root.toXml());
			} else if (rootTag.equals("replyMessageResponse")) {
				buffer.append('<').append("ns1").append(':').append("replyMessageResponse").append(" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"");
				buffer.append(" xmlns:ns1=\"http://serviceImp.webservice.share_info.net\">");
				buffer.append("<replyMessageReturn").append(" href=\"#id0\"/>");
				buffer.append("</").append("ns1").append(':').append("replyMessageResponse").append('>');
				root.clearAttributes();
				root.setName("multiRef");
				root.setAttribute("id", "id0");
				root.setAttribute("soapenc:root", "0");
				root.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xsi:type", "ns2:ReplyResponse");
				root.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xmlns:ns2", "webserviceproxy");
				ConfigNode node2;
				if ((node2 = root.findNode("\\resultList")) != null) {
					ConfigNode node3;
					(node3 = new ConfigNode("multiRef")).setAttribute("id", "id1");
					node3.setAttribute("soapenc:root", "0");
					node3.setAttribute("xsi:type", "ns3:Vector");
					node3.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
					node3.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
					node3.setAttribute("xmlns:ns3", "http://xml.apache.org/xml-soap");
					node3.setValue(node2.getValue());
					node2.setValue((Object) null);
					node2.clearAttributes();
					node2.setAttribute("href", "#id1");
					node2 = node3;
				}
				buffer.append(root.toXml());
				if (node2 != null) {
					buffer.append(node2.toXml());
				}
			} else if (rootTag.equals("addPoint")) {
				buffer.append('<').append("ns1").append(':').append("addPoint").append(" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"");
				buffer.append(" xmlns:ns1=\"http://serviceImp.webservice.share_info.net\">");
				buffer.append("<request").append(" href=\"#id0\"/>");
				buffer.append("</").append("ns1").append(':').append("addPoint").append('>');
				root.clearAttributes();
				root.setName("multiRef");
				root.setAttribute("id", "id0");
				root.setAttribute("soapenc:root", "0");
				root.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xsi:type", "ns2:PointRequest");
				root.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xmlns:ns2", "webserviceproxy");
				ConfigNode node2;
				if ((node2 = root.findNode("\\point")) != null) {
					ConfigNode node3;
					(node3 = new ConfigNode("multiRef")).setAttribute("id", "id1");
					node3.setAttribute("soapenc:root", "0");
					node3.setAttribute("xsi:type", "xsd:int");
					node3.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
					node3.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
					node3.setValue(node2.getValue());
					node2.setValue((Object) null);
					node2.clearAttributes();
					node2.setAttribute("href", "#id1");
					node2 = node3;
				}
				buffer.append(root.toXml());
				if (node2 != null) {
					buffer.append(node2.toXml());
				}
			} else if (rootTag.equals("addSmsSource")) {
				buffer.append('<').append("ns1").append(':').append("addPoint").append(" soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"");
				buffer.append(" xmlns:ns1=\"http://serviceImp.webservice.share_info.net\">");
				buffer.append("<request").append(" href=\"#id0\"/>");
				buffer.append("</").append("ns1").append(':').append("addPoint").append('>');
				root.clearAttributes();
				root.setName("multiRef");
				root.setAttribute("id", "id0");
				root.setAttribute("soapenc:root", "0");
				root.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xsi:type", "ns2:PointRequest");
				root.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
				root.setAttribute("xmlns:ns2", "webserviceproxy");
				ConfigNode node2;
				if ((node2 = root.findNode("\\point")) != null) {
					ConfigNode node3;
					(node3 = new ConfigNode("multiRef")).setAttribute("id", "id1");
					node3.setAttribute("soapenc:root", "0");
					node3.setAttribute("xsi:type", "xsd:int");
					node3.setAttribute("xmlns:soapenc", "http://schemas.xmlsoap.org/soap/encoding/");
					node3.setAttribute("soapenv:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
					node3.setValue(node2.getValue());
					node2.setValue((Object) null);
					node2.clearAttributes();
					node2.setAttribute("href", "#id1");
					node2 = node3;
				}
				buffer.append(root.toXml());
				if (node2 != null) {
					buffer.append(node2.toXml());
				}
			}
		}
		// Body and Envelope are closed even when no branch matched, which gives an envelope with
		// an empty Body.
		buffer.append("</soapenv:Body>");
		buffer.append("</soapenv:Envelope>");
		String _xml = buffer.toString();
		// The XML declaration names getEncoding(), and the same name converts the text to bytes,
		// so the declared and actual encodings agree.
		try {
			return _xml.getBytes(getEncoding());
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9219431387180826624L)) {
				SimpleLog.newBuffer("SHAREEnvelope", "getXML").appendThrowable(e, false).commit();
			}
		}
		return null;
	}

	
	/**
	 * Returns false when the XML fails to load, has no root or no Body child, or when
	 * recoverTargets fails. It also returns false when the Body holds none of the six element
	 * names checked below. It returns true only after loadBody has been called.
	 */
	public final boolean fromBytes(byte[] xml) {
		XmlParser parser = new XmlParser();
		if (!parser.load(xml)) {
			if (DebugFlags.isEnabled(-9219431387180826624L)) {
				SimpleLog.newBuffer("SHAREEnvelope", "setXML").appendText("fail to load xml !").commit();
			}
			return false;
		}
		ConfigNode root;
		if ((root = parser.getRoot()) == null) {
			if (DebugFlags.isEnabled(-9219431387180826624L)) {
				SimpleLog.newBuffer("SHAREEnvelope", "setXML").appendText("fail to load node !").commit();
			}
			return false;
		}
		String encoding;
		// A non-empty encoding string on the root replaces the current encoding; otherwise the
		// existing one is kept.
		if ((encoding = root.getString("encoding", null)) != null && encoding.length() > 0) {
			setEncoding(encoding);
		}
		ConfigNode body;
		if ((body = root.getChild("Body")) != null) {
			// recoverTargets runs on the whole Body before any child is chosen, and its failure
			// ends the parse.
			if (!SoapTargets.recoverTargets(body)) {
				if (DebugFlags.isEnabled(-9219431387180826624L)) {
					SimpleLog.newBuffer("SHAREEnvelope", "setXML").appendText("fail to recover target !").commit();
				}
				return false;
			}
			ConfigNode content;
			// Children are tried in a fixed order and the first match wins. content is reassigned
			// at each test, so after a full miss it is null.
			if ((content = body.getChild("sendSms")) != null) {
				setBody(new SendSms2());
			} else if ((content = body.getChild("sendSmsResponse")) != null) {
				setBody(new SendSmsResponse());
			} else if ((content = body.getChild("replyMessage")) != null) {
				setBody(new ReplyMessage());
			} else if ((content = body.getChild("replyMessageResponse")) != null) {
				setBody(new ReplyMessageResponse());
			} else if ((content = body.getChild("Fault")) != null) {
				setBody(new Fault());
			} else if ((content = body.getChild("addPoint")) != null) {
				setBody(new AddPointRequest());
			}
			// setBody installs the message object chosen above, and loadBody is then given the
			// matching child rather than the Body itself.
			if (content != null) {
				loadBody(content);
				return true;
			}
		}
		return false;
	}

}
