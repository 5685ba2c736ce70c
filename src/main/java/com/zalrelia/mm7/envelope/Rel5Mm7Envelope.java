/*
 * Serializes an MM7 message as a SOAP envelope in the REL-5-MM7-1-2 schema. toBytes writes the XML
 * declaration with getEncoding, then a Header holding a TransactionID marked mustUnderstand. It
 * then writes a Body holding the body node stamped with the MM7 namespace, and encodes the whole
 * string with that same encoding.
 */
package com.zalrelia.mm7.envelope;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.mm7.Mm7Envelope;

public final class Rel5Mm7Envelope extends Mm7Envelope {

    public final byte[] toBytes() {
        StringBuffer buffer;
        buffer = new StringBuffer();

        // header
        buffer.append("<?xml version=\"1.0\" encoding=\"")
                .append(getEncoding())
                .append("\"?>");

        // start
        buffer.append("<soapenv:Envelope")
                .append(" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");

        // transaction id
        buffer.append("<soapenv:Header>");
        buffer.append("<mm7:TransactionID")
                .append(" soapenv:actor=\"http://schemas.xmlsoap.org/soap/actor/next\"")
                .append(" soapenv:mustUnderstand=\"1\"")
                .append(" xmlns:mm7=\"")
                .append("http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-2")
                .append("\"");
        String transactionId = getTransactionId();
        // A null or empty ID still emits a self-closing TransactionID element, so the header is
        // never empty.
        if (transactionId != null && transactionId.length() > 0) {
            buffer.append(">")
                    .append(escapeXml(transactionId))
                    .append("</mm7:TransactionID>");
        } else {
            buffer.append("/>");
        }
        buffer.append("</soapenv:Header>");

        // content
        buffer.append("<soapenv:Body>");
        ConfigNode node = getBodyNode();
        if (node != null) {
            // Sets the default namespace on the body node itself, so the attribute remains on that
            // node after toBytes returns.
            node.setAttribute("xmlns",
                    "http://www.3gpp.org/ftp/Specs/archive/23_series/23.140/schema/REL-5-MM7-1-2");
            buffer.append(node.toXml());
        }
        buffer.append("</soapenv:Body>");

        // end
        buffer.append("</soapenv:Envelope>");

        byte[] result = null;
        String xmlString = buffer.toString();
        try {
            // An encoding name that getBytes rejects lands in the catch, which only prints, so the
            // method then returns null and callers must check for it.
            result = xmlString.getBytes(getEncoding());
        } catch (Exception e) {
            System.out.println("GeminiMM7Envelope.getXML : " + e.getMessage());
            System.out.println("GeminiMM7Envelope.getXML : unexpected exit !");
        }

        return result;
    }

    // escapes XML special characters in text content
    private static String escapeXml(String text) {
        // Replaces only &, < and >, and the result is used only as element text; quotes pass
        // through, e.g. a<b&c becomes a&lt;b&amp;c.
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
