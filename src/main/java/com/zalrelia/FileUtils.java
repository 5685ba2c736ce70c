package com.zalrelia;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers: removing a directory with all it holds, purging old files, and the directory
 * listing line of a file.
 */
public final class FileUtils
{
  private FileUtils()
  {
  }

  /**
   * Deletes the file, or the directory with everything in it.
   *
   * @return
   * whether it is gone.
   */
  public static boolean deleteDirectory(File file)
  {
    if(file == null)
      return false;
    File[] files = file.listFiles();
    if(files != null)
    {
      for(int i = 0; i < files.length; i++)
        deleteDirectory(files[i]);
    }
    return file.delete() || !file.exists();
  }

  public static boolean deleteTree(File file)
  {
    return deleteDirectory(file);
  }

  public static boolean delete(File file)
  {
    return deleteDirectory(file);
  }

  /**
   * Deletes the files below the directory that were last modified longer ago than the age, and
   * the directories that this leaves empty.
   */
  public static void purgeOlderThan(File directory, long age)
  {
    File[] files = directory.listFiles();
    if(files == null)
      return;
    long limit = System.currentTimeMillis() - age;
    for(int i = 0; i < files.length; i++)
    {
      if(files[i].isDirectory())
      {
        purgeOlderThan(files[i], age);
        String[] left = files[i].list();
        if(left != null && left.length == 0)
          files[i].delete();
      }
      else if(files[i].lastModified() < limit)
        files[i].delete();
    }
  }

  /**
   * Writes the line that lists the file in a directory listing, as "ls -l" shows it.
   */
  public static void writeEntry(File file, PrintWriter writer)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(file.isDirectory() ? 'd' : '-');
    sb.append(file.canRead() ? 'r' : '-').append(file.canWrite() ? 'w' : '-').append(file.isDirectory() ? 'x' : '-');
    sb.append("r--r-- 1 owner group ");
    String size = Long.toString(file.isDirectory() ? 0L : file.length());
    for(int i = size.length(); i < 12; i++)
      sb.append(' ');
    sb.append(size).append(' ');
    sb.append(new SimpleDateFormat("MMM dd HH:mm", Locale.US).format(new Date(file.lastModified())));
    sb.append(' ').append(file.getName());
    writer.print(sb.toString());
    writer.print("\r\n");
  }
}
