package com.zalrelia;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs a system command and gives back what it printed.
 */
public final class ObjectCache
{
  private ObjectCache()
  {
  }

  /**
   * @param command
   * the command and its arguments, separated by spaces.
   *
   * @return
   * the lines the command printed, or null when it cannot be run.
   */
  public static Vector runCommand(String command)
  {
    StringTokenizer tokens = new StringTokenizer(command, " ");
    String[] words = new String[tokens.countTokens()];
    for(int i = 0; i < words.length; i++)
      words[i] = tokens.nextToken();
    try
    {
      Process process = new ProcessBuilder(words).redirectErrorStream(true).start();
      Vector lines = new Vector();
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try
      {
        for(String line; (line = reader.readLine()) != null;)
          lines.addElement(line);
      }
      finally
      {
        reader.close();
      }
      process.waitFor();
      return lines;
    }
    catch(Exception e)
    {
      return null;
    }
  }
}
