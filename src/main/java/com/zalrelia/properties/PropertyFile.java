package com.zalrelia.properties;

import com.zalrelia.cache.HashFileStore;

import java.io.File;
import java.io.IOException;

/**
 * The file that FileProperties keeps its properties in: a HashFileStore of 256-byte blocks.
 */
public class PropertyFile extends HashFileStore
{
  public PropertyFile(File file) throws IOException
  {
    super(file, 256);
  }

  /**
   * @return
   * the value the key held before, or null.
   */
  public final Object set(String key, Object value) throws IOException
  {
    return put(key, value);
  }
}
