/*
 * Builds random strings of letters and digits, strings of digits only, random ints and random byte
 * arrays, all from one shared Random. Each draw locks that Random, so concurrent callers get whole
 * results. randomId and generate only call randomString, and randomNumber only calls randomDigits.
 */
package com.zalrelia;

import java.util.Random;

/**
 * Random values for message ids, content ids and boundaries.
 */
public final class RandomUtil
{
  private static final String LETTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  private static final Random random = new Random();

  private RandomUtil()
  {
  }

  /**
   * @return
   * a string of that many letters and digits.
   */
  public static String randomString(int length)
  {
    return pick(LETTERS, length);
  }

  public static String randomId(int length)
  {
    return randomString(length);
  }

  public static String generate(int length)
  {
    return randomString(length);
  }

  /**
   * @return
   * a string of that many decimal digits.
   */
  public static String randomDigits(int length)
  {
    // The first ten characters of LETTERS are 0 through 9.
    return pick(LETTERS.substring(0, 10), length);
  }

  public static String randomNumber(int length)
  {
    return randomDigits(length);
  }

  /**
   * Each character is picked uniformly by index into letters. A length of 0 gives an empty string,
   * and a negative length throws from the StringBuffer constructor.
   */
  private static String pick(String letters, int length)
  {
    StringBuffer sb = new StringBuffer(length);
    synchronized(random)
    {
      for(int i = 0; i < length; i++)
        sb.append(letters.charAt(random.nextInt(letters.length())));
    }
    return sb.toString();
  }

  public static int nextInt()
  {
    synchronized(random)
    {
      return random.nextInt();
    }
  }

  public static byte[] randomBytes(int count)
  {
    byte[] bytes = new byte[count];
    synchronized(random)
    {
      random.nextBytes(bytes);
    }
    return bytes;
  }
}
