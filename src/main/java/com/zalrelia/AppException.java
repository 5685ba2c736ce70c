package com.zalrelia;

/**
 * The base of the program's own checked exceptions, which carry a message only.
 */
public class AppException extends Exception
{
  public AppException(String message)
  {
    super(message);
  }
}
