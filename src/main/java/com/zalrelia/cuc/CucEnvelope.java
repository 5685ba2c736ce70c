/*
 * Turns a SOAP envelope into bytes and parses one back from bytes. toBytes builds the XML text by
 * hand from the header and body nodes held by the base class, picks extra namespace declarations
 * by the body element's name, then encodes the text with the current encoding. fromBytes parses
 * the bytes into a node tree and adopts any encoding found on the root. It then picks a header
 * class and a body class by the first matching child element name and passes each matching node to
 * loadHeader or loadBody. Both methods share the encoding, header and body state of
 * SoapEnvelopeBase.
 */
package com.zalrelia.cuc;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.soap.prefixed.notification.Ns2NotifyDeliveryReceipt;
import com.zalrelia.soap.prefixed.notification.Ns2NotifyDeliveryReceiptResponse;
import com.zalrelia.soap.prefixed.notification.Ns2NotifyMessageReception;
import com.zalrelia.soap.prefixed.notification.Ns2NotifyMessageReceptionResponse;
import com.zalrelia.soap.prefixed.notification.Ns3SendMessage;
import com.zalrelia.soap.prefixed.notification.Ns3SendMessageResponse;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.soap.common.EmptyBody;
import com.zalrelia.soap.common.SoapEnvelopeBase;

/**++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
 *	CucEnvelope - XML format: <SOAP-ENV:Envelope></SOAP-ENV:Envelope>
 */
public final class CucEnvelope extends SoapEnvelopeBase {
	/** make xml string --
	 */
	public final byte[] toBytes() {
		StringBuffer xml = new StringBuffer();
		// The declared encoding is the same one passed to getBytes below, so the declaration and
		// the bytes agree.
		xml.append("<?xml version=\"1.0\" encoding=\"").append(getEncoding()).append("\"?>");
		xml.append("<SOAP-ENV:Envelope");
		xml.append(" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		xml.append(" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		ConfigNode body = getBodyNode();
		if (body != null) {
			String bodyName = body.getName();
			if (bodyName != null && bodyName.length() > 0) {
				// Only the send and notification operation names get extra prefixes. Any other
				// body name, such as Fault, is written with just the four standard namespaces. The
				// prefixes on the body's children must match the tns, ns3 or ns2 declared here.
				if (bodyName.equals("sendMessage") || bodyName.equals("sendMessageResponse")) {
					xml.append(" xmlns:tns=\"http://www.chinaunicom.com.cn/schema/cuc/common/v2_1\"")
						.append(" xmlns:ns3=\"http://www.chinaunicom.com.cn/schema/cuc/multimedia_messaging/send/v2_2/local\"");
				} else if (bodyName.equals("notifyMessageReception") || bodyName.equals("notifyMessageReceptionResponse")
					|| bodyName.equals("notifyMessageDeliveryReceipt") || bodyName.equals("notifyMessageDeliveryReceiptResponse")) {
					xml.append(" xmlns:tns=\"http://www.chinaunicom.com.cn/schema/cuc/common/v2_1\"")
						.append(" xmlns:ns2=\"http://www.chinaunicom.com.cn/schema/cuc/multimedia_messaging/notification/v2_2/local\"");
				}
			}
		}
		xml.append('>');
		ConfigNode header = getHeaderNode();
		// The Header element is left out entirely when no header is set. The Body element is
		// written even when it is empty, giving <SOAP-ENV:Body></SOAP-ENV:Body>.
		if (header != null) {
			xml.append("<SOAP-ENV:Header>");
			String headerXml = header.toXml();
			xml.append(headerXml);
			xml.append("</SOAP-ENV:Header>");
		}
		xml.append("<SOAP-ENV:Body>");
		if (body != null) {
			String bodyXml = body.toXml();
			xml.append(bodyXml);
		}
		xml.append("</SOAP-ENV:Body>");
		xml.append("</SOAP-ENV:Envelope>");
		byte[] xmlBytes = null;
		try {
			// An unsupported encoding name throws here, and the method then returns null instead
			// of bytes, so callers must check for null.
			xmlBytes = xml.toString().getBytes(getEncoding());
		} catch (Exception e) {
			if (DebugFlags.isEnabled(-9219431387180826624L)) {
				SimpleLog.newBuffer("CUCEnvelope", "getXML").setThrowable(e, false).flush();
			}
			xmlBytes = null;
		}
		return xmlBytes;
	}

	public final boolean fromBytes(byte[] xmlBytes) {
		XmlParser parser = new XmlParser();
		if (!parser.parse(xmlBytes)) {
			if (DebugFlags.isEnabled(-9219431387180826624L)) {
				SimpleLog.newBuffer("CUCEnvelope", "setXML").setMessage("fail to load xml !").flush();
			}
			return false;
		}
		ConfigNode root = parser.getRoot();
		if (root == null) {
			if (DebugFlags.isEnabled(-9219431387180826624L)) {
				SimpleLog.newBuffer("CUCEnvelope", "setXML").setMessage("fail to load node !").flush();
			}
			return false;
		}
		// The root may carry an encoding string. An absent or empty one leaves the current
		// encoding unchanged.
		String encoding = root.getString("encoding", null);
		if (encoding != null && encoding.length() > 0)
			setEncoding(encoding);
		ConfigNode h = root.getChild("Header");
		if (h != null) {
			// NotifySOAPHeader is checked before RequestSOAPHeader, so if both appear the notify
			// one wins. A header with neither leaves the header unset, but parsing continues.
			ConfigNode child = h.getChild("NotifySOAPHeader");
			if (child != null) {
				setHeader(new NotifySoapHeader());
			} else {
				child = h.getChild("RequestSOAPHeader");
				if (child != null)
					setHeader(new RequestSoapHeader());
			}
			if (child != null) {
				loadHeader(child);
			}
		}
		ConfigNode b = root.getChild("Body");
		// Names are tried in a fixed order and the first one present picks the body class; a Fault
		// maps to EmptyBody. A Body with none of these names, or no Body at all, makes the method
		// return false even if a header was loaded.
		if (b != null) {
			ConfigNode child = b.getChild("sendMessage");
			if (child != null)
				setBody(new Ns3SendMessage());
			else {
				child = b.getChild("sendMessageResponse");
				if (child != null)
					setBody(new Ns3SendMessageResponse());
				else {
					child = b.getChild("notifyMessageReception");
					if (child != null)
						setBody(new Ns2NotifyMessageReception());
					else {
						child = b.getChild("notifyMessageReceptionResponse");
						if (child != null)
							setBody(new Ns2NotifyMessageReceptionResponse());
						else {
							child = b.getChild("notifyMessageDeliveryReceipt");
							if (child != null)
								setBody(new Ns2NotifyDeliveryReceipt());
							else {
								child = b.getChild("notifyMessageDeliveryReceiptResponse");
								if (child != null)
									setBody(new Ns2NotifyDeliveryReceiptResponse());
								else {
									child = b.getChild("Fault");
									if (child != null)
										setBody(new EmptyBody());
								}
							}
						}
					}
				}
			}
			if (child != null) {
				loadBody(child);
				return true;
			}
		}
		return false;
	}
}
