package com.zalrelia.cache;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Keeps byte blocks in a block file in 64 slots, each read back in the order written. The
 * queues keep their input and output index of each slot in it too; a queue that stores its
 * objects elsewhere uses it for those indexes and counts only.
 */
public class FileSlotStore extends BlockFile
{
  private Vector[] slots = new Vector[64];
  private long sequence;
  // the records found when the file opens: sequence and first block of each
  private Vector found;

  public FileSlotStore(File file, int blockSize) throws IOException
  {
    super(file, blockSize);
    found = new Vector();
    scanRecords();
    long[][] records = (long[][])found.toArray(new long[found.size()][]);
    found = null;
    Arrays.sort(records, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        return Long.compare(((long[])a)[0], ((long[])b)[0]);
      }
    });
    for(int i = 0; i < slots.length; i++)
      slots[i] = new Vector();
    for(int i = 0; i < records.length; i++)
      slots[(int)records[i][2]].addElement(new Integer((int)records[i][1]));
  }

  protected final void loadRecord(int first, byte[] record) throws IOException
  {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
    int slot = in.readInt();
    long order = in.readLong();
    if(order >= sequence)
      sequence = order + 1;
    found.addElement(new long[] { order, first, slot });
  }

  public final int size()
  {
    return getUsedCount();
  }

  /**
   * Adds the bytes at the end of the slot.
   */
  public final synchronized void writeSlot(int slot, byte[] bytes) throws IOException
  {
    ByteArrayOutputStream record = new ByteArrayOutputStream(12 + bytes.length);
    DataOutputStream out = new DataOutputStream(record);
    out.writeInt(slot);
    out.writeLong(sequence++);
    out.write(bytes);
    out.close();
    slots[slot].addElement(new Integer(writeRecord(record.toByteArray())));
  }

  public final void writeBytes(int slot, byte[] bytes) throws IOException
  {
    writeSlot(slot, bytes);
  }

  public final void write(int slot, Object object) throws IOException
  {
    writeSlot(slot, ObjectWriter.serialize(object));
  }

  /**
   * @return
   * the first bytes of the slot, removed from the file; null when the slot holds none.
   */
  public final synchronized byte[] readSlot(int slot) throws IOException
  {
    if(slots[slot].isEmpty())
      return null;
    int first = ((Integer)slots[slot].elementAt(0)).intValue();
    slots[slot].removeElementAt(0);
    byte[] record = readRecord(first);
    freeRecord(first);
    byte[] bytes = new byte[record.length - 12];
    System.arraycopy(record, 12, bytes, 0, bytes.length);
    return bytes;
  }

  public final byte[] readBytes(int slot) throws IOException
  {
    return readSlot(slot);
  }

  public final Object read(int slot) throws IOException
  {
    byte[] bytes = readSlot(slot);
    return (bytes != null) ? SerialUtil.deserialize(bytes) : null;
  }

  /**
   * Whether the file opens as a block file (of any store) and each of its records reads to the
   * end; an empty file gets a fresh header.
   */
  public static boolean isReadable(File file)
  {
    try
    {
      BlockFile blocks = new BlockFile(file, 16)
      {
        protected void loadRecord(int first, byte[] record)
        {
        }
      };
      try
      {
        blocks.scanRecords();
      }
      finally
      {
        blocks.close();
      }
      return true;
    }
    catch(IOException e)
    {
      return false;
    }
  }
}
