package com.zalrelia;

import java.io.PrintWriter;

/**
 * Counts events and, as the time updater of the TaskManager moves its time on, how many fell in
 * each period (the flux). With a maximum flux it reports exceeded once the running period has
 * taken that many events; a negative maximum means no limit.
 */
public class FluxMeter extends SimpleTime
{
  private long count;
  private int current;
  private int flux;
  private int peakFlux;
  private int maxFlux = -1;
  private long period = 1000L;
  private long periodStart;
  // the last periods' counts that the flux is averaged over
  private int[] window = new int[1];
  private int windowIndex;
  private int windowUsed;

  public FluxMeter()
  {
    super();
    periodStart = getTimeMillis();
  }

  /**
   * @param maxFlux
   * the number of events a period may take, negative for no limit.
   */
  public FluxMeter(int maxFlux)
  {
    this();
    this.maxFlux = maxFlux;
  }

  /**
   * Moves the time on; a finished period becomes the flux and a new one begins.
   */
  public synchronized void setTimeMillisRaw(long timeMillis)
  {
    super.setTimeMillisRaw(timeMillis);
    if(timeMillis - periodStart < period)
      return;
    window[windowIndex] = current;
    windowIndex = (windowIndex + 1) % window.length;
    if(windowUsed < window.length)
      windowUsed++;
    long sum = 0;
    for(int i = 0; i < windowUsed; i++)
      sum += window[i];
    flux = (int)(sum / windowUsed);
    if(current > peakFlux)
      peakFlux = current;
    current = 0;
    periodStart = timeMillis;
  }

  public final synchronized void increment()
  {
    add(1);
  }

  public final void tick()
  {
    increment();
  }

  public final void advance()
  {
    increment();
  }

  public final synchronized void add(int events)
  {
    count += events;
    current += events;
  }

  public final synchronized long getCount()
  {
    return count;
  }

  public final long count()
  {
    return getCount();
  }

  /**
   * Sets the count carried on from an earlier run.
   */
  public final synchronized void setCount(long count)
  {
    this.count = count;
  }

  /**
   * Starts the running period again with no events.
   */
  public final synchronized void reset()
  {
    current = 0;
    periodStart = getTimeMillis();
  }

  public final synchronized int getFlux()
  {
    return flux;
  }

  public final int flux()
  {
    return getFlux();
  }

  public final synchronized int getPeakFlux()
  {
    return peakFlux;
  }

  public final int peakFlux()
  {
    return getPeakFlux();
  }

  /**
   * @return
   * the events of the running period.
   */
  public final synchronized int getCurrentFlux()
  {
    return current;
  }

  /**
   * @return
   * the events that the running period may still take, -1 for no limit.
   */
  public final synchronized int getValue()
  {
    return (maxFlux < 0) ? -1 : Math.max(maxFlux - current, 0);
  }

  public final synchronized int getMaxFlux()
  {
    return maxFlux;
  }

  public final synchronized void setMaxFlux(int maxFlux)
  {
    this.maxFlux = maxFlux;
  }

  public final int getLimit()
  {
    return getMaxFlux();
  }

  public final void setLimit(int maxFlux)
  {
    setMaxFlux(maxFlux);
  }

  public final void setCapacity(int maxFlux)
  {
    setMaxFlux(maxFlux);
  }

  /**
   * @param period
   * the length of a period in milliseconds; not positive keeps one second.
   */
  public final synchronized void setFlux(long period)
  {
    this.period = (period > 0L) ? period : 1000L;
  }

  /**
   * @param periods
   * how many of the last periods the flux is averaged over (at least one).
   */
  public final synchronized void setWindow(int periods)
  {
    window = new int[(periods > 0) ? periods : 1];
    windowIndex = 0;
    windowUsed = 0;
  }

  /**
   * @return
   * whether the running period has taken the maximum number of events.
   */
  public final synchronized boolean isExceeded()
  {
    return (maxFlux >= 0) && (current >= maxFlux);
  }

  public final boolean isFull()
  {
    return isExceeded();
  }

  public final boolean isRunning()
  {
    return isExceeded();
  }

  /**
   * Prints the flux and the peak flux after the given prefix, each padded to 10 characters.
   */
  public final void print(String prefix, PrintWriter writer)
  {
    String s;
    for(s = prefix + "F" + Integer.toString(getFlux()); s.length() < 10; s = s + " ");
    writer.print(s);
    for(s = prefix + "P" + Integer.toString(getPeakFlux()); s.length() < 10; s = s + " ");
    writer.print(s);
  }

  public final void printRow(String prefix, PrintWriter writer)
  {
    print(prefix, writer);
  }
}
