package com.zalrelia;

/**
 * Something that expires at a time, such as an entry kept in an index.
 */
public interface Expirable
{
  /**
   * @return
   * the time in milliseconds it expires at, negative for never.
   */
  long getExpireTime();
}
