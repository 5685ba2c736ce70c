/*
 * Adapts the shared Parlay gateway to a flavour that handles multimedia messages only. Each
 * request builder wraps a namespace-prefixed payload in a new HttpRequestSecure and lets the
 * shared multimedia builder or handler fill it from the SimpleMessage. It returns null when that
 * step fails. The prefixed response types are returned where m.g.messaging response types are
 * declared, and HttpRequestSecureAsync serves as the reply wrapper.
 */
package com.zalrelia.parlay;

import com.zalrelia.HexFormat;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.http.HttpRequestSecure;
import com.zalrelia.http.HttpRequestSecureAsync;
import com.zalrelia.http.MessageWrapper;
import com.zalrelia.i.parlay.handler.ParlayNotifyMmsReceptionRequestHandler;
import com.zalrelia.i.parlay.handler.ParlayNotifyMmsRequestMapper;
import com.zalrelia.i.parlay.handler.ParlaySendMmsRequestBuilder;
import com.zalrelia.m.g.messaging.NotifyDeliveryReceiptResponse;
import com.zalrelia.m.g.messaging.NotifyMessageReceptionResponse;
import com.zalrelia.m.g.messaging.SendMessageResponse;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.api.BasicSession;
import com.zalrelia.soap.prefixed.notification.Ns2NotifyDeliveryReceipt;
import com.zalrelia.soap.prefixed.notification.Ns2NotifyDeliveryReceiptResponse;
import com.zalrelia.soap.prefixed.notification.Ns2NotifyMessageReception;
import com.zalrelia.soap.prefixed.notification.Ns2NotifyMessageReceptionResponse;
import com.zalrelia.soap.prefixed.notification.Ns3SendMessage;
import com.zalrelia.soap.prefixed.notification.Ns3SendMessageResponse;

import java.io.File;

/**
 * The Parlay X gateway of the China Unicom flavour (CucEnvelope): multimedia messaging, over
 * BasicSession sessions.
 */
public final class ParlayCucGateway extends ParlayGateway
{
   /**
    * Passes the fixed key "gateway.parlay.cuc" along with the instance name to the parent.
    */
   public ParlayCucGateway(String name)
   {
      super("gateway.parlay.cuc", name);
   }

   /**
    * Transmitter and receiver targets get a BasicSession whose id and subdirectory both use the
    * HexFormat rendering of flags; any other target falls through to the parent.
    */
   public final Session createSession(int flags, String target)
   {
      String id = getName() + ".session[" + HexFormat.format(flags) + "]";
      if(SessionTypeChecks.isTransmitter(target) || SessionTypeChecks.isReceiver(target))
      {
         Session session = new BasicSession(target, id);
         session.setFlags(flags);
         session.setDirectory(new File(getDirectory(), HexFormat.format(flags)));
         return session;
      }
      return super.createSession(flags, target);
   }

   /**
    * The same shared multimedia builders used elsewhere fill these requests; only the wrapper type
    * and the prefixed payload classes differ, and a false result gives null.
    */
   protected final HttpRequest getSendMmsRequest(SimpleMessage message)
   {
      HttpRequestSecure request = new HttpRequestSecure();
      request.setPayload(new Ns3SendMessage());
      return ParlaySendMmsRequestBuilder.buildSendMmsRequest(message, request) ? request : null;
   }

   protected final HttpRequest getNotifyMmsReceptionRequest(SimpleMessage message)
   {
      HttpRequestSecure request = new HttpRequestSecure();
      request.setPayload(new Ns2NotifyMessageReception());
      return ParlayNotifyMmsReceptionRequestHandler.buildNotifyMmsReceptionRequest(message, request) ? request : null;
   }

   protected final HttpRequest getNotifyMmsDeliveryReceiptRequest(SimpleMessage message)
   {
      HttpRequestSecure request = new HttpRequestSecure();
      request.setPayload(new Ns2NotifyDeliveryReceipt());
      return ParlayNotifyMmsRequestMapper.buildNotifyMmsRequest(message, request) ? request : null;
   }

   /**
    * Returns a new HttpRequestSecureAsync on every call, whatever the value of successful.
    */
   protected final MessageWrapper getParlayResponse(boolean successful)
   {
      return new HttpRequestSecureAsync();
   }

   /**
    * Each getter returns a new prefixed response per call; it compiles only because each Ns2 or
    * Ns3 class is assignable to the declared m.g.messaging return type.
    */
   protected final SendMessageResponse getSendMmsResponse()
   {
      return new Ns3SendMessageResponse();
   }

   protected final NotifyMessageReceptionResponse getNotifyMmsReceptionResponse()
   {
      return new Ns2NotifyMessageReceptionResponse();
   }

   protected final NotifyDeliveryReceiptResponse getNotifyMmsDeliveryReceiptResponse()
   {
      return new Ns2NotifyDeliveryReceiptResponse();
   }
}
