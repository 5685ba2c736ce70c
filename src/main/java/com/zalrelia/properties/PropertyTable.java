/*
 * Reads typed values out of a synchronized Hashtable. Each getter looks the key up once and
 * converts a value of the matching type, or its trimmed text. Otherwise it falls back to the
 * caller's default. getByte and getInt narrow the long that getLong returns, so their range
 * follows that cast. getValue removes the entry rather than reading it, and dump prints every key
 * through getString.
 */
package com.zalrelia.properties;

import com.zalrelia.Constants;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Named values of any kind, read back as the type asked for: a number or boolean from its own
 * type or from its text; the default when the key is absent or its value does not convert.
 */
public class PropertyTable extends Hashtable
{
  /** Takes the value out of the table. */
  public final synchronized Object getValue(String key)
  {
    return remove(key);
  }

  public final synchronized boolean getBoolean(String key, boolean defaultValue)
  {
    Object value = get(key);
    if(value instanceof Boolean)
      return ((Boolean)value).booleanValue();
    if(value instanceof String)
      return Boolean.valueOf(((String)value).trim()).booleanValue();
    return defaultValue;
  }

  public final byte getByte(String key, byte defaultValue)
  {
    // The cast keeps only the low 8 bits: stored text "300" parses to 300 and comes back as 44.
    return (byte)getLong(key, defaultValue);
  }

  public final int getInt(String key, int defaultValue)
  {
    return (int)getLong(key, defaultValue);
  }

  public final synchronized long getLong(String key, long defaultValue)
  {
    Object value = get(key);
    if(value instanceof Number)
      return ((Number)value).longValue();
    if(value instanceof String)
    {
      try
      {
        // A sign and surrounding blanks are accepted, but text such as "12.5" or "0x10" throws and
        // falls through to the default.
        return Long.parseLong(((String)value).trim());
      }
      catch(NumberFormatException e)
      {
      }
    }
    return defaultValue;
  }

  public final synchronized String getString(String key, String defaultValue)
  {
    Object value = get(key);
    // Byte arrays are decoded with the platform charset; any other non-null value is shown through
    // its toString.
    if(value instanceof byte[])
      return new String((byte[])value);
    return (value != null) ? value.toString() : defaultValue;
  }

  public final synchronized byte[] getBytes(String key, byte[] defaultValue)
  {
    Object value = get(key);
    if(value instanceof byte[])
      return (byte[])value;
    if(value instanceof String)
      return ((String)value).getBytes();
    return defaultValue;
  }

  public final synchronized void dump(PrintWriter out)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("PropertyTable.dump : show parameters !").append(Constants.LINE_SEPARATOR);
    for(Enumeration keys = keys(); keys.hasMoreElements();)
    {
      Object key = keys.nextElement();
      // Keys must be strings here, since any other key type makes this cast throw.
      sb.append('\t').append(key).append(" = \"").append(getString((String)key, null)).append("\"").append(Constants.LINE_SEPARATOR);
    }
    out.print(sb.toString());
  }
}
