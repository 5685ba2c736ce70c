package com.zalrelia.cache;

import com.zalrelia.Expirable;

/**
 * A key and its value in an index, with the time the entry expires at (negative for never).
 */
public class CacheElement extends HashElement implements Expirable
{
  private long expireTime = -1L;

  public CacheElement(String key, Object value)
  {
    super(key, value);
  }

  public final long getExpireTime()
  {
    return expireTime;
  }

  public final void setExpireTime(long expireTime)
  {
    this.expireTime = expireTime;
  }

  /**
   * @param time
   * the caller's timeout (negative for none), which the expire time given to put already holds:
   * the entry has expired once the clock has passed its expire time.
   */
  public final boolean isExpiredAt(long time)
  {
    return (expireTime >= 0) && (expireTime <= System.currentTimeMillis());
  }

  /** Whether the entry holds no value any more, so that nothing is left to keep. */
  public final boolean isInvalid()
  {
    return getValue() == null;
  }
}
