package com.zalrelia.log;

import static org.junit.Assert.*;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.process.SimpleProcess;
import com.zalrelia.queue.QueueCache;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The log mode given to SimpleLog decides which entries reach the log file.
 */
public class SimpleLogTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  // logs an exception entry (a queue of no type) and an information entry (a process that no
  // task manager takes), and returns what the log files hold
  private String logged(int level) throws Exception
  {
    File directory = folder.newFolder();
    assertTrue(SimpleLog.initialize(directory, level));
    try
    {
      assertNull(QueueCache.load(new ConfigNode("queue"), directory));
      assertFalse(new SimpleProcess("worker").start());
    }
    finally
    {
      SimpleLog.uninitialize();
      DebugFlags.setLevel(15);
    }
    StringBuffer text = new StringBuffer();
    File[] files = directory.listFiles();
    for(int i = 0; i < files.length; i++)
    {
      FileInputStream in = new FileInputStream(files[i]);
      byte[] bytes = new byte[(int)files[i].length()];
      in.read(bytes);
      in.close();
      text.append(new String(bytes));
    }
    return text.toString();
  }

  @Test
  public void levelDecidesWhatIsLogged() throws Exception
  {
    String exceptionsOnly = logged(DebugFlags.EXCEPTION);
    assertTrue(exceptionsOnly.indexOf("invalid type") >= 0);
    assertTrue(exceptionsOnly.indexOf("already registered") < 0);

    String withInformation = logged(DebugFlags.EXCEPTION | DebugFlags.INFORMATION);
    assertTrue(withInformation.indexOf("invalid type") >= 0);
    assertTrue(withInformation.indexOf("already registered") >= 0);

    assertTrue(logged(0).indexOf("invalid type") < 0);
  }
}
