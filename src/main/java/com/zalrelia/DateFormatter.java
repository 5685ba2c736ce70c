package com.zalrelia;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The times of the short message protocols, in local time: the short form "yyMMddHHmm" of
 * receipts and reports (read back with or without seconds), the long form "yyyyMMddHHmmss", and
 * the absolute form "yyMMddHHmmsstnnp" of schedule and validity times (tenths, quarter hours from
 * UTC, sign).
 */
public final class DateFormatter
{
  private DateFormatter()
  {
  }

  private static void append(StringBuffer sb, int value)
  {
    if(value < 10)
      sb.append('0');
    sb.append(value);
  }

  // yyMMddHHmm, with the seconds when asked for
  private static String formatShort(long timeMillis, boolean seconds)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    StringBuffer sb = new StringBuffer();
    append(sb, calendar.get(Calendar.YEAR) % 100);
    append(sb, calendar.get(Calendar.MONTH) + 1);
    append(sb, calendar.get(Calendar.DAY_OF_MONTH));
    append(sb, calendar.get(Calendar.HOUR_OF_DAY));
    append(sb, calendar.get(Calendar.MINUTE));
    if(seconds)
      append(sb, calendar.get(Calendar.SECOND));
    return sb.toString();
  }

  /**
   * @return
   * the time as "yyMMddHHmm".
   */
  public static String format(long timeMillis)
  {
    return formatShort(timeMillis, false);
  }

  public static String formatShort(long timeMillis) { return format(timeMillis); }
  public static String formatDate(long timeMillis) { return format(timeMillis); }
  public static String formatDateTime(long timeMillis) { return format(timeMillis); }

  /**
   * @return
   * the time of "yyMMddHHmm" or "yyMMddHHmmss" (what follows is not read); -1 when the text
   * holds no such time.
   */
  public static long parse(String text)
  {
    if(text == null || text.length() < 10 || !IntParser.isDigits(text.substring(0, 10)))
      return -1L;
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(2000 + Integer.parseInt(text.substring(0, 2)),
        Integer.parseInt(text.substring(2, 4)) - 1,
        Integer.parseInt(text.substring(4, 6)),
        Integer.parseInt(text.substring(6, 8)),
        Integer.parseInt(text.substring(8, 10)),
        (text.length() >= 12 && IntParser.isDigits(text.substring(10, 12))) ? Integer.parseInt(text.substring(10, 12)) : 0);
    return calendar.getTimeInMillis();
  }

  public static long parseShort(String text) { return parse(text); }
  public static long parseDate(String text) { return parse(text); }
  public static long parseDateTime(String text) { return parse(text); }

  /**
   * @return
   * the time as "yyyyMMddHHmmss".
   */
  public static String formatCompact(long timeMillis)
  {
    return SimpleTime.formatCompact(timeMillis);
  }

  public static String formatTimestamp(long timeMillis) { return formatCompact(timeMillis); }
  public static String formatTime(long timeMillis) { return formatCompact(timeMillis); }

  /**
   * @return
   * the time as the absolute time "yyMMddHHmmsstnnp": tenths of a second, the quarter hours the
   * local time lies ahead of (p '+') or behind (p '-') UTC.
   */
  public static String formatAbsolute(long timeMillis)
  {
    StringBuffer sb = new StringBuffer(formatShort(timeMillis, true));
    sb.append((timeMillis % 1000L) / 100L);
    int quarters = TimeZone.getDefault().getOffset(timeMillis) / (15 * 60 * 1000);
    append(sb, Math.abs(quarters));
    sb.append((quarters < 0) ? '-' : '+');
    return sb.toString();
  }

  public static String formatScheduleTime(long timeMillis) { return formatAbsolute(timeMillis); }
  public static String toDate(long timeMillis) { return formatAbsolute(timeMillis); }
}
