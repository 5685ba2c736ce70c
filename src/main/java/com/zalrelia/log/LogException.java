/*
 * Reports a log sink failure as an application exception carrying only a message.
 */
package com.zalrelia.log;

/**
 * 로그 예외처리 클래스.
 */
public final class LogException extends com.zalrelia.AppException
{
   public LogException(final java.lang.String message)
   {
      super(message);
   }
}
