/*
 * Serialises and parses a SOAP envelope for SMS and subscription messages. toBytes writes the
 * envelope text by hand, inserting the header and body nodes held by SoapEnvelopeBase, then
 * encodes it. fromBytes parses the bytes and picks a header class from the header's child element
 * name. It picks a body class from the first recognised body child, then hands each matching
 * subtree to the base class loaders.
 */
package com.zalrelia.m.soap;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.soap.common.EmptyBody;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.sms.parlayx.NotifyMessageDeliveryReceiptBody;
import com.zalrelia.sms.parlayx.NotifyMessageReceptionBody;
import com.zalrelia.sms.parlayx.NotifySmsDeliveryReceiptBody;
import com.zalrelia.sms.parlayx.NotifySmsReceptionBody;
import com.zalrelia.sms.parlayx.SendMessageBody;
import com.zalrelia.sms.parlayx.SendMessageRequestBody;
import com.zalrelia.sms.parlayx.SendSmsLogoBody;
import com.zalrelia.sms.parlayx.SendSmsRequestBody;
import com.zalrelia.sms.parlayx.SendSmsRingtoneBody;
import com.zalrelia.sms.parlayx.SendSmsRingtoneRequestBody;
import com.zalrelia.subscription2.ModifyUserNumberRequest;
import com.zalrelia.subscription2.ModifyUserNumberResponse;
import com.zalrelia.subscription2.SubscriptionUpdateNotifyRequest;
import com.zalrelia.subscription2.SubscriptionUpdateNotifyResponse;
import com.zalrelia.subscription2.WithdrawSubscriptionRequest;
import com.zalrelia.subscription2.WithdrawSubscriptionResponse;

public final class SoapEnvelope extends SoapEnvelopeBase
{
    /**
     * The same encoding name goes into the XML declaration and into the byte conversion, so the
     * declared and actual encodings agree. If the conversion fails, the method returns null and
     * does not throw.
     */
    public final byte[] toBytes()
    {
        final StringBuffer xmlString = new StringBuffer();
        
        xmlString.append("<?xml version=\"1.0\" encoding=\"")
            .append(getEncoding())
            .append("\"?>");
        
        // Namespace prefixes are declared once on the root element, so they are in scope for the
        // header and body XML added below.
        xmlString.append("<SOAP-ENV:Envelope")
            .append(" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"")
            .append(" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"")
            .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
            .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
            .append(" xmlns:m=\"http://type.schema.sp-ismp.cnc.com\"")
            .append(">");
        
        final ConfigNode headerNode = getHeaderNode();
        // Without a header node, a self-closing Header element is still written, so the envelope
        // always contains a Header.
        if(headerNode != null) {
            xmlString.append("<SOAP-ENV:Header>");
            xmlString.append(headerNode.toXml());
            xmlString.append("</SOAP-ENV:Header>");
        }
        else {
            xmlString.append("<SOAP-ENV:Header />");
        }
        
        xmlString.append("<SOAP-ENV:Body>");
        
        final ConfigNode bodyNode = getBodyNode();
        // A missing body node gives an empty Body element, not an error.
        if(bodyNode != null)
            xmlString.append(bodyNode.toXml());
        
        xmlString.append("</SOAP-ENV:Body>");
        
        xmlString.append("</SOAP-ENV:Envelope>");
        
        final String xmlStr = xmlString.toString();
        
        try {
            // getBytes throws UnsupportedEncodingException for an encoding name the JVM does not
            // know, and that exception is handled by the catch below.
            return xmlStr.getBytes(getEncoding());
        }
        catch(Exception ex) {
            // Logging depends on this debug flag, so the caller learns of the failure only through
            // the null return.
            if(DebugFlags.isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer("CSAPIEnvelope", "getXML")
                    .exception(ex, false).flush();
            }
            
            return null;
        }
    }
    
    // Parses the envelope; header and body types are chosen by element name.
    public final boolean fromBytes(byte[] xmlBuf)
    {
        final XmlParser parser = new XmlParser();
        
        // Unparseable input returns false before any envelope state is changed.
        if(!parser.load(xmlBuf)) {
            if(DebugFlags.isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer("CSAPIEnvelope", "setXML")
                    .text("fail to load xml !").flush();
            }
            
            return false;
        }
        
        final ConfigNode envBase = parser.getRoot();
        if(envBase == null) {
            if(DebugFlags.isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer("CSAPIEnvelope", "setXML")
                    .text("fail to load node !").flush();
            }
            
            return false;
        }
        
        // The encoding is read from the root node, and an absent or empty value leaves the current
        // encoding unchanged.
        String encoding = envBase.getString("encoding", null);
        if(encoding != null && encoding.length() > 0)
            setEncoding(encoding);
        
        ConfigNode headerNode = envBase.getChild("Header");
        // The header is optional. NotifySOAPHeader is tried before SecurityHeader, so it wins when
        // both are present, and any other header child is ignored with no header set.
        if(headerNode != null) {
            
            ConfigNode tmpHdr = headerNode.getChild("NotifySOAPHeader");
            if(tmpHdr != null)
                setHeader(new NotifySoapHeader());
            else {
                
                tmpHdr = headerNode.getChild("SecurityHeader");
                if(tmpHdr != null)
                    setHeader(new SecurityHeader());
            }
            
            // tmpHdr is the node whose name selected the header class, so the loader receives the
            // matching subtree.
            if(tmpHdr != null)
                loadHeader(tmpHdr);
        }
        
        ConfigNode bodyNode = envBase.getChild("Body");
        if(bodyNode != null) {
            
            ConfigNode reqRespNode;
            
            // Each test both assigns and checks reqRespNode, so the first name matched in this
            // order wins. If nothing matches, including Fault, reqRespNode stays null. A Fault
            // element is loaded into an EmptyBody.
            if((reqRespNode = bodyNode.getChild("sendSms")) != null)
                setBody(new SendSmsRequestBody());
            else if((reqRespNode = bodyNode.getChild("sendSmsResponse")) != null)
                setBody(new SendMessageBody());
            else if((reqRespNode = bodyNode.getChild("sendSmsLogo")) != null)
                setBody(new SendMessageRequestBody());
            else if((reqRespNode = bodyNode.getChild("sendSmsLogoResponse")) != null)
                setBody(new SendSmsLogoBody());
            else if((reqRespNode = bodyNode.getChild("sendSmsRingtone")) != null)
                setBody(new SendSmsRingtoneRequestBody());
            else if((reqRespNode = bodyNode.getChild("sendSmsRingtoneResponse")) != null)
                setBody(new SendSmsRingtoneBody());
            else if((reqRespNode = bodyNode.getChild("notifySmsReception")) != null)
                setBody(new NotifyMessageReceptionBody());
            else if((reqRespNode = bodyNode.getChild("notifySmsReceptionResponse")) != null)
                setBody(new NotifyMessageDeliveryReceiptBody());
            else if((reqRespNode = bodyNode.getChild("notifySmsDeliveryReceipt")) != null)
                setBody(new NotifySmsReceptionBody());
            else if((reqRespNode = bodyNode.getChild("notifySmsDeliveryReceiptResponse")) != null)
                setBody(new NotifySmsDeliveryReceiptBody());
            else if((reqRespNode = bodyNode.getChild("subscriptionUpdateNotifyRequest")) != null)
                setBody(new SubscriptionUpdateNotifyRequest());
            else if((reqRespNode = bodyNode.getChild("subscriptionUpdateNotifyResponse")) != null)
                setBody(new SubscriptionUpdateNotifyResponse());
            else if((reqRespNode = bodyNode.getChild("modifyUserNumberRequest")) != null)
                setBody(new ModifyUserNumberRequest());
            else if((reqRespNode = bodyNode.getChild("modifyUserNumberResponse")) != null)
                setBody(new ModifyUserNumberResponse());
            else if((reqRespNode = bodyNode.getChild("withdrawSubscriptionRequest")) != null)
                setBody(new WithdrawSubscriptionRequest());
            else if((reqRespNode = bodyNode.getChild("withdrawSubscriptionResponse")) != null)
                setBody(new WithdrawSubscriptionResponse());
            else if((reqRespNode = bodyNode.getChild("Fault")) != null)
                setBody(new EmptyBody());
            
            // Success requires a recognised body element. A false result can still leave the
            // encoding and header already set from this input.
            if(reqRespNode != null) {
                loadBody(reqRespNode);
                return true;
            }
        }
        
        // Reached when there is no Body or none of its children is recognised.
        return false;
    }
}
