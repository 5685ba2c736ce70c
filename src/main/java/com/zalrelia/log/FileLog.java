/*
 * Appends log messages to a per-day text file and is registered with SimpleLog as a sink by open
 * or openIn. A single SimpleTime instance is shared by opening and writing: it is set to the
 * current time before the first file opens and to each message's time in write. The date it then
 * yields names the file and decides when write closes it and opens the next day's file. Each line
 * of a message gets a time prefix that is reformatted only when the second changes.
 */
package com.zalrelia.log;

/**
 * 파일 로그.
 */
public final class FileLog implements com.zalrelia.log.LogSink
{
   /**
    * 시간이 보관되는 변수입니다.
    */
   private com.zalrelia.SimpleTime calendar;

   /**
    * Directory for the log files; when null, missing or not a directory, the file is created
    * relative to the working directory instead.
    */
   private java.io.File logDir;
   private java.io.FileWriter writer;
   private java.io.PrintWriter printWriter;

   /**
    * Date value of the file currently open, compared with each message's date in write to detect a
    * new day.
    */
   private int logDay;
   /**
    * Epoch second of the cached prefix: millis 1500 and 1999 both give second 1 and reuse one
    * prefix, while 2000 gives 2 and reformats it.
    */
   private long lastSecond;
   private java.lang.String timePrefix;

   public final void finalize()
   {
      this.logDir = null;
      this.calendar = null;
      this.timePrefix = null;
      this.printWriter = null;
      this.writer = null;
   }

   /**
    * 파일 로그를 생성합니다.
    */
   public FileLog()
   {
      this.calendar = new com.zalrelia.SimpleTime();
   }

   private void openFile()
      throws com.zalrelia.log.LogException
   {
      try
      {
         // The caller must set the clock before the date is read, because both logDay and the
         // file name come from it.
         logDay = calendar.getDateInt();

         java.io.File file;
         java.lang.String name = (new StringBuffer()).append(this.calendar.formatDate(null)).append(".log").toString();

         // 로그 디렉토리가 있으면 포함시켜 주고 없으면 그대로...
         if((this.logDir != null) && this.logDir.exists() && this.logDir.isDirectory())
            file = new java.io.File(this.logDir, name);
         else
            file = new java.io.File(name);

         // Append mode keeps the lines already in a same-day file when the log is opened again,
         // for example after a restart.
         writer = new java.io.FileWriter(file, true);
         printWriter = new java.io.PrintWriter(writer);
      }
      catch(java.io.IOException exception)
      {
         throw new com.zalrelia.log.LogException(exception.getMessage());
      }
   }

   /**
    * Open means the print writer is set; close and a failed reopen leave it null, and write then
    * returns without output.
    */
   public final boolean isOpen()
   {
      return (printWriter != null);
   }

   public final void close()
      throws com.zalrelia.log.LogException
   {
      try
      {
         if(printWriter != null)
         {
            printWriter.close();
            // Nulling each writer makes isOpen false and makes a second close do nothing.
            printWriter = null;
         }

         if(writer != null)
         {
            writer.close();
            writer = null;
         }
      }
      catch(java.io.IOException exception)
      {
         throw new com.zalrelia.log.LogException(exception.getMessage());
      }
   }

   public final void write(long millis, java.lang.String content)
      throws com.zalrelia.log.LogException
   {
      if(isOpen() == false)
         return;

      try
      {
         // The clock follows the message's timestamp, not the current time, so the day check and
         // the prefix reflect when the message was logged.
         this.calendar.setTimeMillisRaw(millis);

         // 날짜가 바뀌면 새 로그 파일을 엽니다.
         if(this.calendar.getDateInt() != this.logDay)
         {
            // openFile reads the new date from the clock just set, so the new file is named for
            // the message's day; if opening fails the LogException propagates and the sink stays
            // closed.
            this.close();
            this.openFile();
         }

         long second = (millis / 1000);

         if(this.lastSecond != second)
         {
            this.lastSecond = second;
            this.timePrefix = this.calendar.formatTime(":");
         }

         if(this.printWriter != null)
         {
            String line;
            java.io.StringReader reader = new java.io.StringReader(content);
            java.io.BufferedReader breader = new java.io.BufferedReader(reader);

            // Each line gets its own prefix, so "a\nb" becomes "T>a" and "T>b" with T the cached
            // time; empty content writes no line at all.
            while((line = breader.readLine()) != null)
            {
               this.printWriter.print((new StringBuffer()).append(this.timePrefix).append('>').toString());
               this.printWriter.println(line);
            }

            breader.close();
            reader.close();
         }
      }
      catch(java.lang.Exception exception)
      {
         throw new com.zalrelia.log.LogException(exception.getMessage());
      }
   }

   public static boolean open()
   {
      try
      {
         com.zalrelia.log.FileLog fileLog = new com.zalrelia.log.FileLog();
         
         // The clock must be set before openFile, which names the file from its date.
         fileLog.calendar.setNow();
         fileLog.openFile();
         com.zalrelia.log.SimpleLog.addSink(fileLog);

         return true;
      }
      catch(java.lang.Exception exception)
      {
         // On failure the sink is not registered, and the reason goes to standard output only.
         System.out.println((new StringBuffer()).append("FileLog.openFile : ").append(exception.getMessage()).toString());
         System.out.println("FileLog.openFile : unexpected exit !");
         return false;
      }
   }

   /**
    * Like open, but places the file in logDir when that is an existing directory; each call adds
    * another sink, because registration compares with equals and FileLog keeps identity equality.
    */
   public static boolean openIn(java.io.File logDir)
   {
      try
      {
         com.zalrelia.log.FileLog fileLog = new com.zalrelia.log.FileLog();
         fileLog.logDir = logDir;

         fileLog.calendar.setNow();
         fileLog.openFile();
         com.zalrelia.log.SimpleLog.addSink(fileLog);

         return true;
      }
      catch(java.lang.Exception exception)
      {
         System.out.println((new StringBuffer()).append("FileLog.openFile : ").append(exception.getMessage()).toString());
         System.out.println("FileLog.openFile : unexpected exit !");
         return false;
      }
   }
}
