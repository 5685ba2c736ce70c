package com.zalrelia.m.subscription;

/** The reason of an order relation change (ActionReasonID) by name. */
public final class PasswordEncoder
{
   private static final String[] NAMES = { "UserAction", "Admin1860", "BOSSStop", "BOSSOpen", "BOSSMove", "BOSSDelete",
      "BOSSModify", "ChargeFailure", "OtherReason" };

   private PasswordEncoder()
   {
   }

   /** The code of the name (1 for the first), or 0 for an unknown or missing name. */
   public static int encode(String name)
   {
      for(int i = 0; name != null && i < NAMES.length; i++)
         if(NAMES[i].equalsIgnoreCase(name)) return i + 1;
      return 0;
   }
}
