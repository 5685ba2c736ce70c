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
    // the offset is the given span
    offset = spanInMillis;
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
