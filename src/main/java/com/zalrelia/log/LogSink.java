package com.zalrelia.log;

/**
 * 로그 출력구를 정의하는 인터페이스.
 */
public interface LogSink
{
   /**
    * 로그 출력구를 닫습니다.
    * @throws com.zalrelia.log.LogException 로그 예외처리
    */
   public void close()
      throws com.zalrelia.log.LogException;

   /**
    * 로그를 출력합니다.
    * @param millis 로그출력시점일때의 시간(밀리세컨드)
    * @param message 출력할 로그 내용
    * @throws com.zalrelia.log.LogException 로그 예외처리
    */
   public void write(long millis, java.lang.String message)
      throws com.zalrelia.log.LogException;
}
