/*
 * Writes values to the file-backed and mixed property stores, stops each one, and creates a fresh
 * store on the same directory. The fresh store must return the last value of every key, and null
 * for a key never set.
 */
package com.zalrelia.properties;

import static org.junit.Assert.*;

import com.zalrelia.config.ConfigNode;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The property stores that keep a file give back after a stop what was set before it, including
 * a change that the mixed store held only in memory.
 */
public class PropertiesCacheTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The "type" value on the config node chooses the store. assertNotNull uses the type as its
   * message, so a null result names the type that was not created.
   */
  private static PropertiesCache create(String type, File directory)
  {
    ConfigNode node = new ConfigNode("state");
    node.setValue("type", type);
    PropertiesCache cache = PropertiesCache.create(node, directory);
    assertNotNull(type, cache);
    return cache;
  }

  @Test
  public void fileStoresKeepValuesAcrossRestart() throws Exception
  {
    // Each type runs in its own fresh folder, so one store's files cannot feed the other's reload.
    String[] types = { "file", "mixed" };
    for(int i = 0; i < types.length; i++)
    {
      File directory = folder.newFolder();
      PropertiesCache cache = create(types[i], directory);
      cache.setInteger("count", 7);
      cache.setBytes("key", "abc".getBytes());
      // Reading "name" before overwriting it checks the value in memory first. The overwrite to
      // "gw2" then has to survive the stop, including in the mixed store.
      cache.set("name", "gw1");
      assertEquals(types[i], "gw1", cache.get("name"));
      cache.set("name", "gw2");
      // stop comes before the second create on the same directory; the reload is what checks
      // persistence.
      cache.stop();

      cache = create(types[i], directory);
      assertEquals(types[i], 7, cache.getInteger("count", 0));
      assertArrayEquals(types[i], "abc".getBytes(), cache.getBytes("key", null));
      assertEquals(types[i], "gw2", cache.get("name"));
      // A key that was never set comes back as null.
      assertNull(types[i], cache.get("absent"));
      cache.stop();
    }
  }
}
