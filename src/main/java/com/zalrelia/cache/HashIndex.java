package com.zalrelia.cache;

import java.util.Hashtable;

/**
 * Maps keys to the nodes of a cache. Its capacity (negative for no limit) is the number of keys
 * the cache means to keep in it; the map itself takes any number.
 */
public class HashIndex
{
  private Hashtable table = new Hashtable();
  private int capacity = -1;

  public final synchronized Object get(String key)
  {
    return table.get(key);
  }

  /**
   * @return
   * what the key was mapped to before, or null.
   */
  public final synchronized Object put(String key, Object value)
  {
    return table.put(key, value);
  }

  public final synchronized Object remove(String key)
  {
    return table.remove(key);
  }

  public final synchronized int size()
  {
    return table.size();
  }

  public final synchronized int capacity()
  {
    return capacity;
  }

  public final int limit()
  {
    return capacity();
  }

  public final synchronized void setCapacity(int capacity)
  {
    this.capacity = capacity;
  }

  public final void setMeterWindow(int capacity)
  {
    setCapacity(capacity);
  }
}
