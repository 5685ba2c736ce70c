package com.zalrelia.cache;

/**
 * A property kept in memory in front of a file, marked dirty while its value differs from the
 * file's.
 */
public class PropertyElement extends HashElement
{
  private boolean dirty;

  public PropertyElement(String key, Object value)
  {
    super(key, value);
  }

  public final boolean isDirty()
  {
    return dirty;
  }

  public final void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }
}
