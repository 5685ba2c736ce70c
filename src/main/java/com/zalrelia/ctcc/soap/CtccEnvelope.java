/*
 * Converts a SOAP envelope for the telecom messaging and subscription interfaces to and from
 * bytes. toBytes writes the XML declaration and an Envelope root whose namespace declarations
 * depend on the body element's name. It then adds the optional header and the body, and encodes
 * the text with the envelope's encoding. fromBytes parses bytes into a ConfigNode tree and takes
 * the encoding from the root. It then picks a header class and a body class by the name of the
 * first recognised child element, and hands the matched nodes to loadHeader and loadBody. Both
 * methods work through the encoding, header and body accessors inherited from SoapEnvelopeBase.
 */
package com.zalrelia.ctcc.soap;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.config.XmlParser;
import com.zalrelia.soap.common.EmptyBody;
import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.subscription.NotifyManagementInfoRequest;
import com.zalrelia.subscription.NotifyManagementInfoResponse;
import com.zalrelia.subscription.OrderRelationUpdateNotifyRequest;
import com.zalrelia.subscription.OrderRelationUpdateNotifyResponse;
import com.zalrelia.subscription.ServiceConsumeNotifyRequest;
import com.zalrelia.subscription.ServiceConsumeNotifyResponse;
import com.zalrelia.subscription.SpWithdrawSubscriptionRequest;
import com.zalrelia.subscription.SpWithdrawSubscriptionReturn;
import com.zalrelia.m.g.messaging.NotifyDeliveryReceipt;
import com.zalrelia.m.g.messaging.NotifyDeliveryReceiptResponse;
import com.zalrelia.m.g.messaging.NotifyMessageReception;
import com.zalrelia.m.g.messaging.NotifyMessageReceptionResponse;
import com.zalrelia.m.g.messaging.SendMessage;
import com.zalrelia.m.g.messaging.SendMessageResponse;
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

/**
 * 电信规范中定义的 SOAP 消息的信封类(即 SOAP 消息)
 */
public final class CtccEnvelope extends SoapEnvelopeBase
{
    /**
     * Builds the whole document as one string and returns it encoded with getEncoding(). It
     * returns null when that encoding step fails, so callers must check for null before using the
     * bytes.
     */
    public final byte[] toBytes(  )
    {
        // 构造 XML 文档内容
        StringBuffer buffer = new StringBuffer(  );

        // The same encoding name goes into this declaration and into getBytes below, so the
        // declared encoding and the actual byte encoding agree.
        buffer.append( "<?xml version=\"1.0\" encoding=\"" ).append( getEncoding(  ) ).append( "\"?>" );

        // The four standard SOAP and XML Schema prefixes are always declared. The start tag is
        // left open here so that body-specific declarations can still be appended before it is
        // closed.
        buffer.append( "<SOAP-ENV:Envelope" ).
        append( " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"" ).
        append( " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"" ).
        append( " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" ).
        append( " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"" );

        // node is kept beyond the namespace choice because the body is serialised from this same
        // node further down.
        ConfigNode node = null;
        String caption = null;

        // Extra declarations are added only for a non-null body with a non-empty name. With no
        // body, or with a name that no branch matches, the root carries only the four standard
        // prefixes.
        if( ( ( node = getBodyNode(  ) ) != null ) &&
                ( ( caption = node.getName(  ) ) != null ) &&
                ( caption.length(  ) > 0 ) )
        {
            // Branches match the exact local name, and a request and its response share one set of
            // declarations. Example: a body named "sendSmsResponse" gets comm3 for the common
            // schema plus sms1 for the sms send schema.
            if( caption.equals( "sendSms" ) || caption.equals( "sendSmsResponse" ) )
            {
                buffer.append( " xmlns:comm3=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\"" ).
                append( " xmlns:sms1=\"http://www.chinatelecom.com.cn/schema/ctcc/sms/send/v2_1/local\"" );
            }
            else if( caption.equals( "sendSmsLogo" ) || caption.equals( "sendSmsLogoResponse" ) )
            {
                buffer.append( " xmlns:comm3=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\"" ).
                append( " xmlns:sms1=\"http://www.chinatelecom.com.cn/schema/ctcc/sms/send/v2_1/local\"" );
            }
            else if( caption.equals( "sendSmsRingtone" ) || caption.equals( "sendSmsRingtoneResponse" ) )
            {
                // Logo and ringtone bodies declare exactly the same comm3 and sms1 pair as plain
                // sendSms.
                buffer.append( " xmlns:comm3=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\"" ).
                append( " xmlns:sms1=\"http://www.chinatelecom.com.cn/schema/ctcc/sms/send/v2_1/local\"" );
            }
            else if( caption.equals( "sendMessage" ) || caption.equals( "sendMessageResponse" ) )
            {
                // sendMessage bodies bind mm1 to the multimedia send schema instead of declaring
                // sms1.
                buffer.append( " xmlns:comm3=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\"" ).
                append( " xmlns:mm1=\"http://www.chinatelecom.com.cn/schema/ctcc/multimedia_messaging/send/v2_2/local\"" );
            }
            else if( caption.equals( "notifySmsReception" ) || caption.equals( "notifySmsReceptionResponse" ) )
            {
                // Inbound SMS notifications and their responses bind sms7 to the sms notification
                // schema.
                buffer.append( " xmlns:comm3=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\"" ).
                append( " xmlns:sms7=\"http://www.chinatelecom.com.cn/schema/ctcc/sms/notification/v2_1/local\"" );
            }
            else if( caption.equals( "notifySmsDeliveryReceipt" ) || caption.equals( "notifySmsDeliveryReceiptResponse" ) )
            {
                buffer.append( " xmlns:comm3=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\"" ).
                append( " xmlns:sms7=\"http://www.chinatelecom.com.cn/schema/ctcc/sms/notification/v2_1/local\"" );
            }
            else if( caption.equals( "notifyMessageReception" ) || caption.equals( "notifyMessageReceptionResponse" ) )
            {
                // Multimedia notifications bind mm7; comm3 is declared in every branch up to this
                // point.
                buffer.append( " xmlns:comm3=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\"" ).
                append( " xmlns:mm7=\"http://www.chinatelecom.com.cn/schema/ctcc/multimedia_messaging/notification/v2_2/local\"" );
            }
            else if( caption.equals( "notifyMessageDeliveryReceipt" ) || caption.equals( "notifyMessageDeliveryReceiptResponse" ) )
            {
                buffer.append( " xmlns:comm3=\"http://www.chinatelecom.com.cn/schema/ctcc/common/v2_1\"" ).
                append( " xmlns:mm7=\"http://www.chinatelecom.com.cn/schema/ctcc/multimedia_messaging/notification/v2_2/local\"" );
            }
            else if( caption.equals( "spWithdrawSubscriptionReq" ) || caption.equals( "serviceConsumeNotifyReq" ) ||
                caption.equals( "notifyManagementInfoReq" ) || caption.equals( "orderRelationUpdateNotifyReq" ) ||
                caption.equals( "serviceConsumeNotifyReqPara" ) )
            {
                // Subscription request names, including serviceConsumeNotifyReqPara, bind ns2 to
                // the req URI, ns3 to the rsp URI and ns1 to the base sp URI.
                buffer.append( " xmlns:ns2=\"http://req.sp.ismp.chinatelecom.com\"" ).
                append( " xmlns:ns3=\"http://rsp.sp.ismp.chinatelecom.com\"" ).
                append( " xmlns:ns1=\"http://sp.ismp.chinatelecom.com\"" );
            }
            else if( caption.equals( "spWithdrawSubscriptionReqPara" ) )
            {
                // ns1 and ns3 swapped, as soap/DefaultPacket declares them for the ns3 prefix of
                // SpWithdrawSubscriptionRequest.
                buffer.append( " xmlns:ns2=\"http://req.sp.ismp.chinatelecom.com\"" ).
                append( " xmlns:ns1=\"http://rsp.sp.ismp.chinatelecom.com\"" ).
                append( " xmlns:ns3=\"http://sp.ismp.chinatelecom.com\"" );
            }
        	else if( caption.equals( "spWithdrawSubscriptionReturn" ) || caption.equals( "serviceConsumeNotifyReturn" ) ||
                    caption.equals( "notifyManagementInfoReturn" ) || caption.equals( "orderRelationUpdateNotifyReturn" ) )
            {
                // For the four Return names, ns2 and ns1 are both bound to the same rsp URI, so
                // either prefix resolves to it.
                buffer.append( " xmlns:ns2=\"http://rsp.sp.ismp.chinatelecom.com\"" ).
                append( " xmlns:ns1=\"http://rsp.sp.ismp.chinatelecom.com\"" );
            }
        }

        // Closes the Envelope start tag, so every namespace declaration must already have been
        // appended by this point.
        buffer.append( '>' );

        ConfigNode header = null;

        // The Header element is emitted only when a header is set, while the Body element below is
        // always emitted and is left empty when there is no body.
        if( ( header = getHeaderNode(  ) ) != null )
        {
            buffer.append( "<SOAP-ENV:Header>" );

            // The header node's own XML is nested unchanged inside SOAP-ENV:Header.
            buffer.append( header.toXml(  ) );

            buffer.append( "</SOAP-ENV:Header>" );
        }

        buffer.append( "<SOAP-ENV:Body>" );

        // A body whose name is empty is still serialised here, just without any of the extra
        // declarations.
        if( node != null )
            buffer.append( node.toXml(  ) );

        buffer.append( "</SOAP-ENV:Body>" );

        buffer.append( "</SOAP-ENV:Envelope>" );

        String xml = buffer.toString(  );

        try
        {
            // getBytes throws for an encoding name the platform does not support, and that
            // exception or any other is caught below.
            return xml.getBytes( getEncoding(  ) );
        }
        catch( Exception e )
        {
            // The exception is logged only when this debug flag is enabled; otherwise it is
            // dropped and the method falls through to return null.
            if( DebugFlags.isEnabled( -9219431387180826624L ) )
                SimpleLog.newBuffer( "CTCCEnvelope", "getXML" ).exception( e, false ).write(  );
        }

        return null;
    }

    // 装载XML文档
    public final boolean fromBytes( byte[] xml )
    {
        // Returns true only when a Body with a recognised child was found and passed to loadBody.
        // A failed parse, a missing root, or a Body with no known child all give false.
        XmlParser parser = new XmlParser(  );

        // A parse failure is logged under the debug flag and ends the load before the encoding,
        // header or body are touched.
        if( !parser.load( xml ) )
        {
            if( DebugFlags.isEnabled( -9219431387180826624L ) )
                SimpleLog.newBuffer( "CTCCEnvelope", "setXML" ).message( "fail to load xml !" ).write(  );

            return false;
        }

        ConfigNode node = null;

        // A parser that loads but yields no root is treated the same way as a parse failure.
        if( ( node = parser.getRoot(  ) ) == null )
        {
            if( DebugFlags.isEnabled( -9219431387180826624L ) )
                SimpleLog.newBuffer( "CTCCEnvelope", "setXML" ).message( "fail to load node !" ).write(  );

            return false;
        }

        String encoding = null;

        // The encoding is replaced only by a non-empty value, so a document without one keeps the
        // encoding that was already set.
        if( ( encoding = node.getString( "encoding", null ) ) != null &&
                encoding.length(  ) > 0 )
        {
            setEncoding( encoding );
        }

        ConfigNode sNode = null;
        ConfigNode header = null;

        // Header is optional. NotifySOAPHeader is checked before RequestSOAPHeader, so a header
        // that holds both is read as a notify header.
        if( ( header = node.getChild( "Header" ) ) != null )
        {
            if( ( sNode = header.getChild( "NotifySOAPHeader" ) ) != null )
                setHeader( new NotifySoapHeader(  ) );
            else if( ( sNode = header.getChild( "RequestSOAPHeader" ) ) != null )
                setHeader( new RequestSoapHeader(  ) );

            // A Header whose child matches neither name calls setHeader not at all, leaving any
            // previously set header in place and sNode null.
            if( sNode != null )
                loadHeader( sNode );
        }

        ConfigNode body = null;

        // Each test reassigns sNode, so after the chain sNode holds the first matching child in
        // this order. It is null when nothing matches, because the final test against Fault also
        // assigns it. Example: a Body holding both sendSms and sendSmsResponse is read as
        // SendSms2.
        if( ( body = node.getChild( "Body" ) ) != null )
        {
            if( ( sNode = body.getChild( "sendSms" ) ) != null )
                setBody( new SendSms2(  ) );
            else if( ( sNode = body.getChild( "sendSmsResponse" ) ) != null )
                setBody( new SendSmsResponse(  ) );
            else if( ( sNode = body.getChild( "sendMessage" ) ) != null )
                setBody( new SendMessage(  ) );
            else if( ( sNode = body.getChild( "sendMessageResponse" ) ) != null )
                setBody( new SendMessageResponse(  ) );
            else if( ( sNode = body.getChild( "sendSmsLogo" ) ) != null )
                setBody( new SendSmsLogo(  ) );
            else if( ( sNode = body.getChild( "sendSmsLogoResponse" ) ) != null )
                setBody( new SendSmsLogoResponse(  ) );
            else if( ( sNode = body.getChild( "sendSmsRingtone" ) ) != null )
                setBody( new SendSmsRingtone(  ) );
            else if( ( sNode = body.getChild( "sendSmsRingtoneResponse" ) ) != null )
                setBody( new SendSmsRingtoneResponse(  ) );
            else if( ( sNode = body.getChild( "notifySmsReception" ) ) != null )
                setBody( new NotifySmsReception2(  ) );
            else if( ( sNode = body.getChild( "notifySmsReceptionResponse" ) ) != null )
                setBody( new NotifySmsReceptionResponse(  ) );
            else if( ( sNode = body.getChild( "notifySmsDeliveryReceipt" ) ) != null )
                setBody( new NotifySmsDeliveryReceipt2(  ) );
            else if( ( sNode = body.getChild( "notifySmsDeliveryReceiptResponse" ) ) != null )
                setBody( new NotifySmsDeliveryReceiptResponse(  ) );
            else if( ( sNode = body.getChild( "notifyMessageReception" ) ) != null )
                setBody( new NotifyMessageReception(  ) );
            else if( ( sNode = body.getChild( "notifyMessageReceptionResponse" ) ) != null )
                setBody( new NotifyMessageReceptionResponse(  ) );
            else if( ( sNode = body.getChild( "notifyMessageDeliveryReceipt" ) ) != null )
                setBody( new NotifyDeliveryReceipt(  ) );
            else if( ( sNode = body.getChild( "notifyMessageDeliveryReceiptResponse" ) ) != null )
                setBody( new NotifyDeliveryReceiptResponse(  ) );
            else if( ( sNode = body.getChild( "serviceConsumeNotifyReq" ) ) != null )
                setBody( new ServiceConsumeNotifyRequest(  ) );
            else if( ( sNode = body.getChild( "serviceConsumeNotifyReturn" ) ) != null )
                setBody( new ServiceConsumeNotifyResponse(  ) );
            else if( ( sNode = body.getChild( "notifyManagementInfoReq" ) ) != null )
                setBody( new NotifyManagementInfoRequest(  ) );
            else if( ( sNode = body.getChild( "notifyManagementInfoReturn" ) ) != null )
                setBody( new NotifyManagementInfoResponse(  ) );
            else if( ( sNode = body.getChild( "orderRelationUpdateNotifyReq" ) ) != null )
                setBody( new OrderRelationUpdateNotifyRequest(  ) );
            else if( ( sNode = body.getChild( "orderRelationUpdateNotifyReturn" ) ) != null )
                setBody( new OrderRelationUpdateNotifyResponse(  ) );
            else if( ( sNode = body.getChild( "spWithdrawSubscriptionReq" ) ) != null )
                setBody( new SpWithdrawSubscriptionRequest(  ) );
            else if( ( sNode = body.getChild( "spWithdrawSubscriptionReturn" ) ) != null )
                setBody( new SpWithdrawSubscriptionReturn(  ) );
            else if( ( sNode = body.getChild( "Fault" ) ) != null )
                setBody( new EmptyBody(  ) );

            // Header state set above stays in effect even when this method returns false. For
            // example, a document with a NotifySOAPHeader but no Body leaves the notify header
            // installed.
            if( sNode != null )
            {
                // loadBody receives only the matched child element, not the surrounding Body,
                // after setBody has chosen the body class.
                loadBody( sNode );

                return true;
            }
        }

        // Reached when Body is absent, or when it has none of the listed children.
        return false;
    }
};
