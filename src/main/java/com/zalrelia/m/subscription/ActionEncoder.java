package com.zalrelia.m.subscription;

/** The action of an order relation change (ActionID) by name. */
public final class ActionEncoder
{
   private static final String[] NAMES = { "Open", "Close", "Pause", "Resume" };

   private ActionEncoder()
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
