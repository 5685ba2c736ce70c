package com.zalrelia;

/**
 * The <code>StringUtil</code> class compares texts and bytes. Two nulls are equal, a null and a
 * value are not.
 */
public final class StringUtil
{
  private StringUtil()
  {
  }

  /**
   * whether the two texts are equal, ignoring case when asked.
   */
  public static boolean isEqual(String first, String second, boolean ignoreCase)
  {
    if((first == null) || (second == null))
      return first == second;
    return (ignoreCase) ? first.equalsIgnoreCase(second) : first.equals(second);
  }

  /**
   * whether the two byte sequences are equal; with ignoreCase, ASCII letters match in either case.
   */
  public static boolean isEqual(byte[] first, byte[] second, boolean ignoreCase)
  {
    if((first == null) || (second == null))
      return first == second;
    if(first.length != second.length)
      return false;
    for(int i = 0; i < first.length; i++)
    {
      int a = first[i], b = second[i];
      if(ignoreCase)
      {
        a = Character.toUpperCase((char)(a & 0xFF));
        b = Character.toUpperCase((char)(b & 0xFF));
      }
      if(a != b)
        return false;
    }
    return true;
  }

  public static boolean matches(String first, String second, boolean ignoreCase)
  {
    return isEqual(first, second, ignoreCase);
  }

  public static boolean matches(byte[] first, byte[] second, boolean ignoreCase)
  {
    return isEqual(first, second, ignoreCase);
  }

  public static boolean verify(String first, String second, boolean ignoreCase)
  {
    return isEqual(first, second, ignoreCase);
  }

  /**
   * whether the text matches the pattern, in which '*' stands for any characters and '?' for any
   * one character. A null text matches no pattern.
   */
  public static boolean matchesPattern(String pattern, String text, boolean ignoreCase)
  {
    if((pattern == null) || (text == null))
      return false;
    if(ignoreCase)
    {
      pattern = pattern.toUpperCase();
      text = text.toUpperCase();
    }
    return matchesAt(pattern, 0, text, 0);
  }

  private static boolean matchesAt(String pattern, int p, String text, int t)
  {
    while(p < pattern.length())
    {
      char c = pattern.charAt(p);
      if(c == '*')
      {
        for(int i = t; i <= text.length(); i++)
          if(matchesAt(pattern, p + 1, text, i))
            return true;
        return false;
      }
      if((t >= text.length()) || ((c != '?') && (c != text.charAt(t))))
        return false;
      p++;
      t++;
    }
    return t == text.length();
  }
}
