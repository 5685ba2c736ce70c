package com.zalrelia.sms.charging.parlay;

/**
 * The charging code of a Parlay X send request for a charging type of the message, the reverse of
 * what SendSmsResultMapper reads back.
 */
public final class ChargingCodes
{
   private ChargingCodes()
   {
   }

   /** "01" every piece, "02" monthly payment, "03" upper limited, else "00" free of charge. */
   public static String toCode(String chargingType)
   {
      if("EVERY_PIECE".equals(chargingType)) return "01";
      if("MONTHLY_PAYMENT".equals(chargingType)) return "02";
      if("UPPER_LIMITED".equals(chargingType)) return "03";
      return "00";
   }
}
