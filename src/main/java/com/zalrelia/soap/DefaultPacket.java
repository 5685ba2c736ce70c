/*
 * Converts a SOAP envelope to and from bytes, choosing namespace declarations on the way out and
 * the concrete header and body classes on the way in, both by element name. toBytes builds the
 * envelope text by hand around the header and body nodes supplied by the base class, then encodes
 * it with the envelope's encoding. fromBytes parses the bytes into a node tree, applies any
 * encoding value found on the root, then installs and loads a header and a body whose classes are
 * picked from fixed name lists. Both methods recognise the same twenty body names, and fromBytes
 * also accepts Fault, so a new body type needs a branch in each method.
 */
package com.zalrelia.soap;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.soap.common.EmptyBody;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.soap.send.SendMessageRequest;
import com.zalrelia.soap.send.SendMessageResponse;
import com.zalrelia.sms.NotifySmsDeliveryReceipt2;
import com.zalrelia.sms.NotifySmsDeliveryReceiptResponse;
import com.zalrelia.sms.NotifySmsReception2;
import com.zalrelia.sms.NotifySmsReceptionResponse;
import com.zalrelia.sms.SendSms2;
import com.zalrelia.sms.SendSmsLogo;
import com.zalrelia.sms.SendSmsLogoResponse;
import com.zalrelia.sms.SendSmsResponse;
import com.zalrelia.sms.SendSmsRingtone;
import com.zalrelia.sms.SendSmsRingtoneResponse;
import com.zalrelia.cuc.NotifySoapHeader;
import com.zalrelia.cuc.RequestSoapHeader;
import com.zalrelia.subscription.NotifyManagementInfoRequest;
import com.zalrelia.subscription.NotifyManagementInfoResponse;
import com.zalrelia.subscription.OrderRelationUpdateNotifyRequest;
import com.zalrelia.subscription.OrderRelationUpdateNotifyResponse;
import com.zalrelia.subscription.ServiceConsumeNotifyRequest;
import com.zalrelia.subscription.ServiceConsumeNotifyResponse;
import com.zalrelia.subscription.SpWithdrawSubscriptionRequest;
import com.zalrelia.subscription.SpWithdrawSubscriptionReturn;

/**
 * 封装了使用Default协议下的SoapMessage消息实体类<br>
 */
public final class DefaultPacket extends SoapEnvelopeBase
{
    /**
     * 将内容（包括SOAP头）格式化为一个字节序列 <br>
     * 
     * @return byte[] 对象对应的<b>二进制</b>形式
     */
    public final byte[] toBytes()
    {
        // The whole document is built as one string and encoded once at the end, so a failed
        // encoding cannot leave a half-written result.
        StringBuffer str = new StringBuffer();
        // The declared encoding comes from getEncoding, the same value passed to getBytes below,
        // so the XML declaration always names the charset actually used for the bytes.
        str.append("<?xml version=\"1.0\"").append(" encoding=\"").append(this.getEncoding()).append("\"?>");

        // These four declarations are written for every body. Any body-specific declarations are
        // appended after them, and the start tag is closed only once that choice is made.
        str.append("<SOAP-ENV:Envelope").append(" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"")
                .append(" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");

        // special namespace define for some soap body
        ConfigNode body = this.getBodyNode();
        // With no body, or a body whose name is null or empty, no extra declarations are added.
        // The Body element is still written, but it is left empty.
        if ((body != null)) {
            String name = body.getName();
            if ((name != null) && (name.length() > 0)) {
                // The names must match exactly. A name that is in none of these lists still
                // produces a valid envelope, but its prefixes stay undeclared.
                if (name.equals("sendSms") || name.equals("sendSmsResponse") || name.equals("sendSmsLogo")
                        || name.equals("sendSmsLogoResponse") || name.equals("sendSmsRingtone")
                        || name.equals("sendSmsRingtoneResponse"))// send sms
                {
                    // The six SMS send names all share the tns and sms1 bindings.
                    str.append(" xmlns:tns=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\"").append(
                            " xmlns:sms1=\"http://www.chinatelecom.com.cn/schema/ctcc/sms/send/v2_1/local\"");
                } else if (name.equals("sendMessage") || name.equals("sendMessageResponse")) // for MMS
                {
                    // ns2 is the prefix that SendMessageRequest and SendMessageResponse put on
                    // their child elements, and this binding is what resolves it.
                    str.append(" xmlns:tns=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\"").append(
                            " xmlns:ns2=\"http://www.chinatelecom.com.cn/schema/ctcc/multimedia_messaging/send/v2_2/local\"");
                } else if (name.equals("notifySmsReception") || name.equals("notifySmsReceptionResponse")
                        || name.equals("notifySmsDeliveryReceipt") || name.equals("notifySmsDeliveryReceiptResponse")) {
                    // The SMS reception and delivery-receipt notifications and their responses use
                    // tns and sms7.
                    str.append(" xmlns:tns=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\"").append(
                            " xmlns:sms7=\"http://www.chinatelecom.com.cn/schema/ctcc/sms/notification/v2_1/local\"");
                } else if (name.equals("serviceConsumeNotifyReqPara") || name.equals("serviceConsumeNotifyReturn")
                        || name.equals("notifyManagementInfoReq") || name.equals("notifyManagementInfoReturn")
                        || name.equals("orderRelationUpdateNotifyReq") || name.equals("orderRelationUpdateNotifyReturn")) {
                    // In this group ns2 is the request namespace, ns3 the response namespace and
                    // ns1 the base one. The request classes prefix their children ns2 and the
                    // responses ns3. NotifyManagementInfoRequest also uses ns1 to ns3 from here,
                    // but it declares ns4 on its own node because ns4 is not declared here.
                    str.append(" xmlns:ns2=\"http://req.sp.ismp.chinatelecom.com\"").append(
                            " xmlns:ns3=\"http://rsp.sp.ismp.chinatelecom.com\"").append(
                            " xmlns:ns1=\"http://sp.ismp.chinatelecom.com\"");

                } else if (name.equals("spWithdrawSubscriptionReqPara") || name.equals("spWithdrawSubscriptionReturn")) {
                    // ns1 and ns3 are bound the other way round from the branch above, with ns1 as
                    // the response namespace and ns3 as the base one. The ns3 and ns2 prefixes
                    // used by SpWithdrawSubscriptionRequest resolve through these bindings, so
                    // changing them changes where its elements land.
                    str.append(" xmlns:ns2=\"http://req.sp.ismp.chinatelecom.com\"").append(
                            " xmlns:ns1=\"http://rsp.sp.ismp.chinatelecom.com\"").append(
                            " xmlns:ns3=\"http://sp.ismp.chinatelecom.com\"");
                }
            }
        }

        // The start tag is closed only here, after every declaration has been appended.
        str.append('>');

        // Header
        ConfigNode header = this.getHeaderNode();
        // The Header wrapper is written only when a header node exists, while the Body wrapper is
        // written every time.
        if (header != null) {
            str.append("<SOAP-ENV:Header>");
            str.append(header.toXmlString());
            str.append("</SOAP-ENV:Header>");
        }

        // Body
        str.append("<SOAP-ENV:Body>");
        if (body != null) {
            str.append(body.toXmlString());
        }
        str.append("</SOAP-ENV:Body>");

        str.append("</SOAP-ENV:Envelope>");

        String strXML = str.toString();

        try {
            // If the encoding name is not supported, getBytes throws. The exception is caught
            // below and the method falls through to return null, so callers must handle a null
            // result.
            return strXML.getBytes(this.getEncoding());
        } catch (Exception ex) {
            // The failure is logged only when this debug flag is enabled; otherwise it is silent
            // apart from the null return.
            if (DebugFlags.isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer("SBELLEnvelope", "getXML").addException(ex, false).write();
            }
        }

        return null;
    }

    /**
     * 将一个字节序列格式化为类或类的继承子类 <br>
     * 
     * @param xmldata
     *            <b>二进制</b>形式的数据
     * @return boolean 成功或失败
     */
    public final boolean fromBytes(byte[] xmldata)
    {
        // A parse failure returns false before any state on this envelope is changed.
        XmlParser parser = new XmlParser();
        if (!parser.parse(xmldata)) {
            if (DebugFlags.isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer("SBELLEnvelope", "setXML").addText("fail to load xml !").write();
            }

            return false;
        }

        // A root node is required; a successful parse that yields no root also returns false.
        ConfigNode root = parser.getRoot();
        if (root == null) {
            if (DebugFlags.isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer("SBELLEnvelope", "setXML").addText("fail to load node !").write();
            }
            return false;
        }

        // try to get encoding type
        String encode = root.getString("encoding", null);
        // A missing or empty encoding value keeps the current encoding. It is applied before the
        // body is checked, so a later false return still leaves it changed.
        if ((encode != null) && (encode.length() > 0)) {
            this.setEncoding(encode);
        }

        // parse header
        ConfigNode headerNode = root.getChild("Header");
        // The Header is optional. NotifySOAPHeader wins when both header types are present. A
        // Header containing neither leaves the current header untouched and is not treated as an
        // error.
        if (headerNode != null) {
            ConfigNode child = headerNode.getChild("NotifySOAPHeader");
            if (child != null) {
                this.setHeader(new NotifySoapHeader());
            } else {
                child = headerNode.getChild("RequestSOAPHeader");
                if (child != null) {
                    this.setHeader(new RequestSoapHeader());
                }
            }

            // child is non-null here only when one of the two header types was installed just
            // above, so loadHeader always receives an element that matches the installed header
            // class.
            if (child != null) {
                this.loadHeader(child);
            }
        }

        // parse body
        ConfigNode bodyNode = root.getChild("Body");
        // Unlike the Header, the Body element is required; without it the method returns false.
        if (bodyNode != null) {
            ConfigNode child;
            // Each condition assigns child, and the first name found in this fixed order wins. For
            // example, a Body holding both notifySmsReception and notifySmsReceptionResponse
            // becomes NotifySmsReception2. The concrete class is installed first, and then the
            // same matched element is passed to loadBody.
            if ((child = bodyNode.getChild("sendSms")) != null) // send sms
            {
                this.setBody(new SendSms2());
            } else if ((child = bodyNode.getChild("sendSmsResponse")) != null) {
                this.setBody(new SendSmsResponse());
            } else if ((child = bodyNode.getChild("sendMessage")) != null) // send MMS
            {
                this.setBody(new SendMessageRequest());
            } else if ((child = bodyNode.getChild("sendMessageResponse")) != null) {
                this.setBody(new SendMessageResponse());
            } else if ((child = bodyNode.getChild("sendSmsLogo")) != null) // send sms
            {
                this.setBody(new SendSmsLogo());
            } else if ((child = bodyNode.getChild("sendSmsLogoResponse")) != null) {
                this.setBody(new SendSmsLogoResponse());
            } else if ((child = bodyNode.getChild("sendSmsRingtone")) != null) // send sms
            {
                this.setBody(new SendSmsRingtone());
            } else if ((child = bodyNode.getChild("sendSmsRingtoneResponse")) != null) {
                this.setBody(new SendSmsRingtoneResponse());
            } else if ((child = bodyNode.getChild("notifySmsReception")) != null) {
                this.setBody(new NotifySmsReception2());
            } else if ((child = bodyNode.getChild("notifySmsReceptionResponse")) != null) {
                this.setBody(new NotifySmsReceptionResponse());
            } else if ((child = bodyNode.getChild("notifySmsDeliveryReceipt")) != null) {
                this.setBody(new NotifySmsDeliveryReceipt2());
            } else if ((child = bodyNode.getChild("notifySmsDeliveryReceiptResponse")) != null) {
                this.setBody(new NotifySmsDeliveryReceiptResponse());
            } else if ((child = bodyNode.getChild("serviceConsumeNotifyReqPara")) != null) {
                this.setBody(new ServiceConsumeNotifyRequest());
            } else if ((child = bodyNode.getChild("serviceConsumeNotifyReturn")) != null) {
                this.setBody(new ServiceConsumeNotifyResponse());
            } else if ((child = bodyNode.getChild("notifyManagementInfoReq")) != null) {
                this.setBody(new NotifyManagementInfoRequest());
            } else if ((child = bodyNode.getChild("notifyManagementInfoReturn")) != null) {
                this.setBody(new NotifyManagementInfoResponse());
            } else if ((child = bodyNode.getChild("orderRelationUpdateNotifyReq")) != null) {
                this.setBody(new OrderRelationUpdateNotifyRequest());
            } else if ((child = bodyNode.getChild("orderRelationUpdateNotifyReturn")) != null) {
                this.setBody(new OrderRelationUpdateNotifyResponse());
            } else if ((child = bodyNode.getChild("spWithdrawSubscriptionReqPara")) != null) {
                this.setBody(new SpWithdrawSubscriptionRequest());
            } else if ((child = bodyNode.getChild("spWithdrawSubscriptionReturn")) != null) {
                this.setBody(new SpWithdrawSubscriptionReturn());
            } else if ((child = bodyNode.getChild("Fault")) != null) // if error
            {
                // Fault is checked last and gets an EmptyBody, but the Fault element itself is
                // still handed to loadBody.
                this.setBody(new EmptyBody());
            }

            // A Body with no recognised child leaves child null, so the method returns false. The
            // encoding and header already applied are not rolled back in that case.
            if (child != null) {
                this.loadBody(child);
            } else {
                // fail to find body's specified element
                return false;
            }
        } else {
            // fail to find Body element
            return false;
        }

        // True means a Body child was recognised and handed to loadBody.
        return true;
    }
}
