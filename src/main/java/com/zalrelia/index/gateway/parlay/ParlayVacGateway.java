/*
 * Binds the Parlay gateway to VAC order relation update notifications. createSession gives
 * transmitter and receiver targets a VACSession and hands every other target to ParlayGateway. The
 * protected methods turn an incoming HTTP request into a SimpleMessage and a SimpleMessage into an
 * outgoing notify request, and supply the wrapper and response objects. Each conversion returns
 * null when its handler reports failure.
 */
package com.zalrelia.index.gateway.parlay;

import com.zalrelia.HexFormat;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.http.RequestWrapper;
import com.zalrelia.http.ExtendedWrapper;
import com.zalrelia.http.MessageWrapper;
import com.zalrelia.m.g.subscription.BaseResponse;
import com.zalrelia.m.j.orderrelation.OrderRelationUpdateNotifyRequest;
import com.zalrelia.m.j.orderrelation.OrderRelationUpdateNotifyResponse;
import com.zalrelia.message.convert.parlay.ParlayVacOrderRelationNotifyHandler;
import com.zalrelia.message.convert.parlay.ParlayVacRequestHandler;
import com.zalrelia.parlay.IndicationServiceCodeHolder;
import com.zalrelia.parlay.ParlayGateway;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.api.VACSession;

import java.io.File;

/**
 * The Parlay gateway of the VAC flavour (VacEnvelope): order relation update notifications,
 * over VACSession sessions.
 */
public final class ParlayVacGateway extends ParlayGateway implements IndicationServiceCodeHolder
{
   public ParlayVacGateway(String name)
   {
      super("gateway.parlay.vac", name);
   }

   public final Session createSession(int flags, String target)
   {
      String id = getName() + ".session[" + HexFormat.format(flags) + "]";
      // Only targets that isTransmitter or isReceiver accepts get a VACSession. Each flags value
      // gets its own subdirectory of the gateway directory, named by the hex form of the flags.
      if(SessionTypeChecks.isTransmitter(target) || SessionTypeChecks.isReceiver(target))
      {
         Session session = new VACSession(target, id);
         session.setFlags(flags);
         session.setDirectory(new File(getDirectory(), HexFormat.format(flags)));
         return session;
      }
      return super.createSession(flags, target);
   }

   /** Reads an order relation update notification with the VAC handler. */
   protected final SimpleMessage setParent(final HttpRequest httpRequest)
   {
      SimpleMessage simpleMessage = newRequest();
      if(ParlayVacOrderRelationNotifyHandler.handleVacOrderRelationNotify(simpleMessage, httpRequest))
      {
         // A prohibited message is still returned, but the request is first marked with error 1,
         // which the caller sees.
         if(isProhibited(simpleMessage))
            httpRequest.error = 1;
         return simpleMessage;
      }
      // null means the handler could not read the request as an order relation notification.
      return null;
   }

   protected final HttpRequest getOrderRelationUpdateNotifyRequest(SimpleMessage message)
   {
      RequestWrapper request = new RequestWrapper();
      request.setPayload(new OrderRelationUpdateNotifyRequest());
      // The wrapper gets a new payload on each call, and the method returns null when the handler
      // rejects the message.
      return ParlayVacRequestHandler.handleVacRequest(message, request) ? request : null;
   }

   protected final MessageWrapper getParlayResponse(boolean successful)
   {
      // successful is not read, so both outcomes get the same wrapper type.
      return new ExtendedWrapper();
   }

   protected final BaseResponse getOrderRelationUpdateNotifyResponse()
   {
      return new OrderRelationUpdateNotifyResponse();
   }
}
