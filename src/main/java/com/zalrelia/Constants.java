package com.zalrelia;

/**
 * The constants that the whole program shares: the line separator, the charset of the console
 * pages and the forms they post, and the version text.
 */
public final class Constants
{
  public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
  public static final String NEWLINE = LINE_SEPARATOR;
  public static final String NEW_LINE = LINE_SEPARATOR;
  public static final String newLine = LINE_SEPARATOR;
  public static final String lineSeparator = LINE_SEPARATOR;

  /**
   * the charset that the pages declare and their forms are decoded with; the pages are written
   * with the platform charset, so the two agree.
   */
  public static final String CHARSET = java.nio.charset.Charset.defaultCharset().name();
  public static final String DEFAULT_CHARSET = CHARSET;
  public static final String charsetName = CHARSET;
  public static final String encoding = CHARSET;
  public static final String defaultCharset = CHARSET;

  public static final String osName = System.getProperty("os.name");

  public static final String VERSION = "3.0";

  private static String currentFile;

  private Constants()
  {
  }

  /**
   * the version text of a part of the program.
   */
  public static String formatVersion(String part)
  {
    return new StringBuffer().append(part).append(" (version ").append(VERSION).append(", java ")
      .append(System.getProperty("java.version")).append(", ").append(osName).append(")").toString();
  }

  /**
   * print the start of a program with its version.
   */
  public static void logStart(String program)
  {
    System.out.println(formatVersion(program));
  }

  /**
   * the file being worked on, for the messages of a failure.
   */
  public static void setCurrentFile(String file)
  {
    currentFile = file;
  }

}
