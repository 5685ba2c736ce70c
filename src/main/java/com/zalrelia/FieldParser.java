package com.zalrelia;

/**
 * Picks values out of text such as a delivery receipt ("id:123 sub:001 stat:DELIVRD") or a
 * quoted part of an address.
 */
public final class FieldParser
{
  private FieldParser()
  {
  }

  /**
   * @return
   * the text after the first "name" + separator up to the terminator or the end of the text;
   * null when the field is not there.
   */
  public static String extractField(String text, String name, char separator, char terminator)
  {
    if(text == null || name == null)
      return null;
    int index = text.indexOf(name + separator);
    if(index < 0)
      return null;
    index += name.length() + 1;
    int end = text.indexOf(terminator, index);
    return (end < 0) ? text.substring(index) : text.substring(index, end);
  }

  public static String parseField(String text, String name, char separator, char terminator)
  {
    return extractField(text, name, separator, terminator);
  }

  public static String getValue(String text, String name, char separator, char terminator)
  {
    return extractField(text, name, separator, terminator);
  }

  public static String extractValue(String text, String name, char separator, char terminator)
  {
    return extractField(text, name, separator, terminator);
  }

  /**
   * @return
   * the text between the first start and the next end after it; null when either is missing.
   */
  public static String extractBetween(String text, String start, String end)
  {
    if(text == null)
      return null;
    int begin = text.indexOf(start);
    if(begin < 0)
      return null;
    begin += start.length();
    int stop = text.indexOf(end, begin);
    return (stop < 0) ? null : text.substring(begin, stop);
  }
}
