/*
 * Adapts the shared Parlay gateway to one message flavour by supplying its session class, its
 * credential type, its request wrappers with their payload bodies, and its response objects. Each
 * request builder pairs a new HttpRequestPlain with a new payload body and passes them to a mapper
 * or handler that copies fields from the SimpleMessage. When that step returns false, the builder
 * returns null rather than a partly filled request. setSubscriptionStatus goes the other way: it
 * builds an outgoing message whose body and options header describe a provisioning action, then
 * queues it with enqueueTransmit.
 */
package com.zalrelia.parlay;

import com.zalrelia.HexFormat;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.http.HttpRequestPlain;
import com.zalrelia.http.HttpRequestPlainAsync;
import com.zalrelia.http.MessageWrapper;
import com.zalrelia.m.g.subscription.BaseResponse;
import com.zalrelia.m.g.subscription.SpSoapMessage;
import com.zalrelia.message.convert.parlay.ParlayMessageReader;
import com.zalrelia.message.convert.parlay.ParlayOrderRelationRequestHandler;
import com.zalrelia.message.convert.parlay.ParlayPeerRoutingHandler;
import com.zalrelia.n.profile.CsapiAuthenticator;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.api.CSAPISession;
import com.zalrelia.sms.mapping.NotifyReceptionRequestMapper;
import com.zalrelia.sms.mapping.SendSmsLogoRequestMapper;
import com.zalrelia.sms.mapping.SendSmsRequestMapper;
import com.zalrelia.sms.mapping.SendSmsRingtoneRequestMapper;
import com.zalrelia.sms.mapping.SmsReceptionRequestMapper;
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
import com.zalrelia.soap.common.sms.SoapNotifySmsDeliveryReceiptResponse;
import com.zalrelia.soap.common.sms.SoapNotifySmsReceptionResponse;
import com.zalrelia.soap.common.sms.SoapSendSmsLogoResponse;
import com.zalrelia.soap.common.sms.SoapSendSmsResponse;
import com.zalrelia.soap.common.sms.SoapSendSmsRingtoneResponse;
import com.zalrelia.subscription2.ModifyUserNumberRequest;
import com.zalrelia.subscription2.ModifyUserNumberResponse;
import com.zalrelia.subscription2.SubscriptionUpdateNotifyRequest;
import com.zalrelia.subscription2.SubscriptionUpdateNotifyResponse;
import com.zalrelia.subscription2.WithdrawSubscriptionRequest;
import com.zalrelia.subscription2.WithdrawSubscriptionResponse;

import java.io.File;

/**
 * The Parlay X gateway of the CSAPI flavour (m.soap.SoapEnvelope): SMS and the subscription
 * operations (withdraw, modify user number, subscription update), over CSAPISession sessions.
 */
public final class ParlayCsapiGateway extends ParlayGateway
{
   /**
    * Passes the fixed key "gateway.parlay.csapi" along with the instance name to the parent, so
    * all instances of this class share that key and differ only by name.
    */
   public ParlayCsapiGateway(String name)
   {
      super("gateway.parlay.csapi", name);
   }

   /**
    * Transmitter and receiver targets get a CSAPISession; any other target goes to the parent
    * unchanged. The id joins the gateway name with the flags as rendered by HexFormat.format, and
    * the same rendering names the session's subdirectory under the gateway directory. Two calls
    * with equal flags therefore yield sessions with the same id and the same directory.
    */
   public final Session createSession(int flags, String target)
   {
      String id = getName() + ".session[" + HexFormat.format(flags) + "]";
      if(SessionTypeChecks.isTransmitter(target) || SessionTypeChecks.isReceiver(target))
      {
         Session session = new CSAPISession(target, id);
         session.setFlags(flags);
         session.setDirectory(new File(getDirectory(), HexFormat.format(flags)));
         return session;
      }
      return super.createSession(flags, target);
   }

   /**
    * Credentials for this flavour are read from the given config node by a new CsapiAuthenticator
    * on each call.
    */
   public final Transport toCredential(ConfigNode node)
   {
      return new CsapiAuthenticator(node);
   }

   /**
    * All the request builders below follow this pattern: a new plain request gets a new payload
    * body, the mapper copies message fields into it, and a false result from the mapper becomes
    * null, so callers never receive a half-mapped request.
    */
   protected final HttpRequest getSendSmsRequest(SimpleMessage message)
   {
      HttpRequestPlain request = new HttpRequestPlain();
      request.setPayload(new SendSmsRequestBody());
      return SendSmsRequestMapper.mapToRequest(message, request) ? request : null;
   }

   protected final HttpRequest getSendSmsLogoRequest(SimpleMessage message)
   {
      HttpRequestPlain request = new HttpRequestPlain();
      request.setPayload(new SendMessageRequestBody());
      return SendSmsLogoRequestMapper.mapToRequest(message, request) ? request : null;
   }

   protected final HttpRequest getSendSmsRingtoneRequest(SimpleMessage message)
   {
      HttpRequestPlain request = new HttpRequestPlain();
      request.setPayload(new SendSmsRingtoneRequestBody());
      return SendSmsRingtoneRequestMapper.mapToRequest(message, request) ? request : null;
   }

   protected final HttpRequest getNotifySmsReceptionRequest(SimpleMessage message)
   {
      HttpRequestPlain request = new HttpRequestPlain();
      request.setPayload(new NotifyMessageReceptionBody());
      return SmsReceptionRequestMapper.mapToRequest(message, request) ? request : null;
   }

   protected final HttpRequest getNotifySmsDeliveryReceiptRequest(SimpleMessage message)
   {
      HttpRequestPlain request = new HttpRequestPlain();
      request.setPayload(new NotifySmsReceptionBody());
      return NotifyReceptionRequestMapper.mapToRequest(message, request) ? request : null;
   }

   /**
    * Unlike the other builders, the reader here receives the body itself rather than the request.
    * That is why the body is kept in a local: it is both attached to the request and filled by the
    * reader.
    */
   protected final HttpRequest getWithdrawSubscriptionRequest(SimpleMessage message)
   {
      HttpRequestPlain request = new HttpRequestPlain();
      WithdrawSubscriptionRequest body = new WithdrawSubscriptionRequest();
      request.setPayload(body);
      return ParlayMessageReader.readMessageFields(message, body) ? request : null;
   }

   /**
    * Modify user number requests are filled by the peer routing handler, which takes the whole
    * request rather than the body.
    */
   protected final HttpRequest getModifyUserNumberRequest(SimpleMessage message)
   {
      HttpRequestPlain request = new HttpRequestPlain();
      request.setPayload(new ModifyUserNumberRequest());
      return ParlayPeerRoutingHandler.handlePeerRouting(message, request) ? request : null;
   }

   /**
    * Sends the SP a subscription update of the user for the service: operation 1 subscribe, 2
    * unsubscribe, 3 pause, 4 resume, 5 clean all. The message goes out as an order relation update notify.
    */
   public final void setSubscriptionStatus(String userId, String serviceId, int operation)
   {
      SimpleMessage message = new SimpleMessage();
      SsmpMessageBody body = new SsmpMessageBody();
      message.setBody(body);
      // The declared charset us-ascii matches the content, which is the operation name written in
      // plain ASCII letters.
      body.setCharset("us-ascii");
      body.setContent("OrderRelationUpdateNotify".getBytes());
      // The user becomes the source peer and the service becomes the report's service name. The
      // options header then carries the PROVISION flag and the operation number under
      // PROVISION.action_id; for example, operation 3 stores action_id 3 with no range check.
      message.setSourcePeerName(userId);
      message.ensureReportInfo().setServiceName(serviceId);
      SsmpOptionsHeader options = body.getOptionsHeader(true);
      options.setFlag("PROVISION", true);
      options.setInt("PROVISION.action_id", operation);
      // The message is only queued here, and the method returns nothing, so it does not tell the
      // caller whether sending succeeds.
      enqueueTransmit(message);
   }

   /**
    * Uses the same shared order relation handler as the other flavours, but with a
    * SubscriptionUpdateNotifyRequest body; it returns null when the handler fails.
    */
   protected final HttpRequest getOrderRelationUpdateNotifyRequest(SimpleMessage message)
   {
      HttpRequestPlain request = new HttpRequestPlain();
      request.setPayload(new SubscriptionUpdateNotifyRequest());
      return ParlayOrderRelationRequestHandler.handleOrderRelationRequest(message, request) ? request : null;
   }

   /**
    * Returns a new HttpRequestPlainAsync on every call, whatever the value of successful.
    */
   protected final MessageWrapper getParlayResponse(boolean successful)
   {
      return new HttpRequestPlainAsync();
   }

   /**
    * Each response getter returns a new object per call, so no response instance is shared between
    * exchanges.
    */
   protected final SoapSendSmsResponse getSendSmsResponse()
   {
      return new SendMessageBody();
   }

   protected final SoapSendSmsLogoResponse getSendSmsLogoResponse()
   {
      return new SendSmsLogoBody();
   }

   protected final SoapSendSmsRingtoneResponse getSendSmsRingtoneResponse()
   {
      return new SendSmsRingtoneBody();
   }

   protected final SoapNotifySmsReceptionResponse getNotifySmsReceptionResponse()
   {
      return new NotifyMessageDeliveryReceiptBody();
   }

   protected final SoapNotifySmsDeliveryReceiptResponse getNotifySmsDeliveryReceiptResponse()
   {
      return new NotifySmsDeliveryReceiptBody();
   }

   protected final BaseResponse getOrderRelationUpdateNotifyResponse()
   {
      return new SubscriptionUpdateNotifyResponse();
   }

   protected final SpSoapMessage getWithdrawSubscriptionResponse()
   {
      return new WithdrawSubscriptionResponse();
   }

   protected final ModifyUserNumberResponse getModifyUserNumberResponse()
   {
      return new ModifyUserNumberResponse();
   }
}
