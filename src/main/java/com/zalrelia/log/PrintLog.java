/*
 * Prints each log message to standard output as given, without the time prefix FileLog adds, and
 * has nothing to release on close.
 */
package com.zalrelia.log;

/**
 * 시스템 출력 로그.
 */
public final class PrintLog implements com.zalrelia.log.LogSink
{
   public final void close()
   {
      
   }

   public final void write(final long millis, final java.lang.String message)
   {
      System.out.println(message);
   }

   /**
    * Each call registers a new instance, since SimpleLog compares sinks with equals.
    */
   public static boolean open()
   {
      try
      {
         SimpleLog.addSink(new com.zalrelia.log.PrintLog());
         return true;
      }
      catch(java.lang.Exception exception)
      {
         System.out.println((new StringBuffer()).append("PrintLog.openPrint : ").append(exception.getMessage()).toString());
         System.out.println("PrintLog.openPrint : unexpected exit !");
         return false;
      }
   }
}
