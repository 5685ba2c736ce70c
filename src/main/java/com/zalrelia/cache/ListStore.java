package com.zalrelia.cache;

/**
 * Objects held in memory in 16 priority lists; taking serves the highest priority first and each
 * priority in the order written. Its capacity (negative for no limit) counts all the lists and
 * only decides when it reports full.
 */
public class ListStore
{
  private static final int PRIORITIES = 16;

  private MemoryBuffer[] lists = new MemoryBuffer[PRIORITIES];
  private int capacity = -1;

  public ListStore()
  {
    for(int i = 0; i < PRIORITIES; i++)
      lists[i] = new MemoryBuffer();
  }

  public final synchronized int size()
  {
    int size = 0;
    for(int i = 0; i < PRIORITIES; i++)
      size += lists[i].size();
    return size;
  }

  public final synchronized int countItems(int priority)
  {
    return lists[priority].size();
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

  public final synchronized boolean isEmpty()
  {
    return size() == 0;
  }

  public final synchronized boolean isFull()
  {
    return (capacity >= 0) && (size() >= capacity);
  }

  public final synchronized void add(int priority, Object object)
  {
    lists[priority].add(object);
  }

  public final void put(int priority, Object object)
  {
    add(priority, object);
  }

  /**
   * @return
   * the oldest object of the highest priority that holds one, removed; null when empty.
   */
  public final synchronized Object poll()
  {
    for(int i = PRIORITIES; i > 0; i--)
    {
      if(!lists[i - 1].isEmpty())
        return lists[i - 1].poll();
    }
    return null;
  }

  public final Object take()
  {
    return poll();
  }
}
