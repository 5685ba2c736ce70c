package com.zalrelia;

/**
 * The <code>Timer</code> class tells whether a span of time has passed since it was last reset.
 */
public class Timer implements Expirable
{
  private long lastTime;
  private long span;

  public Timer()
  {
    this(0L);
  }

  /**
   * @param span
   * the span in milliseconds after which the timer is expired.
   */
  public Timer(long span)
  {
    this.span = span;
    this.lastTime = System.currentTimeMillis();
  }

  /**
   * @return
   * the current time in milliseconds.
   */
  public long now()
  {
    return System.currentTimeMillis();
  }

  /**
   * start the span again from now.
   */
  public synchronized void reset()
  {
    lastTime = now();
  }

  public synchronized void setLastTime(long lastTime)
  {
    this.lastTime = lastTime;
  }

  /**
   * @return
   * whether the span has passed since the last reset; a negative span has no limit.
   */
  public synchronized boolean isExpired()
  {
    return (span >= 0) && (now() - lastTime >= span);
  }

  /**
   * @return
   * the time at which the span from the last reset has passed.
   */
  public synchronized long getExpireTime()
  {
    return lastTime + span;
  }

  public boolean isDue()
  {
    return isExpired();
  }

  public boolean isTimeout()
  {
    return isExpired();
  }

  public synchronized long getTimeout()
  {
    return span;
  }

  public synchronized void setTimeout(long span)
  {
    this.span = span;
  }

  public long getDuration()
  {
    return getTimeout();
  }

  public void setDuration(long span)
  {
    setTimeout(span);
  }

  public void setPeriod(long span)
  {
    setTimeout(span);
  }

  public void setInterval(long span)
  {
    setTimeout(span);
  }
}
