package com.zalrelia.cache;

/**
 * The node that the caches wrap each of their elements in, to link it into a CacheList and map
 * it by key.
 */
public class CacheNodeWrapper extends CacheNode
{
  public CacheNodeWrapper(Object element)
  {
    super(element);
  }
}
