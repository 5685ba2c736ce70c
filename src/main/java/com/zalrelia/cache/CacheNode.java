/*
 * Holds one element and the links a CacheList keeps it by; CacheList add and unlink set previous,
 * next and list, and list is null while the node is out.
 */
package com.zalrelia.cache;

/**
 * A node of a CacheList, holding one element.
 */
public class CacheNode
{
  private Object element;
  CacheNode previous;
  CacheNode next;
  CacheList list;

  protected CacheNode(Object element)
  {
    this.element = element;
  }

  public final Object getElement()
  {
    return element;
  }

  public final Object getData()
  {
    return element;
  }

  public final void setElement(Object element)
  {
    this.element = element;
  }
}
