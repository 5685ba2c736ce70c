package com.zalrelia.m.subscription;

/** The access mode of an order relation (AccessMode) by name. */
public final class UserEncoder
{
   private static final String[] NAMES = { "SMS", "WAP", "WEB" };

   private UserEncoder()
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
