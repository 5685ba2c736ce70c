/*
 * Converts subscription provisioning messages between SOAP XML bytes and body objects. toBytes
 * builds the envelope by hand, choosing the TransactionID prefix from the body node's name and
 * adding MsgType and Version elements to the body before serializing it. fromBytes parses the
 * bytes, takes the TransactionID from Header, picks RequestBodyImpl or ResponseBodyImpl by which
 * child the Body holds, and hands that child to parseBody. Encoding and parse failures are logged
 * only when a debug flag is enabled.
 */
package com.zalrelia.mm7.provision;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.m.subscription.ContentPacket;

public final class TextPacket extends ContentPacket {

    public final byte[] toBytes() {
        StringBuffer buffer;
        buffer = new StringBuffer();

        // Envelope start
        buffer.append("<?xml version=\"1.0\" encoding=\"")
                .append(getEncoding())
                .append("\"?>");
        buffer.append("<soapenv:Envelope")
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">");

        // Header
        buffer.append("<soapenv:Header>");
        // The body node is fetched once here and used again when writing the Body.
        ConfigNode node = getBodyNode();
        if (node != null) {
            String msgType = node.getName();
            if (msgType != null && msgType.length() > 0) {
                // Only the two sync order relation names get a TransactionID; any other body name
                // leaves the header empty.
                if (msgType.equals("SyncOrderRelationReq")) {
                    // SyncOrderRelationReq
                    buffer.append("<s156249:TransactionID")
                            .append(" xmlns:s156249=\"http://www.chinaunicom.com/MSMP/schemas/\"");
                    // An empty or null ID gives a self-closing element, as in the response branch
                    // below.
                    if (transactionId != null && transactionId.length() > 0) {
                        buffer.append(">")
                                .append(escapeXml(transactionId))
                                .append("</s156249:TransactionID>");
                    } else {
                        buffer.append("/>");
                    }
                } else if (msgType.equals("SyncOrderRelationResp")) {
                    // SyncOrderRelationResp
                    buffer.append("<ns2:TransactionID")
                            .append(" xmlns:ns2=\"http://www.chinaunicom.com/MSMP/schemas/\"");
                    if (transactionId != null && transactionId.length() > 0) {
                        buffer.append(">")
                                .append(escapeXml(transactionId))
                                .append("</ns2:TransactionID>");
                    } else {
                        buffer.append("/>");
                    }
                }
            }
        }
        buffer.append("</soapenv:Header>");

        // Body
        buffer.append("<soapenv:Body>");
        // content
        if (node != null) {
            // These elements are added to the body node itself, so they stay on it after toBytes
            // returns.
            node.insertElement(0, "Version",
                    "1.0.0");

            String msgType = node.getName();
            if (msgType != null && msgType.length() > 0) {
                // Both inserts go to index 0, so MsgType, inserted second, ends up first: children
                // A, B become MsgType, Version, A, B.
                node.insertElement(0, "MsgType",
                        msgType);
            }

            buffer.append(node.toXml());
        }
        buffer.append("</soapenv:Body>");

        // Envelope end
        buffer.append("</soapenv:Envelope>");

        byte[] result = null;
        String xmlString = buffer.toString();
        try {
            // If the encoding is rejected, the exception is only logged and null is returned.
            result = xmlString.getBytes(getEncoding());
        } catch (Exception e) {
            if (DebugFlags
                    .isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer(
                        "GeminiProvisionEnvelope",
                        "getXML").appendException(e, false).log();
            }
        }

        return result;
    }

    /**
     * Returns false when the bytes do not parse, there is no root or no Body, or the Body holds
     * neither a request nor a response; otherwise returns the result of parseBody.
     */
    public final boolean fromBytes(byte[] xml) {
        XmlParser parser = new XmlParser();
        if (!parser.parse(xml)) {
            if (DebugFlags
                    .isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer(
                        "GeminiProvisionEnvelope", "setXML")
                        .appendText("fail to load xml !").log();
            }
            return false;
        }

        ConfigNode node = parser.getRoot();
        if (node == null) {
            if (DebugFlags
                    .isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer(
                        "GeminiProvisionEnvelope", "setXML")
                        .appendText("fail to load node !").log();
            }
            return false;
        }

        ConfigNode part;
        part = node.getChild("Header");
        if (part != null) {
            // A Header without TransactionID sets the field to null; a missing Header leaves the
            // old value in place.
            transactionId = part.getString(
                    "\\" + "TransactionID", null);
        }

        part = node.getChild("Body");
        if (part != null) {
            ConfigNode content;
            // SyncOrderRelation Request
            content = part
                    .getChild("SyncOrderRelationReq");
            // The request is checked first, so a Body holding both is treated as a request.
            if (content != null) {
                setBody(new RequestBodyImpl());
            } else {
                // SyncOrderRelation Response
                content = part
                        .getChild("SyncOrderRelationResp");
                if (content != null) {
                    setBody(new ResponseBodyImpl());
                }
            }

            if (content != null) {
                // The body object is set before parseBody runs, so the chosen type is in place
                // when the content is parsed.
                return parseBody(content);
            }
        }

        return false;
    }

    // escapes XML special characters in text content
    private static String escapeXml(String text) {
        // Only &, < and > are replaced, e.g. id<1> becomes id&lt;1&gt;.
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                default:
                    escaped.append(ch);
            }
        }
        return escaped.toString();
    }
}
