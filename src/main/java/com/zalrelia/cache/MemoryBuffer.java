package com.zalrelia.cache;

import java.util.Vector;

/**
 * First-in first-out buffer of objects held in memory. Its capacity (negative for no limit) only
 * decides when it reports full: an object offered to a full buffer is still taken.
 */
public class MemoryBuffer
{
  private Vector objects = new Vector();
  private int capacity = -1;
  private int count;

  public final synchronized int size()
  {
    return objects.size();
  }

  public final synchronized int capacity()
  {
    return capacity;
  }

  public final synchronized void setCapacity(int capacity)
  {
    this.capacity = capacity;
  }

  public final void setWindow(int capacity)
  {
    setCapacity(capacity);
  }

  public final void setMeterWindow(int capacity)
  {
    setCapacity(capacity);
  }

  /**
   * @return
   * how many objects were ever added.
   */
  public final synchronized int count()
  {
    return count;
  }

  public final synchronized boolean isEmpty()
  {
    return objects.isEmpty();
  }

  public final synchronized boolean isFull()
  {
    return (capacity >= 0) && (objects.size() >= capacity);
  }

  public final synchronized void add(Object object)
  {
    objects.addElement(object);
    count++;
  }

  public final void offer(Object object)
  {
    add(object);
  }

  public final void put(Object object)
  {
    add(object);
  }

  /**
   * @return
   * the oldest object, removed from the buffer; null when empty.
   */
  public final synchronized Object poll()
  {
    if(objects.isEmpty())
      return null;
    Object object = objects.elementAt(0);
    objects.removeElementAt(0);
    return object;
  }

  public final Object remove()
  {
    return poll();
  }

  public final Object take()
  {
    return poll();
  }
}
