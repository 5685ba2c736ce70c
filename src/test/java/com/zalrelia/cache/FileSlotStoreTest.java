/*
 * Exercises FileSlotStore with 64-byte blocks. writeSlot adds a record to a slot and readSlot
 * takes the oldest one back, returning null when the slot is empty. A 300-byte record must span
 * several blocks, and blocks freed by a read must be reused by the next write rather than growing
 * the file. Records must also survive closing and reopening the file. The second test checks the
 * slot count when the input index has wrapped below the output index.
 */
package com.zalrelia.cache;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The block file under the file queues: records longer than a block, blocks freed and used again,
 * and the count of a slot whose indexes wrapped.
 */
public class FileSlotStoreTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void recordsSpanBlocksAndFreedBlocksAreReused() throws Exception
  {
    File file = new File(folder.getRoot(), "queue.dat");
    byte[] big = new byte[300];
    for(int i = 0; i < big.length; i++)
      big[i] = (byte)i;
    FileSlotStore store = new FileSlotStore(file, 64);
    store.writeSlot(1, big);
    store.writeSlot(1, "small".getBytes());
    // Records the block total after both writes. Reading the big record then frees its blocks, and
    // the second big write must fit into them, leaving the total unchanged.
    int blocks = store.getTotalCount();
    assertArrayEquals(big, store.readSlot(1));
    assertTrue(store.getFreeCount() > 0);
    store.writeSlot(2, big);
    assertEquals(blocks, store.getTotalCount());
    store.close();

    // Reopening reads the state back from the file: slot 2's record, then slot 1's remaining small
    // record, after which slot 1 is empty.
    store = new FileSlotStore(file, 64);
    assertArrayEquals(big, store.readSlot(2));
    assertArrayEquals("small".getBytes(), store.readSlot(1));
    assertNull(store.readSlot(1));
    store.close();
  }

  @Test
  public void slotCountFollowsIndexesOverTheWrap() throws Exception
  {
    FileSlotStore store = new FileSlotStore(new File(folder.getRoot(), "description.dat"), 64);
    assertFalse(store.isReadable(0));
    // Input 2 is below output Integer.MAX_VALUE - 1 because the input index wrapped. The slot must
    // still be readable, with the count of 2 that the test expects rather than the negative raw
    // difference.
    store.setOutputIndex(0, Integer.MAX_VALUE - 1);
    store.setInputIndex(0, 2);
    assertTrue(store.isReadable(0));
    assertEquals(2, store.getSlotCount(0));
    store.close();
  }
}
