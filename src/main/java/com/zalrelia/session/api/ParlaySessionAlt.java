package com.zalrelia.session.api;

import com.zalrelia.StringUtil;
import com.zalrelia.codec.ByteTextCodec;
import com.zalrelia.dispatch.routing.media.AltMediaRouter;
import com.zalrelia.model.extension.MessageTypes;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.soap.SoapPacket;

public final class ParlaySessionAlt extends ParlaySession
{
   public ParlaySessionAlt(String prpsHandler, String celsRole)
   {
      super(prpsHandler, celsRole, new AltMediaRouter());
   }

   public final boolean isExportable(SimplePacket pByte)
   {
      if (pByte instanceof SoapPacket)
         return isSessionAllowed(getType(), ((SoapPacket) pByte).getCommandName());

      return false;
   }

   public final boolean isImportable(SimplePacket pByte)
   {
      if (pByte instanceof SoapPacket)
         return isSessionAllowedReversed(getType(), ((SoapPacket) pByte).getCommandName());

      return false;
   }

   protected final boolean isAsyncCommand(String paramString)
   {
      String str = paramString;

      if (str.equals("notifyManagementInfoReq"))
         return true;

      if (str.equals("serviceConsumeNotifyReqPara"))
         return true;

      if (str.equals("orderRelationUpdateNotifyReq"))
         return true;

      if (str.equals("spWithdrawSubscriptionReqPara"))
         return true;

      return false;
   }

   protected final String computeSignature(String buffer)
   {
      return ByteTextCodec.encode(computeDigest(spId, buffer));
   }

   protected final boolean isValidReversePassword(String pass1, String pass2)
   {
      return StringUtil.verify(ByteTextCodec.decode(pass1), computeDigest(spId, pass2), true);
   }

   public static boolean isSessionAllowed(String celsType, String cmdName)
   {
      if ((cmdName != null) && (cmdName.length() > 0))
      {
         if (celsType.equals("session.client.transmitter"))
            return MessageTypes.isClientTransmitMessage(cmdName);
         if (celsType.equals("session.client.receiver"))
            return MessageTypes.isClientReceiveMessage(cmdName);
         if (celsType.equals("session.client.transceiver"))
            return MessageTypes.isClientTransceiveMessage(cmdName);
         if (celsType.equals("session.server.transmitter"))
            return MessageTypes.isServerTransmitMessage(cmdName);
         if (celsType.equals("session.server.receiver"))
            return MessageTypes.isServerReceiveMessage(cmdName);
         if (celsType.equals("session.server.transceiver"))
            return MessageTypes.isServerTransceiveMessage(cmdName);
      }

      return false;
   }

   private static boolean isSessionAllowedReversed(String celsType, String cmdName)
   {
      if ((cmdName != null) && (cmdName.length() > 0))
      {
         if (celsType.equals("session.client.transmitter"))
            return MessageTypes.isServerTransmitMessage(cmdName);
         if (celsType.equals("session.client.receiver"))
            return MessageTypes.isServerReceiveMessage(cmdName);
         if (celsType.equals("session.client.transceiver"))
            return MessageTypes.isServerTransceiveMessage(cmdName);
         if (celsType.equals("session.server.transmitter"))
            return MessageTypes.isClientTransmitMessage(cmdName);
         if (celsType.equals("session.server.receiver"))
            return MessageTypes.isClientReceiveMessage(cmdName);
         if (celsType.equals("session.server.transceiver"))
            return MessageTypes.isClientTransceiveMessage(cmdName);
      }

      return false;
   }
}
