/*
 * Converts a management-info notification carried by an HTTP request into an outgoing SSMP
 * message. It stamps the message timing from the request and requires the message's
 * service-provider body to be an SsmpMessageBody. It then writes a fixed ASCII text body and marks
 * the options header as a provisioning one, with the payload status as its action id. Last,
 * ParlayMessageWriter copies the shared product, service, user and routing fields. The method
 * returns false when the body is not SSMP, and otherwise the writer's result.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.http.HttpRequest;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.LogBuffer;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.subscription.NotifyManagementInfoRequest;
import com.zalrelia.m.subscription.PasswordEncoder;
import com.zalrelia.m.subscription.UserEncoder;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;

public final class ParlayManagementInfoNotifyHandler
{

  public static boolean handleManagementInfoNotify(SimpleMessage msg, HttpRequest request)
  {
    PacketDescriptor packetTiming = msg.ensureTiming();

    // Both the transaction id and the request's own timestamp are copied onto the timing
    // descriptor; the timestamp left in place is the request's, since it is set last.
    packetTiming.setTimingValue(request.getTransactionId());
    packetTiming.setTimestamp(System.currentTimeMillis());
    packetTiming.setTimestamp(request.getTimestamp());

    // The cast assumes the payload is a NotifyManagementInfoRequest; any other payload type throws
    // ClassCastException here.
    NotifyManagementInfoRequest mgmtInfo = (NotifyManagementInfoRequest) request.getPayload();

    MessageBody msgBody = msg.getServiceProvider();
    // instanceof is false for null too, so a missing body also takes this branch and nothing
    // further is written to the message.
    if (!(msgBody instanceof SsmpMessageBody))
    {
      LogBuffer log;

      if (DebugFlags.isEnabled(-9217179587367141376L))
      {
        log = SimpleLog.newBuffer("ParlayNotifyManagementInfoMessage",
            "getMessage");
        log.withMessage("fail to get SSMP message body !").send();
      }
      return false;
    }
    SsmpMessageBody ssmpBody = (SsmpMessageBody) msg.getServiceProvider();
    ssmpBody.setCharset("us-ascii");

    StringBuffer buffer = new StringBuffer();
    buffer.append("NotifyManagementInfo");
    ssmpBody.setContent(buffer.toString().getBytes());

    SsmpOptionsHeader options = ssmpBody.getOptions(true);
    // When no options header comes back, the provisioning fields are skipped but the shared fields
    // are still written below.
    if (options != null)
    {
      options.setBoolean("PROVISION", true);
      // The payload status travels as the provisioning action id, which the request-side handler
      // reads back from PROVISION.action_id.
      options.setProvisionActionId(mgmtInfo.status);

      options.setProvisionAccessMode(UserEncoder.encode("SMS"));
      options.setProvisionReasonId(PasswordEncoder.encode("Admin1860"));
    }

    return ParlayMessageWriter.writeMessageFields(msg, mgmtInfo);
  }

}
