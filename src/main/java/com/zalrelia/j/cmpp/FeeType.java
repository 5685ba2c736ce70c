/*
 * Maps a fee type code string, "00" to "05", to a text label; any other string gives "reserved".
 */
package com.zalrelia.j.cmpp;

/**
 * Fee type description table.
 *
 */
public final class FeeType
{

   public static String describe(String code)
   {
      // equals is called on code, so a null code throws NullPointerException.
      if (code.equals("00"))
      {
         return "billing";
      }

      if (code.equals("01"))
      {
         return "free";
      }

      if (code.equals("02"))
      {
         return "every piece";
      }

      if (code.equals("03"))
      {
         return "monthly payment";
      }

      if (code.equals("04"))
      {
         return "upper limited";
      }

      if (code.equals("05"))
      {
         return "self charge";
      }

      return "reserved";
   }
}
