package com.zalrelia.m.mm7;

import com.zalrelia.SimpleTime;

public final class MmsTimestamp extends SimpleTime
{
  /**
   * Text shorter than 19 characters throws StringIndexOutOfBoundsException here.
   */
  public final void setStandardTime(String standardTime)
  {
    // only the leading 19 characters (date and time) are parsed
    super.setStandardTime(standardTime.substring(0, 19));
  }

  /**
   * Date and time use - and : separators, joined by T.
   */
  public final String formatDateTimeNow() {
    StringBuffer buffer = new StringBuffer();
    // the zone offset is always written as +08:00
    buffer.append(formatDate("-")).append("T").append(formatTime(":")).append("+08:00");
    return buffer.toString();
  }
}
