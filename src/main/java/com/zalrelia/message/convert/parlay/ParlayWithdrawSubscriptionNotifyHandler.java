package com.zalrelia.message.convert.parlay;

import com.zalrelia.http.HttpRequest;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.service.parlay.message.ParlayWithdrawSubscriptionMessage;
import com.zalrelia.m.subscription.PasswordEncoder;
import com.zalrelia.service.common.subscription.SubscriptionEncoder;
import com.zalrelia.m.subscription.UserEncoder;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;

public final class ParlayWithdrawSubscriptionNotifyHandler
{

  /**
   * Builds a WithdrawSubscription SSMP message. It returns false when the message body is not
   * SSMP.
   */
  public static boolean handleWithdrawSubscriptionNotify(SimpleMessage msg, HttpRequest request)
  {
    // Timing is set before the body check, so it changes even when this returns false.
    PacketDescriptor packetTiming = msg.ensureTiming();

    packetTiming.setTimingValue(request.timingValue);
    packetTiming.setTimestamp(System.currentTimeMillis());
    packetTiming.setTimestamp(request.getTimestamp());

    ParlayWithdrawSubscriptionMessage withdraw = (ParlayWithdrawSubscriptionMessage)request.getPayload();
    MessageBody msgBody = msg.getServiceProvider();
    // A null body also fails this check. The log is written only when the debug flag is on.
    if (!(msgBody instanceof SsmpMessageBody))
    {
      SimpleLog log;

      if (DebugFlags.isEnabled(-9217179587367141376L))
      {
        log = SimpleLog.newBuffer("ParlayWithdrawSubscriptionMessage",
            "getMessage");
        log.withMessage("fail to get SSMP message body !").send();
      }
      return false;
    }
    SsmpMessageBody ssmpBody = (SsmpMessageBody) msg.getServiceProvider();
    ssmpBody.setCharset("us-ascii");

    StringBuffer buffer = new StringBuffer();
    buffer.append("WithdrawSubscription");
    ssmpBody.setContentBytes(buffer.toString().getBytes());

    SsmpOptionsHeader options = ssmpBody.getOptions(true);
    // Provisioning options are written only when an options header is available.
    if (options != null)
    {
      options.setBooleanOption("PROVISION", true);
      // The action id comes from encoding "Close", not from the payload, unlike the other notify
      // handlers.
      options.setProvisionActionId(SubscriptionEncoder.encode("Close"));

      options.setSgipReserve(UserEncoder.encode("SMS"));
      options.setSmgpReserve(PasswordEncoder.encode("Admin1860"));
    }

    return ParlayMessageWriter.writeMessageFields(msg, withdraw);
  }

}
