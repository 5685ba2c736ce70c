package com.zalrelia;

/**
 * Gives a port number as the two bytes, high byte first, that the FTP PORT and PASV replies
 * carry.
 */
public final class BoundedCache
{
  private BoundedCache()
  {
  }

  public static byte[] toBytes(int port)
  {
    return new byte[] { (byte)(port >>> 8), (byte)port };
  }

  public static byte[] toBytes(short port)
  {
    return toBytes((int)port);
  }
}
