package com.zalrelia;

/**
 * The sign of a difference, as comparisons give it.
 */
public final class Sign
{
  private Sign()
  {
  }

  /**
   * @return
   * -1, 0 or 1 as the value is negative, zero or positive.
   */
  public static int of(int value)
  {
    return (value > 0) ? 1 : ((value < 0) ? -1 : 0);
  }
}
