package com.zalrelia.cache;

import com.zalrelia.Expirable;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.TreeSet;

/**
 * Keeps objects by key in a block file, each with the time it expires at. The queues that name
 * their objects by slot and index keep those indexes in it too.
 */
public class HashFileStore extends BlockFile
{
  private static final class Entry
  {
    String key;
    int first;
    long expireTime;
  }

  private Hashtable entries = new Hashtable();
  // the entries that expire, the earliest first
  private TreeSet expiring = new TreeSet(new Comparator()
  {
    public int compare(Object a, Object b)
    {
      Entry x = (Entry)a, y = (Entry)b;
      if(x.expireTime != y.expireTime)
        return (x.expireTime < y.expireTime) ? -1 : 1;
      return x.key.compareTo(y.key);
    }
  });

  public HashFileStore(File file, int blockSize) throws IOException
  {
    super(file, blockSize);
    scanRecords();
  }

  protected final void loadRecord(int first, byte[] record) throws IOException
  {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
    Entry entry = new Entry();
    entry.expireTime = in.readLong();
    entry.key = in.readUTF();
    entry.first = first;
    add(entry);
  }

  private void add(Entry entry)
  {
    entries.put(entry.key, entry);
    if(entry.expireTime >= 0)
      expiring.add(entry);
  }

  public final synchronized int size()
  {
    return entries.size();
  }

  public final int entryCount()
  {
    return size();
  }

  public final Object put(String key, Object value) throws IOException
  {
    return put(key, value, null);
  }

  /**
   * @param expiry
   * gives the time the entry expires at; null for never.
   *
   * @return
   * the object the key held before, or null.
   */
  public final synchronized Object put(String key, Object value, Expirable expiry) throws IOException
  {
    Object old = remove(key);
    Entry entry = new Entry();
    entry.key = key;
    entry.expireTime = (expiry != null) ? expiry.getExpireTime() : -1L;
    ByteArrayOutputStream record = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(record);
    out.writeLong(entry.expireTime);
    out.writeUTF(key);
    out.write(ObjectWriter.serialize(value));
    out.close();
    entry.first = writeRecord(record.toByteArray());
    add(entry);
    return old;
  }

  /**
   * @return
   * the object of the key, or null.
   */
  public final synchronized Object get(String key) throws IOException
  {
    Entry entry = (Entry)entries.get(key);
    return (entry != null) ? readValue(entry) : null;
  }

  /**
   * @return
   * the object of the key, removed from the file; null when there is none.
   */
  public final synchronized Object remove(String key) throws IOException
  {
    Entry entry = (Entry)entries.remove(key);
    if(entry == null)
      return null;
    expiring.remove(entry);
    Object value = readValue(entry);
    freeRecord(entry.first);
    return value;
  }

  private Object readValue(Entry entry) throws IOException
  {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(readRecord(entry.first)));
    in.readLong();
    in.readUTF();
    byte[] value = new byte[in.available()];
    in.readFully(value);
    return SerialUtil.deserialize(value);
  }

  /**
   * @return
   * the key of an entry whose expire time the clock has passed, or null; time is the caller's
   * timeout, as CacheElement.isExpiredAt takes it.
   */
  public final synchronized String nextExpiredKey(long time)
  {
    if(expiring.isEmpty())
      return null;
    Entry entry = (Entry)expiring.first();
    return (entry.expireTime <= System.currentTimeMillis()) ? entry.key : null;
  }
}
