/*
 * Fills a NotifyManagementInfoRequest payload from an incoming message, the reverse direction of
 * the notify handler. It ensures the request has session info recording both gateway names and
 * stamps the schedule info with the request time. The product id comes from the first destination
 * peer, and the status from the PROVISION options when they are present. ParlayMessageReader then
 * fills the common fields.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.http.HttpRequest;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.subscription.NotifyManagementInfoRequest;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.SessionInfo;

public final class ParlayManagementInfoRequestHandler
{

  public static boolean handleManagementInfoRequest(SimpleMessage msg, HttpRequest request)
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

    NotifyManagementInfoRequest mgmtInfo = (NotifyManagementInfoRequest)request.getPayload();

    // The peer-count guard leaves productId untouched when there are no destinations;
    // ParlayMessageReader can still replace it afterwards with a non-empty service name from the
    // report info.
    if (msg.getDestinationPeerCount() > 0)
      mgmtInfo.productId = msg.getFirstDestinationPeerName();

    MessageBody msgBody = msg.getServiceProvider();
    SsmpOptionsHeader response;
    // All three conditions must hold, so a null body, no options header or PROVISION unset or
    // false leaves status as it was.
    if ((msgBody != null) && ((response = msgBody.getOptions(false)) != null) && 
      (response.getBoolean("PROVISION", false)))
    {
      // A missing action id yields 0.
      mgmtInfo.status = response.getIntOption("PROVISION.action_id", 0);
    }

    return ParlayMessageReader.readMessageFields(msg, mgmtInfo);
  }

}
