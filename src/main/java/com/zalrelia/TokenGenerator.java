package com.zalrelia;

/**
 * Makes tokens that are unique in this process and unlikely to repeat elsewhere, such as the
 * names of the folders that hold the parts of stored messages.
 */
public final class TokenGenerator
{
  private static int counter;

  private TokenGenerator()
  {
  }

  /**
   * @param separated
   * whether '-' separates the time, the counter and the random part.
   *
   * @return
   * 32 hexadecimal digits (16 of the time, 8 of a counter, 8 random), with the separators if
   * asked for.
   */
  public static String generate(boolean separated)
  {
    int count;
    synchronized(TokenGenerator.class)
    {
      count = ++counter;
    }
    String separator = separated ? "-" : "";
    return HexFormat.toHex(System.currentTimeMillis()) + separator + HexFormat.toHex(count) + separator + HexFormat.toHex(RandomUtil.nextInt());
  }

  public static String nextToken(boolean separated)
  {
    return generate(separated);
  }
}
