package com.zalrelia.m.subscription;

/**
 * The provisioning operations each session role sends. Over HTTP a client session posts requests
 * and a server session answers them: the client sends SubscribeServiceReq, UnSubscribeServiceReq
 * and SyncOrderRelationReq, the server the three responses, or a Fault to a request it refuses. A
 * check is named after the peer role that receives what it allows.
 */
public final class SubscriptionTypeChecks
{
   private SubscriptionTypeChecks()
   {
   }

   /** What a client transmitter sends. */
   public static boolean isServerTransmitter(String name)
   {
      return name.equals("SubscribeServiceReq") || name.equals("UnSubscribeServiceReq");
   }

   /** What a client receiver sends. */
   public static boolean isServerReceiver(String name)
   {
      return name.equals("SyncOrderRelationReq");
   }

   public static boolean isServerTransceiver(String name)
   {
      return isServerTransmitter(name) || isServerReceiver(name);
   }

   /** What a server transmitter sends. */
   public static boolean isClientTransmitter(String name)
   {
      return name.equals("SubscribeServiceResp") || name.equals("UnSubscribeServiceResp")
         || name.equals("Fault");
   }

   /** What a server receiver sends. */
   public static boolean isClientReceiver(String name)
   {
      return name.equals("SyncOrderRelationResp") || name.equals("Fault");
   }

   public static boolean isClientTransceiver(String name)
   {
      return isClientTransmitter(name) || isClientReceiver(name);
   }
}
