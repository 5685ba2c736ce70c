/*
 * Builds one log entry in a string buffer and sends it as a single message to SimpleLog.log when
 * flushed. The optional class name, instance id and method name form a prefix such as
 * "User(42).login : ", which writePrefix, writeLine, the message-text methods and appendException
 * add only when the class name is non-empty. Value appenders add raw text with no separator, and
 * the aliases near the end only forward to these operations. flush does not clear the buffer, so
 * flushing again sends the earlier text again.
 */
package com.zalrelia.log;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;

/**
 * 로그 버퍼입니다.
 */
public final class LogBuffer
{
   /**
    * 실제 버퍼입니다.
    */
   private java.lang.StringBuffer buffer;

   /**
    * Prefix parts; the prefix is written only when className is non-null and non-empty, and
    * instanceId and methodName are each skipped when null or empty.
    */
   private java.lang.String className;
   private java.lang.String instanceId;
   private java.lang.String methodName;
   /**
    * Set by writePrefix even when no prefix text was added; it makes flush end the entry with a
    * line separator.
    */
   private boolean headerWritten;

   public final void finalize()
   {
      this.buffer = null;
      this.className = null;
      this.instanceId = null;
      this.methodName = null;
   }

   /**
    * 로그버퍼를 생성합니다.
    */
   public LogBuffer()
   {
      this.buffer = new java.lang.StringBuffer();
   }

   /**
    * 로그버퍼를 생성합니다.
    * @param className 로그 클래스의 명칭입니다.
    * @param methodName 로그 메소드의 명칭입니다.
    */
   public LogBuffer(java.lang.String className, java.lang.String methodName)
   {
      this.className = className;
      this.methodName = methodName;
      this.buffer = new java.lang.StringBuffer();
   }

   /**
    * 로그버퍼를 생성합니다.
    * @param className 로그 클래스의 명칭입니다.
    * @param instanceId 로그 클래스 객체의 아이디입니다. (예 : 유저)
    * @param methodName 로그 메소드의 명칭입니다.
    */
   public LogBuffer(java.lang.String className, java.lang.String instanceId, java.lang.String methodName)
   {
      this.className = className;
      this.instanceId = instanceId;
      this.methodName = methodName;
      this.buffer = new java.lang.StringBuffer();
   }

   /**
    * 로그 버퍼의 내용을 로그로 기록합니다.
    */
   public final void flush()
   {
      // flush leaves the buffer and headerWritten as they are, so each further flush appends one
      // more separator and logs the whole text again.
      if(headerWritten)
         this.buffer.append(Constants.LINE_SEPARATOR);

      // SimpleLog.log trims the text and drops it when empty, so an entry that holds only a
      // separator is not logged.
      SimpleLog.log(buffer.toString());
   }

   /**
    * 정수를 로그에 추가합니다.
    * @param data 추가할 정수입니다.
    * @return Log 로그버퍼입니다.
    */
   public final LogBuffer appendByte(final byte data)
   {
      // A byte is appended as its signed decimal value, so (byte)0xFF gives "-1".
      this.buffer.append(data);
      return this;
   }

   /**
    * 정수를 로그에 추가합니다.
    * @param data 추가할 정수입니다.
    * @return Log 로그버퍼입니다.
    */
   public final LogBuffer appendInt(final int data)
   {
      this.buffer.append(data);
      return this;
   }

   /**
    * 정수를 로그에 추가합니다.
    * @param data 추가할 정수입니다.
    * @return Log 로그버퍼입니다.
    */
   public final LogBuffer appendLong(final long data)
   {
      this.buffer.append(data);
      return this;
   }

   /**
    * 문자를 로그에 추가합니다.
    * @param data 추가할 문자입니다.
    * @return Log 로그버퍼입니다.
    */
   public final LogBuffer appendChar(final char data)
   {
      this.buffer.append(data);
      return this;
   }

   /**
    * 문자열을 로그에 추가합니다.
    * @param data 추가할 문자열입니다.
    * @return Log 로그버퍼입니다.
    */
   public final LogBuffer appendText(final java.lang.String data)
   {
      this.buffer.append(data);
      return this;
   }

   /**
    * Hex 형태의 정수를 로그에 추가합니다.
    * @param data 추가할 정수입니다.
    * @return Log 로그버퍼입니다.
    */
   public final LogBuffer appendHex(final int data)
   {
      // The digits come from HexFormat.toHex after a literal 0x.
      this.buffer.append("0x").append(HexFormat.toHex(data));
      return this;
   }

   /**
    * Hex 형태의 정수를 로그에 추가합니다.
    * @param data 추가할 정수입니다.
    * @return Log 로그버퍼입니다.
    */
   public final LogBuffer appendHex(final long data)
   {
      this.buffer.append("0x").append(HexFormat.toHex(data));
      return this;
   }

   /**
    * 로그 버퍼의 처음에 들어갈 정보를 추가합니다.
    * @return Log 로그버퍼입니다.
    */
   public final LogBuffer writePrefix()
   {
      // ("User", "42", "login") gives "User(42).login : ", ("User", null, "login") gives
      // "User.login : ", and a null class name gives nothing.
      if((className != null) && (className.length() > 0))
      {
         this.buffer.append(className);

         if((instanceId != null) && (instanceId.length() > 0))
            this.buffer.append('(').append(instanceId).append(')');
   
         if((methodName != null) && (methodName.length() > 0))
            this.buffer.append('.').append(methodName);

         this.buffer.append(" : ");
      }

      // Set outside the check, so flush adds the closing separator even when no prefix text was
      // written.
      this.headerWritten = true;
      return this;
   }

   /**
    * 한라인을 로그에 추가합니다.
    * @param text 추가할 문자열입니다.
    * @return Log 로그버퍼입니다.
    */
   public final LogBuffer writeLine(final java.lang.String text)
   {
      // The text is appended only inside this check, so with no class name the call adds nothing;
      // unlike writePrefix it leaves headerWritten unchanged and ends its own line.
      if((className != null) && (className.length() > 0))
      {
         this.buffer.append(className);

         if((instanceId != null) && (instanceId.length() > 0))
            this.buffer.append('(').append(instanceId).append(')');
   
         if((methodName != null) && (methodName.length() > 0))
            this.buffer.append('.').append(methodName);

         this.buffer.append(" : ").append(text).append(Constants.LINE_SEPARATOR);
      }

      return this;
   }

   /**
    * 예외처리를 로그에 추가합니다.
    * @param exception 예외처리입니다.
    * @param force 예외처리 삽입여부를 결정합니다. (false라면, 예외처리 플래그가 off인 경우 삽입되지 않습니다.)
    * @return Log 로그버퍼입니다.
    */
   public final LogBuffer appendException(final java.lang.Exception exception, final boolean force)
   {
      // The stack trace is added when tracing is enabled or force is true; with force false and
      // tracing off, only the two summary lines below are recorded.
      if(DebugFlags.isTraceEnabled() || force)
      {
         try
         {
            java.io.StringWriter swriter = new java.io.StringWriter();
            java.io.PrintWriter pwriter = new java.io.PrintWriter(swriter);
            // printStackTrace renders the exception with its message and causes into the string
            // writer, whose text is then copied into the buffer.
            exception.printStackTrace(pwriter);

            pwriter.close();
            swriter.close();

            this.buffer.append(swriter.toString());
         }
         catch(java.lang.Exception e)
         {
            // A failure while rendering is only printed to standard output, and the summary lines
            // below are still added.
            System.out.println((new StringBuffer()).append("LogBuffer.exception : ").append(e.getMessage()).toString());
            System.out.println("LogBuffer.exception : unexpected exit !");
         }
      }

      // The message and the fixed "unexpected exit !" each go on their own prefixed line; a null
      // message is appended as "null", and without a class name neither line is added.
      if((className != null) && (className.length() > 0))
      {
         this.buffer.append(className);

         if((instanceId != null) && (instanceId.length() > 0))
            this.buffer.append('(').append(instanceId).append(')');
   
         if((methodName != null) && (methodName.length() > 0))
            this.buffer.append('.').append(methodName);

         this.buffer.append(" : ").append(exception.getMessage()).append(Constants.LINE_SEPARATOR);

         this.buffer.append(className);

         if((instanceId != null) && (instanceId.length() > 0))
            this.buffer.append('(').append(instanceId).append(')');
   
         if((methodName != null) && (methodName.length() > 0))
            this.buffer.append('.').append(methodName);

         this.buffer.append(" : ").append("unexpected exit !").append(Constants.LINE_SEPARATOR);
      }

      return this;
   }

   // The callers name the operations above in several ways: the starters write the prefix, the
   // appenders add a value, the text methods add a text after the prefix (written first when the
   // entry is still empty), the exception methods add an exception and the finishers flush.

   private LogBuffer appendMessageText(final java.lang.String text)
   {
      // The prefix is written only when the buffer is still empty, so text("x") then text("y") on
      // a buffer for ("A", "m") gives "A.m : xy"; text after any value is appended without a new
      // prefix.
      if(this.buffer.length() == 0)
         writePrefix();
      this.buffer.append(text);
      return this;
   }

   /**
    * None of these starters records a level: warn(), error() and info() write the same prefix, and
    * calling more than one writes the prefix again.
    */
   public final LogBuffer begin() { return writePrefix(); }
   public final LogBuffer start() { return writePrefix(); }
   public final LogBuffer line() { return writePrefix(); }
   public final LogBuffer header() { return writePrefix(); }
   public final LogBuffer info() { return writePrefix(); }
   public final LogBuffer warn() { return writePrefix(); }
   public final LogBuffer error() { return writePrefix(); }
   public final LogBuffer text() { return writePrefix(); }
   public final LogBuffer message() { return writePrefix(); }
   public final LogBuffer newLine() { return writePrefix(); }
   public final LogBuffer newEntry() { return writePrefix(); }
   public final LogBuffer beginMessage() { return writePrefix(); }
   public final LogBuffer beginText() { return writePrefix(); }
   public final LogBuffer beginEntry() { return writePrefix(); }
   public final LogBuffer beginError() { return writePrefix(); }
   public final LogBuffer startMessage() { return writePrefix(); }
   public final LogBuffer errorLevel() { return writePrefix(); }
   public final LogBuffer appendPrefix() { return writePrefix(); }
   public final LogBuffer appendHeader() { return writePrefix(); }
   public final LogBuffer appendLabel() { return writePrefix(); }
   public final LogBuffer appendSeparator() { return writePrefix(); }
   public final LogBuffer writeHeader() { return writePrefix(); }
   public final LogBuffer writeSeparator() { return writePrefix(); }

   /**
    * Adds a single space, the only separator the appenders provide between values.
    */
   public final LogBuffer writeSpace() { return appendChar(' '); }

   /**
    * Object values go through StringBuffer.append, so null is written as "null"; int, short and
    * byte arguments resolve to the long overload below by widening.
    */
   public final LogBuffer append(final java.lang.Object data) { this.buffer.append(data); return this; }
   public final LogBuffer append(final long data) { return appendLong(data); }
   public final LogBuffer append(final char data) { return appendChar(data); }
   public final LogBuffer add(final java.lang.Object data) { return append(data); }
   public final LogBuffer writeString(final java.lang.Object data) { return append(data); }
   public final LogBuffer writeCString(final java.lang.Object data) { return append(data); }
   public final LogBuffer writeValue(final java.lang.Object data) { return append(data); }
   public final LogBuffer appendValue(final java.lang.Object data) { return append(data); }
   public final LogBuffer appendNumber(final long data) { return appendLong(data); }
   public final LogBuffer addNumber(final long data) { return appendLong(data); }
   public final LogBuffer writeNumber(final long data) { return appendLong(data); }
   public final LogBuffer writeInt(final long data) { return appendLong(data); }
   public final LogBuffer number(final long data) { return appendLong(data); }
   /**
    * resize only appends the number, like the other long forwarders.
    */
   public final LogBuffer resize(final long data) { return appendLong(data); }

   /**
    * These overloads share names with the starters and finishers: text(String), line(String),
    * warn(String) and error(String) add text while the same names without an argument write the
    * prefix, and write(String) adds text while write() flushes.
    */
   public final LogBuffer message(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer withMessage(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer setMessage(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer appendMessage(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer text(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer addText(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer line(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer appendLine(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer error(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer warn(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer print(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer write(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer begin(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer beginWith(final java.lang.String text) { return appendMessageText(text); }
   public final LogBuffer newEntry(final java.lang.String text) { return appendMessageText(text); }

   /**
    * Each exception form passes the force flag to appendException unchanged; error and append are
    * also overloaded with a text or value argument.
    */
   public final LogBuffer exception(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }
   public final LogBuffer error(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }
   public final LogBuffer append(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }
   public final LogBuffer withException(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }
   public final LogBuffer writeException(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }
   public final LogBuffer setException(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }
   public final LogBuffer addException(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }
   public final LogBuffer appendThrowable(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }
   public final LogBuffer writeThrowable(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }
   public final LogBuffer addThrowable(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }
   public final LogBuffer setThrowable(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }
   public final LogBuffer appendError(final java.lang.Exception exception, final boolean force) { return appendException(exception, force); }

   /**
    * Each finisher calls flush with no further step, and none of them resets the buffer or the
    * header flag.
    */
   public final void log() { flush(); }
   public final void send() { flush(); }
   public final void write() { flush(); }
   public final void print() { flush(); }
   public final void end() { flush(); }
   public final void commit() { flush(); }
   public final void submit() { flush(); }
}
