package com.zalrelia.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file of records kept in chained blocks of one size, with a header that holds the input and
 * output index of 64 slots, the stored count and the counts of the meters. Freed blocks are
 * reused. The header is written at every change, so what the file holds outlives a restart.
 */
abstract class BlockFile
{
  private static final int MAGIC = 0x5A424631;
  private static final int HEADER = 1024;
  private static final int SLOTS = 64;
  // flag, next block
  private static final int BLOCK_HEAD = 5;
  private static final byte FREE = 0, FIRST = 1, NEXT = 2;

  private File file;
  private RandomAccessFile raf;
  private int blockSize;
  private int usedCount;
  private int blockCount;
  private int freeHead = -1;
  private int freeCount;
  private long inputCount;
  private long outputCount;
  private int[] inputIndexes = new int[SLOTS];
  private int[] outputIndexes = new int[SLOTS];

  /**
   * Opens the file, or makes it when it is missing or empty. A file that holds another format
   * is refused.
   *
   * @param blockSize
   * the size of a block in a new file; an existing file keeps its own.
   */
  BlockFile(File file, int blockSize) throws IOException
  {
    this.file = file;
    this.blockSize = (blockSize < 16) ? 16 : blockSize;
    raf = new RandomAccessFile(file, "rw");
    if(raf.length() == 0)
    {
      for(int i = 0; i < SLOTS; i++)
        inputIndexes[i] = outputIndexes[i] = 1;
      writeHeader();
      return;
    }
    byte[] header = new byte[HEADER];
    try
    {
      raf.seek(0);
      raf.readFully(header);
    }
    catch(IOException e)
    {
      raf.close();
      throw new IOException("invalid file(" + file.getName() + ")");
    }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(header));
    if(in.readInt() != MAGIC)
    {
      raf.close();
      throw new IOException("invalid file(" + file.getName() + ")");
    }
    this.blockSize = in.readInt();
    usedCount = in.readInt();
    blockCount = in.readInt();
    freeHead = in.readInt();
    freeCount = in.readInt();
    inputCount = in.readLong();
    outputCount = in.readLong();
    for(int i = 0; i < SLOTS; i++)
    {
      inputIndexes[i] = in.readInt();
      outputIndexes[i] = in.readInt();
    }
  }

  private void writeHeader() throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(HEADER);
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(MAGIC);
    out.writeInt(blockSize);
    out.writeInt(usedCount);
    out.writeInt(blockCount);
    out.writeInt(freeHead);
    out.writeInt(freeCount);
    out.writeLong(inputCount);
    out.writeLong(outputCount);
    for(int i = 0; i < SLOTS; i++)
    {
      out.writeInt(inputIndexes[i]);
      out.writeInt(outputIndexes[i]);
    }
    out.close();
    byte[] header = new byte[HEADER];
    System.arraycopy(bytes.toByteArray(), 0, header, 0, bytes.size());
    openFile().seek(0);
    raf.write(header);
  }

  private RandomAccessFile openFile() throws IOException
  {
    if(raf == null)
      throw new IOException("file(" + file.getName() + ") closed");
    return raf;
  }

  /** Writes the header again, as the other calls already do at every change. */
  public final synchronized void save() throws IOException
  {
    writeHeader();
  }

  public final synchronized void close() throws IOException
  {
    if(raf != null)
    {
      writeHeader();
      raf.close();
      raf = null;
    }
  }

  public final File getFile()
  {
    return file;
  }

  //
  // records ...
  //
  private long position(int block)
  {
    return HEADER + (long)block * blockSize;
  }

  private int allocate() throws IOException
  {
    if(freeHead < 0)
    {
      if(blockCount >= capacity())
        throw new IOException("file(" + file.getName() + ") is full");
      return blockCount++;
    }
    int block = freeHead;
    openFile().seek(position(block) + 1);
    freeHead = raf.readInt();
    freeCount--;
    return block;
  }

  /**
   * @return
   * the first block of the record written.
   */
  protected final int writeRecord(byte[] record) throws IOException
  {
    int payload = blockSize - BLOCK_HEAD;
    byte[] data = new byte[4 + record.length];
    data[0] = (byte)(record.length >>> 24);
    data[1] = (byte)(record.length >>> 16);
    data[2] = (byte)(record.length >>> 8);
    data[3] = (byte)record.length;
    System.arraycopy(record, 0, data, 4, record.length);
    int count = (data.length + payload - 1) / payload;
    int[] blocks = new int[count];
    int oldFreeHead = freeHead, oldFreeCount = freeCount, oldBlockCount = blockCount;
    try
    {
      for(int i = 0; i < count; i++)
        blocks[i] = allocate();
    }
    catch(IOException e)
    {
      freeHead = oldFreeHead;
      freeCount = oldFreeCount;
      blockCount = oldBlockCount;
      throw e;
    }
    for(int i = 0; i < count; i++)
    {
      openFile().seek(position(blocks[i]));
      raf.writeByte((i == 0) ? FIRST : NEXT);
      raf.writeInt((i + 1 < count) ? blocks[i + 1] : -1);
      int offset = i * payload;
      raf.write(data, offset, Math.min(payload, data.length - offset));
    }
    writeHeader();
    return blocks[0];
  }

  protected final byte[] readRecord(int first) throws IOException
  {
    int payload = blockSize - BLOCK_HEAD;
    openFile().seek(position(first));
    if(raf.readByte() != FIRST)
      throw new IOException("block(" + first + ") holds no record");
    int next = raf.readInt();
    int length = raf.readInt();
    if(length < 0)
      throw new IOException("invalid length(" + length + ")");
    byte[] record = new byte[length];
    int done = Math.min(length, payload - 4);
    raf.readFully(record, 0, done);
    while(done < length)
    {
      if(next < 0)
        throw new IOException("record(" + first + ") is cut");
      raf.seek(position(next) + 1);
      next = raf.readInt();
      int part = Math.min(payload, length - done);
      raf.readFully(record, done, part);
      done += part;
    }
    return record;
  }

  protected final void freeRecord(int first) throws IOException
  {
    int block = first;
    while(block >= 0)
    {
      openFile().seek(position(block) + 1);
      int next = raf.readInt();
      raf.seek(position(block));
      raf.writeByte(FREE);
      raf.writeInt(freeHead);
      freeHead = block;
      freeCount++;
      block = next;
    }
    writeHeader();
  }

  /**
   * Hands every record of the file to loadRecord, as a store rebuilds its index when it opens.
   */
  protected final void scanRecords() throws IOException
  {
    for(int block = 0; block < blockCount; block++)
    {
      openFile().seek(position(block));
      if(raf.readByte() == FIRST)
        loadRecord(block, readRecord(block));
    }
  }

  protected abstract void loadRecord(int first, byte[] record) throws IOException;

  //
  // blocks ...
  //
  public final synchronized int getTotalCount()
  {
    return blockCount;
  }

  public final int totalCount()
  {
    return getTotalCount();
  }

  public final synchronized int getFreeCount()
  {
    return freeCount;
  }

  public final int freeCount()
  {
    return getFreeCount();
  }

  /**
   * @return
   * how many blocks the file may hold.
   */
  public final synchronized int capacity()
  {
    return (int)((Integer.MAX_VALUE - (long)HEADER) / blockSize);
  }

  public final int getCapacity()
  {
    return capacity();
  }

  /** Whether a record can be written; the slot does not matter. */
  public final synchronized boolean isWritable(int slot)
  {
    return (freeCount > 0) || (blockCount < capacity());
  }

  public final boolean isSlotWritable(int slot)
  {
    return isWritable(slot);
  }

  public final boolean canWrite(int slot)
  {
    return isWritable(slot);
  }

  //
  // count of stored objects ...
  //
  /**
   * @return
   * the stored count: each advance of an input index adds one, of an output index takes one.
   */
  public final synchronized int getUsedCount()
  {
    return usedCount;
  }

  public final int getCount()
  {
    return getUsedCount();
  }

  public final synchronized void setUsedCount(int count) throws IOException
  {
    usedCount = (count > 0) ? count : 0;
    writeHeader();
  }

  public final void setCount(int count) throws IOException
  {
    setUsedCount(count);
  }

  public final void setSize(int count) throws IOException
  {
    setUsedCount(count);
  }

  //
  // slots ...
  //
  /**
   * @return
   * how many indexes lie between the output and the input index of the slot; indexes run from 1
   * to Integer.MAX_VALUE - 1 and wrap to 1.
   */
  public final synchronized int getSlotCount(int slot)
  {
    int in = inputIndexes[slot], out = outputIndexes[slot];
    return (in >= out) ? (in - out) : (Integer.MAX_VALUE - out) + (in - 1);
  }

  public final int count(int slot)
  {
    return getSlotCount(slot);
  }

  public final int getItemCount(int slot)
  {
    return getSlotCount(slot);
  }

  public final int getPendingCount(int slot)
  {
    return getSlotCount(slot);
  }

  /** Whether the slot has an object to read: its input index is ahead of its output index. */
  public final synchronized boolean isReadable(int slot)
  {
    return inputIndexes[slot] != outputIndexes[slot];
  }

  public final boolean isSlotReadable(int slot)
  {
    return isReadable(slot);
  }

  public final boolean hasObjects(int slot)
  {
    return isReadable(slot);
  }

  public final boolean canRead(int slot)
  {
    return isReadable(slot);
  }

  public final boolean hasStored(int slot)
  {
    return isReadable(slot);
  }

  public final synchronized int getInputIndex(int slot)
  {
    return inputIndexes[slot];
  }

  public final synchronized void setInputIndex(int slot, int index) throws IOException
  {
    if(inputIndexes[slot] != index)
      usedCount++;
    inputIndexes[slot] = index;
    writeHeader();
  }

  public final synchronized int getOutputIndex(int slot)
  {
    return outputIndexes[slot];
  }

  public final synchronized void setOutputIndex(int slot, int index) throws IOException
  {
    if((outputIndexes[slot] != index) && (usedCount > 0))
      usedCount--;
    outputIndexes[slot] = index;
    writeHeader();
  }

  public final int getInputIndex() { return getInputIndex(0); }
  public final void setInputIndex(int index) throws IOException { setInputIndex(0, index); }
  public final int getOutputIndex() { return getOutputIndex(0); }
  public final void setOutputIndex(int index) throws IOException { setOutputIndex(0, index); }
  public final int getWriteIndex() { return getInputIndex(0); }
  public final void setWriteIndex(int index) throws IOException { setInputIndex(0, index); }
  public final int getReadIndex() { return getOutputIndex(0); }
  public final void setReadIndex(int index) throws IOException { setOutputIndex(0, index); }
  public final int getWriteIndex(int slot) { return getInputIndex(slot); }
  public final void setWriteIndex(int slot, int index) throws IOException { setInputIndex(slot, index); }
  public final int getReadIndex(int slot) { return getOutputIndex(slot); }
  public final void setReadIndex(int slot, int index) throws IOException { setOutputIndex(slot, index); }
  public final int getWriteOffset(int slot) { return getInputIndex(slot); }
  public final void setWriteOffset(int slot, int index) throws IOException { setInputIndex(slot, index); }
  public final int getReadOffset(int slot) { return getOutputIndex(slot); }
  public final void setReadOffset(int slot, int index) throws IOException { setOutputIndex(slot, index); }
  public final int getWriteSerial(int slot) { return getInputIndex(slot); }
  public final void setWriteSerial(int slot, int index) throws IOException { setInputIndex(slot, index); }
  public final int getReadSerial(int slot) { return getOutputIndex(slot); }
  public final void setReadSerial(int slot, int index) throws IOException { setOutputIndex(slot, index); }

  //
  // counts of the meters, kept from one run to the next ...
  //
  public final synchronized long getInputCount()
  {
    return inputCount;
  }

  /** Kept with the header at its next write, at the latest by save() or close(). */
  public final synchronized void setInputCount(long count)
  {
    inputCount = count;
  }

  public final synchronized long getOutputCount()
  {
    return outputCount;
  }

  public final synchronized void setOutputCount(long count)
  {
    outputCount = count;
  }

  public final long getSavedInputIndex() { return getInputCount(); }
  public final void saveInputIndex(long count) { setInputCount(count); }
  public final long getSavedOutputIndex() { return getOutputCount(); }
  public final void saveOutputIndex(long count) { setOutputCount(count); }
  public final long getWrittenCount() { return getInputCount(); }
  public final void setWrittenCount(long count) { setInputCount(count); }
  public final long getReadCount() { return getOutputCount(); }
  public final void setReadCount(long count) { setOutputCount(count); }
}
