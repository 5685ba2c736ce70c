/*
 * Builds the SSMP message for a VAC order-relation update notification. It follows the common
 * notify steps: timing, the SSMP check, fixed ASCII text and PROVISION options with opType. It
 * also copies a non-empty linkId into the message's routing value, which ParlayVacRequestHandler
 * reads back into linkId. Unlike ParlayOrderRelationNotifyHandler, it writes no PARLAY package
 * options.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.http.HttpRequest;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.LogBuffer;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.m.j.orderrelation.OrderRelationUpdateNotifyRequest;
import com.zalrelia.m.subscription.PasswordEncoder;
import com.zalrelia.m.subscription.UserEncoder;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;

public final class ParlayVacOrderRelationNotifyHandler
{

  public static boolean handleVacOrderRelationNotify(SimpleMessage msg, HttpRequest request)
  {
    PacketDescriptor timing = msg.ensureTiming();

    timing.setTimingValue(request.getTransactionId());
    timing.setTimestamp(System.currentTimeMillis());
    timing.setTimestamp(request.getTimestamp());

    // The payload must be an OrderRelationUpdateNotifyRequest or the cast throws.
    OrderRelationUpdateNotifyRequest orderRelation = (OrderRelationUpdateNotifyRequest)request.getPayload();
    MessageBody msgBody = msg.getServiceProvider();
    // A null or non-SSMP body returns false before the routing value or options are touched.
    if (!(msgBody instanceof SsmpMessageBody))
    {
      LogBuffer log;

      if (DebugFlags.isEnabled(-9217179587367141376L))
      {
        log = SimpleLog.newBuffer("ParlayVACOrderRelationUpdateNotifyMessage",
            "getMessage");
        log.withMessage("fail to get SSMP message body !").send();
      }
      return false;
    }
    SsmpMessageBody ssmpBody = (SsmpMessageBody) msg.getServiceProvider();
    ssmpBody.setCharset("us-ascii");

    StringBuffer buffer = new StringBuffer();
    buffer.append("OrderRelationUpdateNotify");
    ssmpBody.setContent(buffer.toString().getBytes());

    String linkId = orderRelation.linkId;
    // An empty or null linkId leaves the existing routing value in place.
    if ((linkId != null) && (linkId.length() > 0))
      msg.setRoutingValue(linkId);

    SsmpOptionsHeader response = ssmpBody.getOptions(true);
    // With no options header, the provisioning fields are skipped and only the shared fields
    // follow.
    if (response != null)
    {
      response.setBoolean("PROVISION", true);
      response.setProvisionActionId(orderRelation.opType);
      response.setProvisionAccessMode(UserEncoder.encode("SMS"));
      response.setProvisionReasonId(PasswordEncoder.encode("Admin1860"));
    }

    return ParlayMessageWriter.writeMessageFields(msg, orderRelation);
  }

}
