/*
 * Fills a ServiceConsumeNotifyRequest from an incoming message, reversing the notify handler. It
 * records gateway names in the session, stamps the schedule time, and takes the link id from the
 * routing value and the user id from the first destination peer. It then parses the SSMP text body
 * back into featureStr before the shared reader runs. When the body is not an SsmpMessageBody it
 * returns false, but the session, link and user updates already made stay in place.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.http.HttpRequest;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.LogBuffer;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.subscription.ServiceConsumeNotifyRequest;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.SessionInfo;

public final class ParlayServiceConsumeRequestHandler
{

  public static boolean handleServiceConsumeRequest(SimpleMessage msg, HttpRequest request)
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

    ServiceConsumeNotifyRequest serviceConsume = (ServiceConsumeNotifyRequest) request.getPayload();

    // The routing value becomes linkID only when non-empty, matching what the notify side puts
    // into routing.
    String peerName = msg.getRoutingValue();
    if ((peerName != null) && (peerName.length() > 0))
      serviceConsume.linkID = peerName;

    peerName = msg.getFirstDestinationPeerName();
    if ((peerName != null) && (peerName.length() > 0))
      serviceConsume.userId = peerName;

    MessageBody msgBody = msg.getServiceProvider();
    // This check comes after the payload updates above, so those remain even when the method
    // returns false.
    if (!(msgBody instanceof SsmpMessageBody))
    {
      LogBuffer log;

      if (DebugFlags.isEnabled(-9217179587367141376L))
      {
        log = SimpleLog.newBuffer("ParlayServiceConsumeNotifyRequest",
            "getRequest");
        log.withMessage("fail to get SSMP message body !").send();
      }
      return false;
    }
    SsmpMessageBody ssmpBody = (SsmpMessageBody) msg.getServiceProvider();
    String content = ssmpBody.getTextMessage();
    // Trace: "ServiceConsumeNotify: abc " loses its prefix to ": abc ", is trimmed to ": abc",
    // loses the colon to " abc" and is trimmed to "abc". Null or empty text leaves featureStr
    // unchanged.
    if ((content != null) && (content.length() > 0))
    {
      // strip the "ServiceConsumeNotify:" prefix, leaving the detail text
      if (content.startsWith("ServiceConsumeNotify"))
        content = content.substring("ServiceConsumeNotify".length());

      // Trimming on both sides of the colon lets "ServiceConsumeNotify : abc" parse the same way;
      // text without the prefix keeps its whole content, minus any leading colon.
      content = content.trim();
      if (content.startsWith(":"))
        content = content.substring(1);

      content = content.trim();
      serviceConsume.featureStr = content;
    }

    return ParlayMessageReader.readMessageFields(msg, serviceConsume);
  }

}
