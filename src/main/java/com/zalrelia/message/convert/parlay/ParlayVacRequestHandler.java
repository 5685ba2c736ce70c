/*
 * Fills an OrderRelationUpdateNotifyRequest from an incoming VAC message and supplies defaults for
 * fields left empty. It does the usual session, schedule, user-id and link-id steps and reads the
 * PROVISION action id. It then fills the service type, update, effective and expiry times and a
 * streaming number from one clock reading. ParlayMessageReader is called last.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.SimpleTime;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.m.j.orderrelation.OrderRelationUpdateNotifyRequest;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.SessionInfo;

public final class ParlayVacRequestHandler
{

  public static boolean handleVacRequest(SimpleMessage msg, HttpRequest request)
  {
    SessionInfo session = request.getSessionInfo();
    if (session == null)
    {
      session = new SessionInfo();
      request.setSessionInfo(session);
    }

    session.setSourceGatewayName(msg.getSourceGatewayName());
    session.setDestinationGatewayName(msg.getDestinationGatewayName());

    msg.ensureScheduleInfo().setTimestamp(request.getTimestamp());

    OrderRelationUpdateNotifyRequest orderRelation = (OrderRelationUpdateNotifyRequest)request.getPayload();

    // The first destination peer becomes userId and the routing value becomes linkId, each only
    // when non-empty; the latter mirrors what the VAC notify handler writes.
    String peerName = msg.getFirstDestinationPeerName();
    if ((peerName != null) && (peerName.length() > 0))
      orderRelation.userId = peerName;

    peerName = msg.getRoutingValue();
    if ((peerName != null) && (peerName.length() > 0))
      orderRelation.linkId = peerName;

    MessageBody msgBody = msg.getServiceProvider();
    SsmpOptionsHeader response;
    if ((msgBody != null) && ((response = msgBody.getOptions(false)) != null) && 
      (response.getBoolean("PROVISION", false)))
    {
      orderRelation.opType = response.getIntOption("PROVISION.action_id", 0);
    }

    // Only a null or empty serviceType gets the default "90"; a supplied value is kept.
    if ((orderRelation.serviceType == null) || (orderRelation.serviceType.length() <= 0))
      orderRelation.serviceType = "90";

    // A single clock reading feeds every default, so the effective date is exactly 1000 ms after
    // the update time and the expiry 2,592,000,000 ms after it.
    long currentTime = System.currentTimeMillis();
    if ((orderRelation.updateTime == null) || (orderRelation.updateTime.length() <= 0))
      orderRelation.updateTime = SimpleTime.formatCompact(currentTime);

    if ((orderRelation.effectiveDate == null) ||
      (orderRelation.effectiveDate.length() <= 0))
      orderRelation.effectiveDate = 
        SimpleTime.formatCompact(currentTime + 1000L);

    // expires 30 days after now
    if ((orderRelation.expireDate == null) || (orderRelation.expireDate.length() <= 0))
      orderRelation.expireDate = 
        SimpleTime.formatCompact(currentTime + 2592000000L);
    if ((orderRelation.streamingNo == null) || (orderRelation.streamingNo.length() <= 0))
      orderRelation.streamingNo = 
        SimpleTime.formatCompact(currentTime).substring(4);

    return ParlayMessageReader.readMessageFields(msg, orderRelation);
  }

}
