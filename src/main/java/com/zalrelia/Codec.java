package com.zalrelia;

import java.util.Calendar;

/**
 * The timestamp that the short message logins send and sign: the month, day, hour, minute and
 * second of a time as the ten digits "MMDDhhmmss", or as the number they make. A new one holds
 * the time it was made; the side that checks a login sets the timestamp it received.
 */
public class Codec
{
  private long time;
  private int timestamp;

  public Codec()
  {
    time = System.currentTimeMillis();
    timestamp = toTimestamp(time);
  }

  /**
   * @return
   * the time as the number MMDDhhmmss, e.g. 1231235959 for the last second of a year.
   */
  public static int toTimestamp(long timeMillis)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    return (calendar.get(Calendar.MONTH) + 1) * 100000000
        + calendar.get(Calendar.DAY_OF_MONTH) * 1000000
        + calendar.get(Calendar.HOUR_OF_DAY) * 10000
        + calendar.get(Calendar.MINUTE) * 100
        + calendar.get(Calendar.SECOND);
  }

  public static int toId(long timeMillis) { return toTimestamp(timeMillis); }
  /** The second of a time in the upper 16 bits, the lower 16 left free for a counter ORed in. */
  public static int encode(long timeMillis) { return (int) (timeMillis / 1000) << 16; }

  /**
   * @return
   * the ten digits of the time.
   */
  public static String formatTimestamp(long timeMillis)
  {
    return digits(toTimestamp(timeMillis));
  }

  // the ten digits of a timestamp, with leading zeros
  private static String digits(int timestamp)
  {
    String digits = Integer.toString(timestamp);
    while(digits.length() < 10)
      digits = "0" + digits;
    return digits;
  }

  /**
   * @return
   * the number of the timestamp digits; 0 when they are not digits.
   */
  public static int parseTimestamp(String digits)
  {
    return IntParser.parse(digits);
  }

  public static int format(String digits)
  {
    return parseTimestamp(digits);
  }

  public static int toTimestamp(byte[] digits)
  {
    return parseTimestamp(new String(digits));
  }

  public static int toInt(byte[] digits)
  {
    return toTimestamp(digits);
  }

  public final long getTime()
  {
    return time;
  }

  /** Takes the timestamp that the other side sent. */
  public final void setTimestamp(int timestamp)
  {
    this.timestamp = timestamp;
  }

  public final void setTime(int timestamp) { setTimestamp(timestamp); }
  public final void update(int timestamp) { setTimestamp(timestamp); }

  /**
   * @return
   * the ten digits of the timestamp, as the authenticators sign them.
   */
  public final String getText()
  {
    return digits(timestamp);
  }

  public final String getTimestampText() { return getText(); }
  public final String nextTimestamp() { return getText(); }

  public final byte[] getBytes()
  {
    return getText().getBytes();
  }

  public final byte[] digest() { return getBytes(); }
}
