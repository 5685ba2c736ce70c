package com.zalrelia.message.convert.parlay;

import com.zalrelia.http.HttpRequest;
import com.zalrelia.m.g.subscription.SubscriptionDetail;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.SessionInfo;

public final class ParlayPeerRoutingHandler
{

  /**
   * Fills a peer-routing request from the message, then hands off to the shared reader for the
   * common fields, and last sets the route type.
   */
  public static boolean handlePeerRouting(SimpleMessage msg, HttpRequest request)
  {
    // A session is created and attached when absent, so the gateway names below always have a
    // place to land.
    SessionInfo session = request.getSessionInfo();
    if (session == null)
    {
      session = new SessionInfo();
      request.setSessionInfo(session);
    }

    session.setSourceGatewayName(msg.getSourceGatewayName());
    session.setDestinationGatewayName(msg.getDestinationGatewayName());

    msg.ensureScheduleInfo().setTimestamp(request.getTimestamp());

    SubscriptionDetail peerRouting = (SubscriptionDetail) request.getPayload();

    if (msg.getDestinationPeerCount() > 0)
      peerRouting.userId = msg.getFirstDestinationPeerName();

    LinkInfo routing = msg.ensureRouting();
    String routingType = routing.getType();

    if (routingType != null && routingType.length() > 0)
    {
      // For DESTINATION_PEERS with no destination peers, peerName is cleared to null rather than
      // kept.
      if (routingType.equals("SOURCE_PEER"))
        peerRouting.newUserId = msg.getSourcePeerId();
      else if (routingType.equals("DESTINATION_PEERS"))
        peerRouting.newUserId = msg.getDestinationPeerCount() > 0 ? msg.getFirstDestinationPeerName() : null;
      else if (routingType.equals("SERVICE_PROVIDER"))
        peerRouting.newUserId = msg.getReportInfoValue();
      else
      {
        // THIRD_PARTY and any other type use the routing value
        routingType.equals("THIRD_PARTY");
        // Unknown types and a null or empty type both fall back to the routing value.
        peerRouting.newUserId = routing.getSubscriptionId();
      }
    }
    else
      peerRouting.newUserId = routing.getSubscriptionId();

    boolean read = ParlayMessageReader.readMessageFields(msg, peerRouting);

    // Route type is fixed at 1 for every peer-routing request, after the reader's 0.
    peerRouting.userIdType = 1;

    return read;
  }

}
