/*
 * Holds one millisecond timestamp, which defaults to the time of construction. Its setters and
 * most of its readers lock on the instance. Formatting and parsing go through a Calendar in the
 * default time zone and locale, and static helpers do the same for plain millisecond values.
 * Serialization writes and reads only that long. SequenceCounter extends it, so its synchronized
 * methods share this instance's monitor.
 */
package com.zalrelia;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Calendar;

public class SimpleTime implements Externalizable
{
  /**
   * Milliseconds since the epoch. writeExternal and readExternal carry only this value.
   */
  private long timeMillis;

  public SimpleTime()
  {
    this.timeMillis = System.currentTimeMillis();
  }

  public SimpleTime(long timeMillis)
  {
    this.timeMillis = timeMillis;
  }

  public synchronized long getTimeMillis()
  {
    return timeMillis;
  }

  public final int getDateInt()
  {
    // Returns the date as a single int through toDateInt, for example year*10000 + 307 for day 7
    // of month 3.
    return toDateInt(timeMillis);
  }
  
  public final synchronized void setTimeMillis(long timeMillis)
  {
    this.timeMillis = timeMillis;
  }

  /**
   * @param standardTime
   * the given standard time in form of "yyyy-MM-dd HH:mm:ss".
   */
  public void setStandardTime(String standardTime)
  {
    // Fields are read from fixed positions: 0-3, 5-6, 8-9, 11-12, 14-15 and 17-18. The separator
    // characters are never checked. The millisecond field keeps the current time's value from
    // Calendar.getInstance. A short string, a non-digit field or null prints a message and leaves
    // the time unchanged.
    try
    {
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.YEAR, Integer.parseInt(standardTime.substring(0, 4)));
      // Calendar months run from 0, so month text "03" becomes 2.
      calendar.set(Calendar.MONTH, Integer.parseInt(standardTime.substring(5, 7)) - 1);
      calendar.set(Calendar.DATE, Integer.parseInt(standardTime.substring(8, 10)));
      calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(standardTime.substring(11, 13)));
      calendar.set(Calendar.MINUTE, Integer.parseInt(standardTime.substring(14, 16)));
      calendar.set(Calendar.SECOND, Integer.parseInt(standardTime.substring(17, 19)));
      // Only the final store is locked. Parsing happens outside the monitor.
      synchronized(this)
      {
        this.timeMillis = calendar.getTimeInMillis();
      }
    }
    catch(Exception e)
    {
      System.out.println(new StringBuffer().append("SimpleTime.setStandardTime : ").append(e.getMessage()).toString());
      System.out.println("SimpleTime.setStandardTime : unexpected exit !");
    }
  }

  public synchronized void setNow()
  {
    this.timeMillis = System.currentTimeMillis();
  }

  /**
   * @param timeMillis
   * the given time in milliseconds.
   */
  public synchronized void setTimeMillisRaw(long timeMillis)
  {
    this.timeMillis = timeMillis;
  }

  /**
   * @param separator
   * the separator string between year and month, month and day.
   * 
   * @return
   * formatted date as <year>[separator]<month>[separator]<day>.
   */
  public String formatDate(String separator)
  {
    Calendar calendar = Calendar.getInstance();
    // The time is copied under the lock, so the formatting below works on a consistent value
    // without holding the monitor.
    synchronized(this)
    {
      calendar.setTimeInMillis(timeMillis);
    }
    StringBuffer sb = new StringBuffer();
    sb.append(calendar.get(Calendar.YEAR));
    // A null separator gives the digits only, eight of them for a four-digit year.
    if(separator != null)
      sb.append(separator);
    int dpn = calendar.get(Calendar.MONTH) + 1;
    // Month and day are zero-padded to two digits, so month 3 becomes "03". The year is not
    // padded.
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    if(separator != null)
      sb.append(separator);
    dpn = calendar.get(Calendar.DAY_OF_MONTH);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    return sb.toString();
  }

  /**
   * @param separator
   * the separator string between hour and minute, minute and second.
   * 
   * @return
   * <hour>[separator]<minute>[separator]<second>.
   */
  public final String formatTime(String separator)
  {
    Calendar calendar = Calendar.getInstance();
    synchronized(this)
    {
      calendar.setTimeInMillis(timeMillis);
    }
    StringBuffer sb = new StringBuffer();
    // HOUR_OF_DAY gives a 24-hour value, so 3 p.m. becomes "15".
    int dpn = calendar.get(Calendar.HOUR_OF_DAY);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    if(separator != null)
      sb.append(separator);
    dpn = calendar.get(Calendar.MINUTE);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    if(separator != null)
      sb.append(separator);
    dpn = calendar.get(Calendar.SECOND);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    return sb.toString();
  }

  /**
   * @return
   * compact formatted timestamp as "yyyyMMddHHmmss".
   */
  public String formatCompactNow()
  {
    // Delegates to the static formatCompact for this instance's time.
    return formatCompact(timeMillis);
  }

  /**
   * @return
   * formatted date time as "yyyy-MM-dd HH:mm:ss".
   */
  public String formatDateTimeNow()
  {
    return formatDateTime(timeMillis);
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException
  {
    // Exactly 8 bytes are written. readExternal reads the same single long back.
    out.writeLong(timeMillis);
  }

  @Override
  public void readExternal(ObjectInput in) throws IOException
  {
    timeMillis = in.readLong();
  }

  /**
   * @param timeMillis
   * the given time in millis.
   * 
   * @return
   * date as <year><month><day>.
   */
  public static int toDateInt(long timeMillis)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    int dpn = 0;
    // Packs the date into decimal digit groups: year*10000 + month*100 + day. Month is shifted
    // from 0-based, so day 7 of month 3 adds 307.
    dpn = dpn + calendar.get(Calendar.YEAR) * 10000;  // year.
    dpn = dpn + (calendar.get(Calendar.MONTH) + 1) * 100;  // month.
    dpn = dpn + calendar.get(Calendar.DATE);  // day.
    return dpn;
  }

  /**
   * @param compactTime
   * the given compact time in form of "yyyyMMddHHmmss".
   */
  public static long parseCompact(String compactTime)
  {
    try
    {
      // Positions 0-4, 4-6, 6-8, 8-10, 10-12 and 12-14 hold the year, month, day, hour, minute and
      // second, with no separators. The milliseconds come from the current time. On any parse
      // failure a message is printed and -1 is returned.
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.YEAR, Integer.parseInt(compactTime.substring(0, 4)));
      calendar.set(Calendar.MONTH, Integer.parseInt(compactTime.substring(4, 6)) - 1);
      calendar.set(Calendar.DATE, Integer.parseInt(compactTime.substring(6, 8)));
      calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(compactTime.substring(8, 10)));
      calendar.set(Calendar.MINUTE, Integer.parseInt(compactTime.substring(10, 12)));
      calendar.set(Calendar.SECOND, Integer.parseInt(compactTime.substring(12, 14)));
      return calendar.getTimeInMillis();
    }
    catch(Exception e)
    {
      System.out.println(new StringBuffer().append("SimpleTime.getCompactTimestamp : ").append(e.getMessage()).toString());
      System.out.println("SimpleTime.getCompactTimestamp : unexpected exit !");
      return -1;
    }
  }

  /**
   * @param timeMillis
   * the given time in milliseconds.
   * 
   * @return
   * compact formatted timestamp as "yyyyMMddHHmmss".
   */
  public static String formatCompact(long timeMillis)
  {
    // Produces the same fields as formatDateTime, each zero-padded to two digits except the year,
    // joined with no separators. A four-digit year gives 14 characters, which parseCompact reads
    // back.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    StringBuffer sb = new StringBuffer();
    sb.append(calendar.get(Calendar.YEAR));
    int dpn = calendar.get(Calendar.MONTH) + 1;
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    dpn = calendar.get(Calendar.DAY_OF_MONTH);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    dpn = calendar.get(Calendar.HOUR_OF_DAY);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    dpn = calendar.get(Calendar.MINUTE);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    dpn = calendar.get(Calendar.SECOND);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    return sb.toString();
  }

  /**
   * @param timeMillis
   * the given time in milliseconds.
   * 
   * @return
   * date time in format of "yyyy-MM-dd HH:mm:ss".
   */
  public static String formatDateTime(long timeMillis)
  {
    // Builds "yyyy-MM-dd HH:mm:ss" in the default zone. This is the layout setStandardTime parses.
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    StringBuffer sb = new StringBuffer();
    sb.append(calendar.get(Calendar.YEAR));
    sb.append('-');
    int dpn = calendar.get(Calendar.MONTH) + 1;
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    sb.append('-');
    dpn = calendar.get(Calendar.DAY_OF_MONTH);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    sb.append(' ');
    dpn = calendar.get(Calendar.HOUR_OF_DAY);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    sb.append(':');
    dpn = calendar.get(Calendar.MINUTE);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    sb.append(':');
    dpn = calendar.get(Calendar.SECOND);
    if(dpn < 10)
      sb.append('0');
    sb.append(dpn);
    return sb.toString();
  }
}
