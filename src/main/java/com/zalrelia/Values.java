package com.zalrelia;

/**
 * Converts a stored value to the type it is read as: numbers and their text to int or long,
 * bytes and text to bytes. A value of another kind throws IllegalArgumentException.
 */
public final class Values
{
  private Values()
  {
  }

  public static int toInteger(Object value)
  {
    return (int)toLong(value);
  }

  public static long toLong(Object value)
  {
    if(value instanceof Number)
      return ((Number)value).longValue();
    if(value instanceof String)
      return Long.parseLong(((String)value).trim());
    throw new IllegalArgumentException("not a number: " + value);
  }

  public static byte[] toBytes(Object value)
  {
    if(value instanceof byte[])
      return (byte[])value;
    if(value instanceof String)
      return ((String)value).getBytes();
    throw new IllegalArgumentException("not bytes: " + value);
  }
}
