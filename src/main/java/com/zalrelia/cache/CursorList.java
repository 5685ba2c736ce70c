package com.zalrelia.cache;

import java.util.Enumeration;

/**
 * Walks a CacheList from its least recently used node towards the most recent, at most as many
 * nodes as the list held at the last reset, so a node touched on the way is not met again.
 */
public class CursorList implements Enumeration
{
  private CacheList list;
  private CacheNode current;
  private int remaining;

  CursorList(CacheList list)
  {
    this.list = list;
    reset();
  }

  public final void reset()
  {
    synchronized(list)
    {
      current = list.getLast();
      remaining = list.size();
    }
  }

  // called by the list before it takes the node out
  final void skip(CacheNode node)
  {
    if(current == node)
      current = node.previous;
  }

  public final boolean hasMoreElements()
  {
    synchronized(list)
    {
      return (current != null) && (remaining > 0);
    }
  }

  /**
   * @return
   * the next node, or null at the end.
   */
  public final Object nextNode()
  {
    synchronized(list)
    {
      if((current == null) || (remaining <= 0))
        return null;
      CacheNode node = current;
      current = node.previous;
      remaining--;
      return node;
    }
  }

  /**
   * @return
   * the element of the next node, or null at the end.
   */
  public final Object nextElement()
  {
    CacheNode node = (CacheNode)nextNode();
    return (node != null) ? node.getElement() : null;
  }
}
