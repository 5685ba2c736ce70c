/*
 * Each queue type that keeps messages in files is loaded from a config node, written to, and
 * stopped. It is then reloaded on the same directory and read back. Classify queues must return
 * messages per class, in FIFO order within a class; ordered queues must return them in offer
 * order. The mixed queues are only read after they run their process passes.
 */
package com.zalrelia.queue;

import static org.junit.Assert.*;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.message.SimpleMessage;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The queues that keep their messages in files hand them out again after a stop and a new load.
 */
public class QueueCacheTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Each queue is named "outbox", given its type and a size of 256, and started before it is
   * returned. Callers must stop it before loading the same directory again.
   */
  private static QueueCache load(String type, File directory)
  {
    ConfigNode node = new ConfigNode("outbox");
    node.setValue("type", type);
    node.setValue("size", "256");
    QueueCache queue = QueueCache.load(node, directory);
    assertNotNull(type, queue);
    queue.start();
    return queue;
  }

  private static SimpleMessage message(String label)
  {
    // The timing label is the only field set; it is what identifies each message after a reload.
    SimpleMessage message = new SimpleMessage();
    message.setTimingLabel(label);
    return message;
  }

  private static String label(Object message)
  {
    // A null message gives a null label, so an empty poll or read can be compared with assertNull
    // or assertEquals directly.
    return (message != null) ? ((SimpleMessage)message).getTimingLabel() : null;
  }

  @Test
  public void classifyQueuesKeepMessagesAcrossRestart() throws Exception
  {
    String[] types = { "file.list.classify", "file.hash.classify", "directory.classify", "direct.classify", "safe.classify" };
    for(int i = 0; i < types.length; i++)
    {
      File directory = folder.newFolder();
      QueueCache queue = load(types[i], directory);
      // Classes 0 and 3 are used. Class 0 gets a1 and then a2, with b1 in class 3 written between
      // them, so the test shows that classes do not mix order.
      queue.write2(message("a1"), 0);
      queue.write2(message("b1"), 3);
      queue.write2(message("a2"), 0);
      queue.stop();

      queue = load(types[i], directory);
      // After the reload, class 3 holds only b1, so reading it empties the class. Class 0 then
      // gives a1 before a2, and a read from an empty class returns null.
      assertTrue(types[i], queue.hasStored(3));
      assertEquals(types[i], "b1", label(queue.readObject(3)));
      assertFalse(types[i], queue.hasStored(3));
      assertEquals(types[i], "a1", label(queue.readObject(0)));
      assertEquals(types[i], "a2", label(queue.readObject(0)));
      assertFalse(types[i], queue.hasStored(0));
      assertNull(types[i], queue.readObject(0));
      queue.stop();
    }
  }

  @Test
  public void fileQueuesKeepOrderAcrossRestart() throws Exception
  {
    String[] types = { "file.hash", "directory", "direct", "file.hash.priority", "directory.priority", "direct.priority", "safe.priority" };
    for(int i = 0; i < types.length; i++)
    {
      File directory = folder.newFolder();
      QueueCache queue = load(types[i], directory);
      queue.offer(message("m1"));
      queue.offer(message("m2"));
      queue.stop();

      queue = load(types[i], directory);
      // Both offered messages must be counted after the reload, before any poll.
      assertEquals(types[i], 2, queue.currentSize());
      assertEquals(types[i], "m1", label(queue.poll()));
      assertEquals(types[i], "m2", label(queue.poll()));
      // A third poll on the drained queue returns null.
      assertNull(types[i], queue.poll());
      queue.stop();
    }
  }

  @Test
  public void directoryQueueKeepsAMessageOfferedAfterAnEmptyPoll() throws Exception
  {
    QueueCache queue = load("directory", folder.newFolder());
    // The first poll on the empty directory queue returns null. The message offered after it must
    // still be returned by the next poll.
    assertNull(queue.poll());
    queue.offer(message("m1"));
    assertEquals("m1", label(queue.poll()));
    queue.stop();
  }

  @Test
  public void mixedQueuesDeliverStoredMessagesAfterRestart() throws Exception
  {
    File directory = folder.newFolder();
    QueueCache queue = load("mixed", directory);
    queue.offer(message("m1"));
    queue.offer(message("m2"));
    queue.stop();

    MixedQueue mixed = (MixedQueue)load("mixed", directory);
    // Two process passes, one for each stored message, are run by hand before polling. This test
    // starts no task thread to run them.
    for(int i = 0; i < 2; i++)
      mixed.process();
    assertEquals("m1", label(mixed.poll()));
    assertEquals("m2", label(mixed.poll()));
    mixed.stop();

    directory = folder.newFolder();
    queue = load("mixed.classify", directory);
    queue.write2(message("a1"), 0);
    queue.write2(message("a2"), 0);
    queue.stop();

    // one pass per type, 16 down to 1, as the task thread runs them
    ClassifyMixedQueue classify = (ClassifyMixedQueue)load("mixed.classify", directory);
    // 2 * 16 = 32 passes, with preprocess before process each time. Following the note above, that
    // is two full rounds over the 16 types.
    for(int i = 0; i < 2 * 16; i++)
    {
      classify.preprocess();
      classify.process();
    }
    assertEquals("a1", label(classify.readObject(0)));
    assertEquals("a2", label(classify.readObject(0)));
    classify.stop();
  }
}
