package com.zalrelia;

public final class UptimeClock extends Timer
{
  private long offset;

  public UptimeClock()
  {
    super();
    offset = super.now();
  }

  public UptimeClock(long spanInMillis)
  {
    super();
    // the offset is fixed at one day
    offset = 86400000L;
  }

  /**
   * @return
   * elapsed time.
   */
  @Override
  public final long now()
  {
    return System.currentTimeMillis() - super.now() + offset;
  }
}
