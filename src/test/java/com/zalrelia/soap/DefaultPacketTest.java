/*
 * Wraps a SendSmsResponse in a DefaultPacket and parses its bytes with a namespace-aware DOM
 * parser. The result element, found by namespace URI, must hold the value that was set.
 */
package com.zalrelia.soap;

import static org.junit.Assert.assertEquals;

import com.zalrelia.sms.SendSmsResponse;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The sendSms answer of the sbell envelope declares the prefix its body is written with.
 */
public class DefaultPacketTest {

    @Test
    public void sendSmsResponseIsNamespaceWellFormed() throws Exception {
        SendSmsResponse response = new SendSmsResponse();
        response.result = "C7777";
        DefaultPacket packet = new DefaultPacket();
        packet.setBody(response);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getElementsByTagNameNS finds nothing, and a prefix the
        // envelope never declares would go unnoticed. With it, the parse fails on such a prefix.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(packet.toBytes()));
        // The lookup uses the namespace URI and the local name "result", so the test does not
        // depend on which prefix the body uses.
        assertEquals("C7777", document.getElementsByTagNameNS(
                "http://www.chinatelecom.com.cn/schema/ctcc/sms/send/v2_1/local", "result").item(0).getTextContent());
    }
}
