package com.zalrelia.j.cmpp;

/**
 * CMPP Fake Flag table.
 *
 */
public final class FakeFlag
{

   /**
    * "real"        0
    * "faked"       1
    * "reserve"     any other code
    *
    * @param code
    * @return
    */
   public static String describe(int code)
   {
      switch (code)
      {
         case 0:
            return "real";

         case 1:
            return "faked";

         default:
            return "reserve";
      }
   }
}
