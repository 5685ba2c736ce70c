/*
 * Records a SubscriptionLabel's result code as the message's schedule status and stamps the
 * schedule with the current clock; it always returns true.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.m.g.subscription.SubscriptionLabel;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;

public final class ParlayTimestampHandler
{

  public static boolean updateTimestamps(SimpleMessage msg, SubscriptionLabel timestamp)
  {
    HeaderBuilder schedule = msg.ensureScheduleInfo();
    schedule.setStatus(timestamp.resultCode == 0 ? 0 : timestamp.resultCode);
    // The local clock is used here, not a time carried by the request.
    schedule.setTimestamp(System.currentTimeMillis());
    return true;
  }

}
