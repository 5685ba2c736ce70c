package com.zalrelia;

/**
 * Decimal digits packed two to a byte.
 */
public final class DigitUtil
{
  private DigitUtil()
  {
  }

  /**
   * @return
   * whether a string of that many digits needs a leading '0' to fill whole bytes.
   */
  public static boolean needsPadding(int length)
  {
    return (length % 2) != 0;
  }
}
