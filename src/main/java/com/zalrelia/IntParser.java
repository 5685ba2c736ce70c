package com.zalrelia;

/**
 * Reads decimal numbers from text without throwing: text that holds no number reads as 0.
 */
public final class IntParser
{
  private IntParser()
  {
  }

  /**
   * @return
   * whether the text is one or more of the digits 0 to 9 and nothing else.
   */
  public static boolean isDigits(String text)
  {
    if(text == null || text.length() <= 0)
      return false;
    for(int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if(c < '0' || c > '9')
        return false;
    }
    return true;
  }

  /**
   * @return
   * the number the text holds, with spaces around it and a sign allowed; 0 for any other text
   * (and, from parse, for a number out of the range of int).
   */
  public static long parseLong(String text)
  {
    if(text == null)
      return 0L;
    try
    {
      text = text.trim();
      if(text.startsWith("+"))
        text = text.substring(1);
      return Long.parseLong(text);
    }
    catch(NumberFormatException e)
    {
      return 0L;
    }
  }

  public static int parse(String text)
  {
    long value = parseLong(text);
    return (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) ? 0 : (int)value;
  }

  public static int parseInt(String text)
  {
    return parse(text);
  }
}
