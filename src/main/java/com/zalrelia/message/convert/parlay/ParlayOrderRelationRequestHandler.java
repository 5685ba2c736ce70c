/*
 * Fills a BaseRequest payload from an incoming order-relation message. It records gateway names in
 * the session, stamps the schedule time and takes the user id from the first destination peer.
 * When the options header is flagged PROVISION, it also reads the op type and three PARLAY ids.
 * ParlayMessageReader runs last for the common fields.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.http.HttpRequest;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.m.g.subscription.BaseRequest;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.SessionInfo;

public final class ParlayOrderRelationRequestHandler
{

  public static boolean handleOrderRelationRequest(SimpleMessage msg, HttpRequest request)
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

    BaseRequest orderRelation = (BaseRequest) request.getPayload();

    // There is no peer-count check here; a null or empty first peer name leaves userId unchanged.
    String peerName = msg.getFirstDestinationPeerName();
    if (peerName != null && peerName.length() > 0)
      orderRelation.userId = peerName;

    MessageBody msgBody = msg.getServiceProvider();
    SsmpOptionsHeader response;
    if ((msgBody != null) && ((response = msgBody.getOptions(false)) != null) && 
      (response.getBoolean("PROVISION", false)))
    {
      orderRelation.opType = response.getIntOption("PROVISION.action_id", 0);
      // Any absent PARLAY key yields null, replacing whatever the payload held before.
      orderRelation.packageId = response.getString("PARLAY.packageID", null);
      orderRelation.oldProductId = response.getString("PARLAY.oldProductID", null);
      orderRelation.oldPackageId = response.getString("PARLAY.oldPackageID", null);
    }

    return ParlayMessageReader.readMessageFields(msg, orderRelation);
  }

}
