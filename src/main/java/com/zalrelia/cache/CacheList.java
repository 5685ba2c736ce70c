package com.zalrelia.cache;

import java.util.Vector;

/**
 * A list of nodes in the order of use, the most recently used first. Its capacity (negative for
 * no limit) is the number of nodes a cache means to keep in it; the list itself takes any number.
 */
public class CacheList
{
  private CacheNode first;
  private CacheNode last;
  private int size;
  private int capacity = -1;
  private Vector cursors = new Vector();

  public final synchronized int size()
  {
    return size;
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

  /**
   * Puts the node first, taking it from where it stood if it is in the list already.
   */
  public final synchronized void add(CacheNode node)
  {
    if(node.list == this)
      unlink(node);
    node.next = first;
    node.previous = null;
    if(first != null)
      first.previous = node;
    first = node;
    if(last == null)
      last = node;
    node.list = this;
    size++;
  }

  public final void push(CacheNode node)
  {
    add(node);
  }

  /** Takes the node out, as the mixed caches do with an entry that they move or hand out. */
  public final void touch(CacheNode node)
  {
    unlink(node);
  }

  /**
   * Takes the node out of the list; a cursor standing on it moves on first.
   */
  public final synchronized void unlink(CacheNode node)
  {
    if(node.list != this)
      return;
    for(int i = 0; i < cursors.size(); i++)
      ((CursorList)cursors.elementAt(i)).skip(node);
    if(node.previous != null)
      node.previous.next = node.next;
    else
      first = node.next;
    if(node.next != null)
      node.next.previous = node.previous;
    else
      last = node.previous;
    node.previous = node.next = null;
    node.list = null;
    size--;
  }

  public final void remove(CacheNode node)
  {
    unlink(node);
  }

  /**
   * @return
   * the element of the least recently used node, which is taken out of the list; null when
   * empty.
   */
  public final synchronized Object last()
  {
    CacheNode node = last;
    if(node == null)
      return null;
    unlink(node);
    return node.getElement();
  }

  final synchronized CacheNode getLast()
  {
    return last;
  }

  /**
   * @return
   * a cursor that walks the list from the least recently used node.
   */
  public final synchronized CursorList newCursor()
  {
    CursorList cursor = new CursorList(this);
    cursors.addElement(cursor);
    return cursor;
  }

  public final CursorList cursor()
  {
    return newCursor();
  }
}
