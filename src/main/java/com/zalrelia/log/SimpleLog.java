/*
 * Keeps a process-wide list of log sinks and fans every logged message out to all of them with one
 * shared timestamp. initialize sets the debug level, registers a console sink and then a file
 * sink, and logs a version line; uninitialize and the close methods remove sinks again. log is the
 * delivery path that LogBuffer.flush and the dump helpers here end in, and a sink whose write
 * fails is removed and closed there so later messages skip it. The factory methods create
 * LogBuffer entries that come back through log when flushed.
 */
package com.zalrelia.log;

import com.zalrelia.packet.SimpleBuffer;

/**
 * 로그 기록을 위한 클래스.
 */
public final class SimpleLog
{
   /**
    * Registered sinks in delivery order, shared by every static method.
    */
   private static java.util.Vector sinks;

   static
   {
      SimpleLog.sinks = new java.util.Vector();
   }

   /**
    * 로그를 초기화 합니다.
    * @param logDir 로그 디렉토리입니다. (null이면 디폴트로 기록됩니다.)
    * @param logLevel 로그 레벨입니다. 
    * @return boolean 성공여부입니다.
    */
   public static boolean initialize(final java.io.File logDir, final int logLevel)
   {
      // The print sink is opened first; if it fails the file sink is not attempted, and if the
      // file sink fails the print sink stays registered.
      com.zalrelia.log.DebugFlags.setLevel(logLevel);

      if(PrintLog.open() == false)
      {
         System.out.println ("SimpleLog.initialize : fail to open print log !");
         return false;
      }

      if(FileLog.openIn(logDir) == false)
      {
         System.out.println ("SimpleLog.initialize : fail to open file log !");
         return false;
      }

      // print version
      SimpleLog.log(com.zalrelia.Constants.formatVersion("Kernel 3.0"));
      return true;
   }

   /**
    * 로그를 마무리 합니다.
    */
   public static void uninitialize()
   {
      try
      {
         // An exception from any close ends the loop before removeAllElements, so every sink stays
         // registered and the reason is printed to standard output.
         for(int i = 0; i < SimpleLog.sinks.size(); i++)
         {
            LogSink sink = (LogSink)SimpleLog.sinks.elementAt(i);
   
            if(sink != null)
               sink.close();
         }
   
         SimpleLog.sinks.removeAllElements();
      }
      catch (java.lang.Exception exception)
      {
         System.out.println ((new StringBuffer()).append("SimpleLog.uninitialize : ").append(exception.getMessage()).toString());
         System.out.println ("SimpleLog.uninitialize : unexpected exit !");
      }
   }

   /**
    * 로그 출력구를 추가합니다.
    * @param logSink 로그 출력구입니다.
    */
   public static void addSink(final com.zalrelia.log.LogSink logSink)
   {
      int index;

      // Membership is tested with equals, so one instance is added only once while separate
      // instances of a sink class are each added.
      if((index = SimpleLog.sinks.indexOf(logSink)) < 0)
         SimpleLog.sinks.addElement(logSink);
   }

   /**
    * 로그 출력구를 제거합니다.
    * @param logSink 로그 출력구입니다.
    */
   public static void removeSink(final com.zalrelia.log.LogSink logSink)
   {
      int index;

      if((index = SimpleLog.sinks.indexOf(logSink)) >= 0)
         SimpleLog.sinks.removeElement(logSink);
   }

   /**
    * 인쇄 로그 출력구가 있는 지 여부를 판별합니다.
    * @return boolean 인쇄 출력구가 있는 지 여부입니다.
    */
   public static boolean hasPrintSink()
   {
      for(int i = 0; i < SimpleLog.sinks.size(); i++)
      {
         LogSink sink = (LogSink)SimpleLog.sinks.elementAt(i);
         
         // The check is by class only; a PrintLog has no open state to test.
         if(sink instanceof PrintLog)
            return true;
      }

      return false;
   }

   /**
    * 인쇄 로그를 닫습니다.
    */
   public static void closePrints()
   {
      try
      {
         for(int i = 0; i < SimpleLog.sinks.size(); i++)
         {
            LogSink sink = (LogSink)SimpleLog.sinks.elementAt(i);
         
            if(sink instanceof PrintLog)
            {
               ((PrintLog)sink).close();
               // After removal the next sink shifts into slot i, so i is stepped back to visit it:
               // with [P, F], P is removed at 0, i becomes -1 and the loop's increment brings it
               // back to 0 for F.
               SimpleLog.sinks.removeElementAt(i);
               i--;
            }
         }
      }
      catch (java.lang.Exception exception)
      {
         System.out.println ((new StringBuffer()).append("SimpleLog.closePrints : ").append(exception.getMessage()).toString());
         System.out.println ("SimpleLog.closePrints : unexpected exit !");
      }
   }

   /**
    * 파일 로그 출력구가 열려 있는 지 여부를 판별합니다.
    * @return boolean 파일 출력구가 열려있는 지 여부입니다.
    */
   public static boolean isFileOpen()
   {
      for(int i = 0; i < SimpleLog.sinks.size(); i++)
      {
         LogSink sink = (LogSink)SimpleLog.sinks.elementAt(i);
         
         // Only the first FileLog found is reported; later file sinks are not checked.
         if(sink instanceof FileLog)
            return ((FileLog)sink).isOpen();
      }

      return false;
   }

   /**
    * 파일 로그를 닫습니다.
    */
   public static void closeFiles()
   {
      try
      {
         for(int i = 0; i < SimpleLog.sinks.size(); i++)
         {
            LogSink sink = (LogSink)SimpleLog.sinks.elementAt(i);
            
            if(sink instanceof FileLog)
            {
               // A close that throws ends the loop with that sink still registered, while the file
               // sinks already closed stay removed.
               sink.close();
               SimpleLog.sinks.removeElementAt(i);
               i--;
            }
         }
      }
      catch (java.lang.Exception exception)
      {
         System.out.println ((new StringBuffer()).append("SimpleLog.closeFiles : ").append(exception.getMessage()).toString());
         System.out.println ("SimpleLog.closeFiles : unexpected exit !");
      }
   }

   /**
    * 로그를 기록합니다.
    * @param message 로그 메시지입니다.
    */
   public static void log(final java.lang.String message)
   {
      try
      {
         String text;
         long currentTime;

         // Null and empty messages are ignored; a message of only spaces passes here but trims to
         // an empty string, which FileLog writes as no line and PrintLog as an empty line.
         if(message == null || message.length() <= 0)
            return;

         // The time is read once, so every sink stamps the message with the same millisecond.
         currentTime = System.currentTimeMillis();
         // trim removes leading and trailing whitespace, such as the line break that ends a stack
         // trace or dump, so PrintLog prints no blank line after it.
         text = message.trim ();

         // distribute
         for(int i = 0; i < SimpleLog.sinks.size(); i++)
         {
            boolean needsToClose = false;
            LogSink sink = null;

            try
            {
               if((sink = (LogSink)SimpleLog.sinks.elementAt(i)) != null)
               {
                  sink.write(currentTime, text);
               }
            }
            catch(java.lang.Exception exception)
            {
               // A failing sink is dropped and i stepped back so the sink shifted into its slot
               // still gets this message: with [P, F] and F failing at slot 1, F is removed, i
               // goes to 0 and the loop ends at size 1.
               needsToClose = true;

               if (sink != null && SimpleLog.sinks.removeElement(sink))
                  i--;

               System.out.println ((new StringBuffer()).append("SimpleLog.distribute : ").append(exception.getMessage()).toString());
            }

            try
            {
               // Closing runs after removal in its own try, so a close failure is only printed and
               // delivery continues with the next sink.
               if (needsToClose && (sink != null))
                  sink.close();
            }
            catch (java.lang.Exception exception)
            {
               System.out.println ((new StringBuffer()).append("SimpleLog.distribute : ").append(exception.getMessage()).toString());               
            }
         }
      }
      catch (java.lang.Exception exception)
      {
         System.out.println ((new StringBuffer()).append("SimpleLog.log : ").append(exception.getMessage()).toString());
         System.out.println ("SimpleLog.log : unexpected exit !");
      }
   }

   /**
    * 로그버퍼를 얻어옵니다.
    * @return LogBuffer 로그 버퍼입니다.
    */
   public static LogBuffer newBuffer()
   {
      return new com.zalrelia.log.LogBuffer();
   }

   /**
    * 로그버퍼를 얻어옵니다.
    * @param className 클래스의 명칭입니다.
    * @param methodName 메소드의 명칭입니다.
    * @return LogBuffer 로그 버퍼입니다.
    */
   public static LogBuffer newBuffer(final java.lang.String className, final java.lang.String methodName)
   {
      return new com.zalrelia.log.LogBuffer(className, methodName);
   }

   /**
    * 로그버퍼를 얻어옵니다.
    * @param simpleMessage 메시지입니다.
    * @param methodName 메소드의 명칭입니다.
    * @return LogBuffer 로그 버퍼입니다.
    */
   public static LogBuffer newMessageBuffer(final com.zalrelia.message.SimpleMessage simpleMessage, final java.lang.String methodName)
   {
      // Entries for a message use the fixed class name "Message" and the message's timing label as
      // instance id, giving a prefix such as "Message(label).method : ".
      return new com.zalrelia.log.LogBuffer("Message", simpleMessage.getTimingLabel(), methodName);
   }

   /**
    * 로그버퍼를 얻어옵니다.
    * @param className 클래스의 명칭입니다.
    * @param instanceId 클래스의 객체 아이디입니다.
    * @param methodName 메소드의 명칭입니다.
    * @return LogBuffer 로그 버퍼입니다.
    */
   public static LogBuffer newBuffer(final java.lang.String className, final java.lang.String instanceId, final java.lang.String methodName)
   {
      return new com.zalrelia.log.LogBuffer(className, instanceId, methodName);
   }

   /**
    * Alias factories that forward to newBuffer; dump forwards to logPacket.
    */
   public static LogBuffer newEntry() { return newBuffer(); }
   public static LogBuffer entry(final java.lang.String className, final java.lang.String methodName) { return newBuffer(className, methodName); }
   public static LogBuffer forMethod(final java.lang.String className, final java.lang.String methodName) { return newBuffer(className, methodName); }
   public static LogBuffer forInstance(final java.lang.String className, final java.lang.String instanceId, final java.lang.String methodName) { return newBuffer(className, instanceId, methodName); }
   public static LogBuffer textOf(final java.lang.String className, final java.lang.String instanceId, final java.lang.String methodName) { return newBuffer(className, instanceId, methodName); }
   public static LogBuffer open(final java.lang.String className, final java.lang.String methodName) { return newBuffer(className, methodName); }
   public static void dump(final com.zalrelia.packet.SimplePacket simplePacket) { logPacket(simplePacket); }

   /**
    * 버퍼를 로그로 기록합니다.
    * @param simpleBuffer 버퍼입니다.
    */
   public static void logBuffer(final com.zalrelia.packet.SimpleBuffer simpleBuffer)
   {
      try
      {
         // The dump is rendered into an in-memory writer and logged as one message, which FileLog
         // splits into prefixed lines; any failure is printed to standard output and nothing is
         // logged.
         java.io.StringWriter swriter = new java.io.StringWriter();
         java.io.PrintWriter pwriter = new java.io.PrintWriter(swriter);
         
         SimpleBuffer.dump(pwriter, simpleBuffer);
   
         pwriter.close();
         swriter.close();
   
         SimpleLog.log(swriter.toString());
      }
      catch (java.lang.Exception exception)
      {
         System.out.println ((new StringBuffer()).append("SimpleLog.logBuffer : ").append(exception.getMessage()).toString());
         System.out.println ("SimpleLog.logBuffer : unexpected exit !");
      }
   }

   /**
    * 패킷을 로그로 기록합니다.
    * @param simplePacket 패킷입니다.
    */
   public static void logPacket(final com.zalrelia.packet.SimplePacket simplePacket)
   {
      try
      {
         java.io.StringWriter swriter = new java.io.StringWriter();
         java.io.PrintWriter pwriter = new java.io.PrintWriter(swriter);

         // Same pattern as logBuffer, but the packet renders itself into the writer.
         simplePacket.dump(pwriter);

         pwriter.close();
         swriter.close();

         SimpleLog.log(swriter.toString());
      }
      catch (java.lang.Exception exception)
      {
         System.out.println ((new StringBuffer()).append("SimpleLog.logPacket : ").append(exception.getMessage()).toString());
         System.out.println ("SimpleLog.logPacket : unexpected exit !");
      }
   }

   /**
    * 메시지를 로그로 기록합니다.
    * @param simpleMessage 메시지입니다.
    */
   public static void logMessage(final com.zalrelia.message.SimpleMessage simpleMessage)
   {
      try
      {
         java.io.StringWriter swriter = new java.io.StringWriter();
         java.io.PrintWriter pwriter = new java.io.PrintWriter(swriter);

         // Same pattern again, using the message's own dump.
         simpleMessage.dump(pwriter);
         pwriter.close();
         swriter.close();

         SimpleLog.log(swriter.toString());
      }
      catch (java.lang.Exception exception)
      {
         System.out.println ((new StringBuffer()).append("SimpleLog.logMessage : ").append(exception.getMessage()).toString());
         System.out.println ("SimpleLog.logMessage : unexpected exit !");
      }
   }
}
