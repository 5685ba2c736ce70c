package com.zalrelia;

public class SequenceCounter extends SimpleTime
{
  private long value = 0;

  public final synchronized void setValue(long value)
  {
    this.value = value;
  }

  /**
   * @return
   * the sequence value of int type.
   */
  public final synchronized int nextInt()
  {
    if(value >= Integer.MAX_VALUE)
      value = 1;
    else
      ++value;
    return (int)value;
  }

  /**
   * @return
   * the sequence value of long type.
   */
  public final synchronized long nextLong()
  {
    if(value >= Long.MAX_VALUE)
      value = 1;
    else
      ++value;
    return value;
  }

  /**
   * @return
   * the current sequence value of long type.
   */
  public final synchronized long current()
  {
    return value;
  }
}
