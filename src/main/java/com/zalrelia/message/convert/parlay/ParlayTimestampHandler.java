package com.zalrelia.message.convert.parlay;

import com.zalrelia.service.parlay.message.ParlayTimestampMessage;
import com.zalrelia.message.HeaderBuilder;
import com.zalrelia.message.SimpleMessage;

public final class ParlayTimestampHandler
{

  /**
   * Stamps the schedule with the local clock at conversion time, not with a time carried by the
   * message.
   */
  public static boolean updateTimestamps(SimpleMessage msg, ParlayTimestampMessage timestamp)
  {
    HeaderBuilder schedule = msg.ensureScheduleInfo();
    schedule.setTimingCount(timestamp.timingCount == 0 ? 0 : timestamp.timingCount);
    schedule.setTimestamp(System.currentTimeMillis());
    return true;
  }

}
