/*
 * Adapts the shared Parlay gateway to a flavour that handles SMS, sending multimedia messages and
 * subscription notifications. Each request builder wraps a new payload in a BasicMessageWrapper
 * and passes it to the matching mapper or handler, returning null when that step reports false.
 * Transmitter and receiver sessions are SPAPISession objects named and placed by their flags.
 * Replies use ExtendedMessageWrapper, and each response getter returns a new response object.
 */
package com.zalrelia.parlay;

import com.zalrelia.HexFormat;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.http.BasicMessageWrapper;
import com.zalrelia.http.ExtendedMessageWrapper;
import com.zalrelia.http.MessageWrapper;
import com.zalrelia.i.parlay.handler.ParlaySendMmsRequestBuilder;
import com.zalrelia.m.g.messaging.SendMessageResponse;
import com.zalrelia.m.g.subscription.BaseResponse;
import com.zalrelia.m.g.subscription.SpSoapMessage;
import com.zalrelia.message.convert.parlay.ParlayManagementInfoRequestHandler;
import com.zalrelia.message.convert.parlay.ParlayMessageReader;
import com.zalrelia.message.convert.parlay.ParlayOrderRelationRequestHandler;
import com.zalrelia.message.convert.parlay.ParlayServiceConsumeRequestHandler;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.api.SPAPISession;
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
import com.zalrelia.sms.mapping.NotifyReceptionRequestMapper;
import com.zalrelia.sms.mapping.SendSmsLogoRequestMapper;
import com.zalrelia.sms.mapping.SendSmsRequestMapper;
import com.zalrelia.sms.mapping.SendSmsRingtoneRequestMapper;
import com.zalrelia.sms.mapping.SmsReceptionRequestMapper;
import com.zalrelia.soap.send.SendMessageRequest;
import com.zalrelia.soap.common.sms.SoapNotifySmsDeliveryReceiptResponse;
import com.zalrelia.soap.common.sms.SoapNotifySmsReceptionResponse;
import com.zalrelia.soap.common.sms.SoapSendSmsLogoResponse;
import com.zalrelia.soap.common.sms.SoapSendSmsResponse;
import com.zalrelia.soap.common.sms.SoapSendSmsRingtoneResponse;
import com.zalrelia.subscription.NotifyManagementInfoRequest;
import com.zalrelia.subscription.NotifyManagementInfoResponse;
import com.zalrelia.subscription.OrderRelationUpdateNotifyRequest;
import com.zalrelia.subscription.OrderRelationUpdateNotifyResponse;
import com.zalrelia.subscription.ServiceConsumeNotifyRequest;
import com.zalrelia.subscription.ServiceConsumeNotifyResponse;
import com.zalrelia.subscription.SpWithdrawSubscriptionRequest;
import com.zalrelia.subscription.SpWithdrawSubscriptionReturn;

import java.io.File;

/**
 * The Parlay X gateway of the China Telecom flavour (CtccEnvelope): SMS, multimedia messaging and
 * the ISMP subscription notifications, over SPAPISession sessions.
 */
public final class ParlaySbellGateway extends ParlayGateway
{
   /**
    * Passes the fixed key "gateway.parlay.sbell" along with the instance name to the parent.
    */
   public ParlaySbellGateway(String name)
   {
      super("gateway.parlay.sbell", name);
   }

   /**
    * Transmitter and receiver targets become SPAPISession; any other target goes to the parent.
    * Both the id and the subdirectory use the HexFormat rendering of flags, so sessions with equal
    * flags share an id and a folder under the gateway directory.
    */
   public final Session createSession(int flags, String target)
   {
      String id = getName() + ".session[" + HexFormat.format(flags) + "]";
      if(SessionTypeChecks.isTransmitter(target) || SessionTypeChecks.isReceiver(target))
      {
         Session session = new SPAPISession(target, id);
         session.setFlags(flags);
         session.setDirectory(new File(getDirectory(), HexFormat.format(flags)));
         return session;
      }
      return super.createSession(flags, target);
   }

   /**
    * The SMS builders reuse the shared SMS mappers with a BasicMessageWrapper; a false mapper
    * result makes the method return null.
    */
   protected final HttpRequest getSendSmsRequest(SimpleMessage message)
   {
      BasicMessageWrapper request = new BasicMessageWrapper();
      request.setPayload(new SendSms2());
      return SendSmsRequestMapper.mapToRequest(message, request) ? request : null;
   }

   protected final HttpRequest getSendSmsLogoRequest(SimpleMessage message)
   {
      BasicMessageWrapper request = new BasicMessageWrapper();
      request.setPayload(new SendSmsLogo());
      return SendSmsLogoRequestMapper.mapToRequest(message, request) ? request : null;
   }

   protected final HttpRequest getSendSmsRingtoneRequest(SimpleMessage message)
   {
      BasicMessageWrapper request = new BasicMessageWrapper();
      request.setPayload(new SendSmsRingtone());
      return SendSmsRingtoneRequestMapper.mapToRequest(message, request) ? request : null;
   }

   protected final HttpRequest getNotifySmsReceptionRequest(SimpleMessage message)
   {
      BasicMessageWrapper request = new BasicMessageWrapper();
      request.setPayload(new NotifySmsReception2());
      return SmsReceptionRequestMapper.mapToRequest(message, request) ? request : null;
   }

   protected final HttpRequest getNotifySmsDeliveryReceiptRequest(SimpleMessage message)
   {
      BasicMessageWrapper request = new BasicMessageWrapper();
      request.setPayload(new NotifySmsDeliveryReceipt2());
      return NotifyReceptionRequestMapper.mapToRequest(message, request) ? request : null;
   }

   /**
    * The send payload is the soap.send SendMessageRequest, filled by the shared multimedia
    * builder; this flavour only sends multimedia messages and has no reception or receipt
    * builders.
    */
   protected final HttpRequest getSendMmsRequest(SimpleMessage message)
   {
      BasicMessageWrapper request = new BasicMessageWrapper();
      request.setPayload(new SendMessageRequest());
      return ParlaySendMmsRequestBuilder.buildSendMmsRequest(message, request) ? request : null;
   }

   /**
    * The management info and service consume notifications use their own handlers, which take the
    * whole wrapper, and return null on failure.
    */
   protected final HttpRequest getNotifyManagementInfoRequest(SimpleMessage message)
   {
      BasicMessageWrapper request = new BasicMessageWrapper();
      request.setPayload(new NotifyManagementInfoRequest());
      return ParlayManagementInfoRequestHandler.handleManagementInfoRequest(message, request) ? request : null;
   }

   protected final HttpRequest getServiceConsumeNotifyRequest(SimpleMessage message)
   {
      BasicMessageWrapper request = new BasicMessageWrapper();
      request.setPayload(new ServiceConsumeNotifyRequest());
      return ParlayServiceConsumeRequestHandler.handleServiceConsumeRequest(message, request) ? request : null;
   }

   /**
    * The reader takes the body, not the wrapper, which is why the body is held in a local so it
    * can be attached and filled.
    */
   protected final HttpRequest getWithdrawSubscriptionRequest(SimpleMessage message)
   {
      BasicMessageWrapper request = new BasicMessageWrapper();
      SpWithdrawSubscriptionRequest body = new SpWithdrawSubscriptionRequest();
      request.setPayload(body);
      return ParlayMessageReader.readMessageFields(message, body) ? request : null;
   }

   /**
    * The shared order relation handler fills a subscription-package
    * OrderRelationUpdateNotifyRequest here.
    */
   protected final HttpRequest getOrderRelationUpdateNotifyRequest(SimpleMessage message)
   {
      BasicMessageWrapper request = new BasicMessageWrapper();
      request.setPayload(new OrderRelationUpdateNotifyRequest());
      return ParlayOrderRelationRequestHandler.handleOrderRelationRequest(message, request) ? request : null;
   }

   /**
    * Returns a new ExtendedMessageWrapper on every call, whatever the value of successful.
    */
   protected final MessageWrapper getParlayResponse(boolean successful)
   {
      return new ExtendedMessageWrapper();
   }

   /**
    * Each response getter returns a new instance per call, so no response object is reused between
    * exchanges.
    */
   protected final SoapSendSmsResponse getSendSmsResponse()
   {
      return new SendSmsResponse();
   }

   protected final SoapSendSmsLogoResponse getSendSmsLogoResponse()
   {
      return new SendSmsLogoResponse();
   }

   protected final SoapSendSmsRingtoneResponse getSendSmsRingtoneResponse()
   {
      return new SendSmsRingtoneResponse();
   }

   protected final SoapNotifySmsReceptionResponse getNotifySmsReceptionResponse()
   {
      return new NotifySmsReceptionResponse();
   }

   protected final SoapNotifySmsDeliveryReceiptResponse getNotifySmsDeliveryReceiptResponse()
   {
      return new NotifySmsDeliveryReceiptResponse();
   }

   /**
    * The fully qualified name is needed because the simple name SendMessageResponse already refers
    * to the imported m.g.messaging type, which is the declared return type that the soap.send
    * class must be assignable to.
    */
   protected final SendMessageResponse getSendMmsResponse()
   {
      return new com.zalrelia.soap.send.SendMessageResponse();
   }

   protected final NotifyManagementInfoResponse getNotifyManagementInfoResponse()
   {
      return new NotifyManagementInfoResponse();
   }

   protected final ServiceConsumeNotifyResponse getServiceConsumeNotifyResponse()
   {
      return new ServiceConsumeNotifyResponse();
   }

   protected final BaseResponse getOrderRelationUpdateNotifyResponse()
   {
      return new OrderRelationUpdateNotifyResponse();
   }

   protected final SpSoapMessage getWithdrawSubscriptionResponse()
   {
      return new SpWithdrawSubscriptionReturn();
   }
}
