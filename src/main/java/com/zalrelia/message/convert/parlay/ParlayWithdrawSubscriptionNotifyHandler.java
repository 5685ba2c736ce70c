/*
 * Builds the SSMP message for a withdraw-subscription notification from a SubscriptionReference
 * payload. It follows the other notify handlers: timing from the request, the SSMP body check,
 * fixed ASCII text "WithdrawSubscription" and PROVISION options. The difference is that its action
 * id is a fixed encoded "Close" action rather than a value from the payload. The shared writer
 * then copies the product, service, user and routing fields.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.http.HttpRequest;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.LogBuffer;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.m.g.subscription.SubscriptionReference;
import com.zalrelia.m.subscription.PasswordEncoder;
import com.zalrelia.m.subscription.ActionEncoder;
import com.zalrelia.m.subscription.UserEncoder;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;

public final class ParlayWithdrawSubscriptionNotifyHandler
{

  public static boolean handleWithdrawSubscriptionNotify(SimpleMessage msg, HttpRequest request)
  {
    PacketDescriptor packetTiming = msg.ensureTiming();

    packetTiming.setTimingValue(request.getTransactionId());
    packetTiming.setTimestamp(System.currentTimeMillis());
    packetTiming.setTimestamp(request.getTimestamp());

    SubscriptionReference withdraw = (SubscriptionReference)request.getPayload();
    MessageBody msgBody = msg.getServiceProvider();
    // A null or non-SSMP body returns false, logging only when the debug flag is enabled.
    if (!(msgBody instanceof SsmpMessageBody))
    {
      LogBuffer log;

      if (DebugFlags.isEnabled(-9217179587367141376L))
      {
        log = SimpleLog.newBuffer("SubscriptionReference",
            "getMessage");
        log.withMessage("fail to get SSMP message body !").send();
      }
      return false;
    }
    SsmpMessageBody ssmpBody = (SsmpMessageBody) msg.getServiceProvider();
    ssmpBody.setCharset("us-ascii");

    StringBuffer buffer = new StringBuffer();
    buffer.append("WithdrawSubscription");
    // getBytes uses the platform default charset; for this all-ASCII text that matches the
    // declared us-ascii on ASCII-compatible defaults.
    ssmpBody.setContent(buffer.toString().getBytes());

    SsmpOptionsHeader options = ssmpBody.getOptions(true);
    if (options != null)
    {
      options.setBoolean("PROVISION", true);
      // The action id is the same for every withdraw, whatever the payload holds.
      options.setProvisionActionId(ActionEncoder.encode("Close"));

      // The access mode and reason id are encoded fixed literals, the same values every notify
      // handler here writes.
      options.setProvisionAccessMode(UserEncoder.encode("SMS"));
      options.setProvisionReasonId(PasswordEncoder.encode("Admin1860"));
    }

    return ParlayMessageWriter.writeMessageFields(msg, withdraw);
  }

}
