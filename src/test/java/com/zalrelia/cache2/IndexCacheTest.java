/*
 * Tests IndexCache created from a config node, for the "file", "directory" and "mixed" types, each
 * in its own temporary directory. Entries are put with a Timer giving their expiry, then the cache
 * is stopped and created again over the same directory; nextExpired and remove must then give back
 * what was stored. For the mixed type, a removed entry must not come back as expired, an expired
 * entry comes back once, and a key put twice keeps its later value across a restart.
 */
package com.zalrelia.cache2;

import static org.junit.Assert.*;

import com.zalrelia.Timer;
import com.zalrelia.config.ConfigNode;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The indexes that keep a file give back their entries and the time each expires at after a stop.
 */
public class IndexCacheTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Every call builds the same node, named received, with size 256 and removable set to no, so a
   * second create over a directory reads what the first one stopped with. A null result fails the
   * test, naming the type.
   */
  private static IndexCache create(String type, File directory)
  {
    ConfigNode node = new ConfigNode("received");
    node.setValue("type", type);
    node.setValue("size", "256");
    node.setValue("removable", "no");
    IndexCache cache = IndexCache.create(node, directory);
    assertNotNull(type, cache);
    return cache;
  }

  @Test
  public void fileIndexesKeepEntriesAndExpiryAcrossRestart() throws Exception
  {
    String[] types = { "file", "directory", "mixed" };
    for(int i = 0; i < types.length; i++)
    {
      File directory = folder.newFolder();
      IndexCache cache = create(types[i], directory);
      // Timer(3600000L) expires an hour ahead and Timer(0L) at once, so after the restart only
      // "due" is expired.
      cache.put("late", "report 1", new Timer(3600000L));
      cache.put("due", "report 2", new Timer(0L));
      // The cache is stopped before the second create over the same directory, because that create
      // must read what this cache held.
      cache.stop();

      cache = create(types[i], directory);
      // as the transmitted cache is polled: -1, the entries' own expire times decide
      assertEquals(types[i], "report 2", cache.nextExpired(-1L));
      assertNull(types[i], cache.nextExpired(-1L));
      assertEquals(types[i], "report 1", cache.remove("late"));
      assertNull(types[i], cache.remove("late"));
      cache.stop();
    }
  }

  @Test
  public void mixedIndexHandsOnWhatTimedOutOnceAndNotWhatWasTaken() throws Exception
  {
    IndexCache cache = create("mixed", folder.newFolder());
    cache.put("answered", "message 1", new Timer(0L));
    cache.put("lost", "message 2", new Timer(0L));
    cache.put("late", "message 3", new Timer(3600000L));
    assertEquals("message 1", cache.remove("answered"));
    assertNull(cache.remove("answered"));
    // as the received cache is polled: with the receiver's timeout
    Object expired = null;
    // Polls up to six times, since a single call may return null before it reaches the expired
    // entry.
    for(int i = 0; i < 6 && expired == null; i++)
      expired = cache.nextExpired(8000L);
    assertEquals("message 2", expired);
    // Six more polls must give nothing: answered was removed, lost was already handed out, and
    // late is not yet due.
    for(int i = 0; i < 6; i++)
      assertNull(cache.nextExpired(8000L));
    // Only late is still held.
    assertEquals(1, cache.currentSize());
    cache.stop();
  }

  @Test
  public void mixedIndexKeepsTheLaterValueOfAKeyPutTwice() throws Exception
  {
    File directory = folder.newFolder();
    IndexCache cache = create("mixed", directory);
    // put returns the value it replaced, so null for a new key; a null Timer is accepted.
    assertNull(cache.put("link", "report 1", null));
    assertEquals("report 1", cache.put("link", "report 2", null));
    cache.stop();

    cache = create("mixed", directory);
    assertEquals("report 2", cache.remove("link"));
    assertNull(cache.remove("link"));
    cache.stop();
  }
}
