package com.zalrelia.soap.common;

/**
 * The Parlay X SMS and multimedia messaging operations by direction, seen from the service
 * provider (the client): what it sends (outbound) and what it receives (inbound).
 */
public final class BaseMessageTypes
{
   private BaseMessageTypes()
   {
   }

   /** Requests the service provider sends: sendSms, sendSmsLogo, sendSmsRingtone, sendMessage. */
   public static boolean isOutboundRequest(String name)
   {
      return name.equals("sendSms") || name.equals("sendSmsLogo") || name.equals("sendSmsRingtone")
         || name.equals("sendMessage");
   }

   /** The responses to the outbound requests. */
   public static boolean isInboundResponse(String name)
   {
      return name.equals("sendSmsResponse") || name.equals("sendSmsLogoResponse")
         || name.equals("sendSmsRingtoneResponse") || name.equals("sendMessageResponse");
   }

   /** Notifications the service provider receives. */
   public static boolean isInboundRequest(String name)
   {
      return name.equals("notifySmsReception") || name.equals("notifySmsDeliveryReceipt")
         || name.equals("notifyMessageReception") || name.equals("notifyMessageDeliveryReceipt");
   }

   /** The responses to the inbound notifications. */
   public static boolean isOutboundResponse(String name)
   {
      return name.equals("notifySmsReceptionResponse") || name.equals("notifySmsDeliveryReceiptResponse")
         || name.equals("notifyMessageReceptionResponse") || name.equals("notifyMessageDeliveryReceiptResponse");
   }

   /** What a client transmitter session sends: the send requests. */
   public static boolean isClientTransmitMessage(String name)
   {
      return isOutboundRequest(name);
   }

   /** What a client receiver session sends: the notifications. */
   public static boolean isClientReceiveMessage(String name)
   {
      return isInboundRequest(name);
   }

   public static boolean isClientTransceiveMessage(String name)
   {
      return isOutboundRequest(name) || isInboundRequest(name);
   }

   /** What a server transmitter session sends: the responses to send requests. */
   public static boolean isServerTransmitMessage(String name)
   {
      return isInboundResponse(name);
   }

   /** What a server receiver session sends: the responses to notifications. */
   public static boolean isServerReceiveMessage(String name)
   {
      return isOutboundResponse(name);
   }

   public static boolean isServerTransceiveMessage(String name)
   {
      return isInboundResponse(name) || isOutboundResponse(name);
   }
}
