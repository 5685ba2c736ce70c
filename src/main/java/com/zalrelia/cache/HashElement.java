package com.zalrelia.cache;

/**
 * A key and its value, as a cache keeps them.
 */
public class HashElement
{
  private String key;
  private Object value;

  public HashElement(String key, Object value)
  {
    this.key = key;
    this.value = value;
  }

  public final String getKey()
  {
    return key;
  }

  public final void setKey(String key)
  {
    this.key = key;
  }

  public final Object getValue()
  {
    return value;
  }

  public final void setValue(Object value)
  {
    this.value = value;
  }
}
