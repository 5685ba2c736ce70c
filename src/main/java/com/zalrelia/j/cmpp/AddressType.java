/*
 * Maps an address type code byte to a text label: codes 0 to 3 each have a name, and any other
 * byte, negative ones included, gives "reserved".
 */
package com.zalrelia.j.cmpp;

/**
 * Address type description table.
 */
public final class AddressType
{

   public static String describe(byte code)
   {
      switch (code)
      {
         case 0:
            return "destination";

         case 1:
            return "source";

         case 2:
            return "SP";

         case 3:
            return "others";

         default:
            return "reserved";
      }
   }
}
