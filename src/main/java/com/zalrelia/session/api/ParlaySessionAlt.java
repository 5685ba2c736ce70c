/*
 * Variant of the SOAP session that routes media through AltMediaRouter and accepts only
 * withdraw-subscription and notify operations. It marks four subscription commands as
 * asynchronous, so the parent's setParent completes their payloads. Signatures are Base64 instead
 * of hex, and reverse passwords on returning notifications are checked against a recomputed digest
 * rather than accepted outright.
 */
package com.zalrelia.session.api;

import com.zalrelia.StringUtil;
import com.zalrelia.codec.Base64;
import com.zalrelia.d.c.routing.media.AltMediaRouter;
import com.zalrelia.ctcc.soap.SoapOperationCheck;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.http.soap.SoapPacket;

public final class ParlaySessionAlt extends ParlaySession
{
   public ParlaySessionAlt(String prpsHandler, String celsRole)
   {
      super(prpsHandler, celsRole, new AltMediaRouter());
   }

   /**
    * Overridden so the static isSessionAllowed declared here, not the parent's, selects the
    * commands; static methods are not dispatched by runtime type.
    */
   public final boolean isExportable(SimplePacket packet)
   {
      if (packet instanceof SoapPacket)
         return isSessionAllowed(getType(), ((SoapPacket) packet).getCommandName());

      return false;
   }

   /**
    * Calls this class's own private mirror table, since the parent's is private and bound at
    * compile time.
    */
   public final boolean isImportable(SimplePacket packet)
   {
      if (packet instanceof SoapPacket)
         return isSessionAllowedReversed(getType(), ((SoapPacket) packet).getCommandName());

      return false;
   }

   /**
    * These four names make the parent's setParent run fillOrderRequest, whose caller casts each
    * payload to ParlayBaseMessage.
    */
   protected final boolean isAsyncCommand(String cmdName)
   {
      if (cmdName.equals("notifyManagementInfoReq"))
         return true;

      if (cmdName.equals("serviceConsumeNotifyReqPara"))
         return true;

      if (cmdName.equals("orderRelationUpdateNotifyReq"))
         return true;

      if (cmdName.equals("spWithdrawSubscriptionReqPara"))
         return true;

      return false;
   }

   /**
    * Same MD5 over account + password + buffer as the parent, but Base64-encoded instead of
    * uppercase hex.
    */
   protected final String computeSignature(String buffer)
   {
      return Base64.encode(computeDigest(spId, buffer));
   }

   /**
    * Decodes the received Base64 value and compares its bytes with MD5 of account + password +
    * path; with account "sp1", password "pw" and path "123", pass1 must decode to the digest of
    * "sp1pw123".
    */
   protected final boolean isValidReversePassword(String pass1, String pass2)
   {
      return StringUtil.matches(Base64.decode(pass1), computeDigest(spId, pass2), true);
   }

   /**
    * Client transmitters send withdraw-subscription requests and client receivers take notify
    * requests, server transmitters and receivers take the matching returns, and transceivers use
    * the combined withdraw-or-notify checks.
    */
   public static boolean isSessionAllowed(String celsType, String cmdName)
   {
      if ((cmdName != null) && (cmdName.length() > 0))
      {
         if (celsType.equals("session.client.transmitter"))
            return SoapOperationCheck.isSpWithdrawSubscriptionRequest(cmdName);
         if (celsType.equals("session.client.receiver"))
            return SoapOperationCheck.isNotifyRequest(cmdName);
         if (celsType.equals("session.client.transceiver"))
            return SoapOperationCheck.isWithdrawOrNotifyAnyKind(cmdName);
         if (celsType.equals("session.server.transmitter"))
            return SoapOperationCheck.isSpWithdrawSubscriptionReturn(cmdName);
         if (celsType.equals("session.server.receiver"))
            return SoapOperationCheck.isNotifyReturn(cmdName);
         if (celsType.equals("session.server.transceiver"))
            return SoapOperationCheck.isWithdrawOrNotifyRequestOrReturn(cmdName);
      }

      return false;
   }

   /**
    * Mirror table with client and server roles swapped, used for incoming packets.
    */
   private static boolean isSessionAllowedReversed(String celsType, String cmdName)
   {
      if ((cmdName != null) && (cmdName.length() > 0))
      {
         if (celsType.equals("session.client.transmitter"))
            return SoapOperationCheck.isSpWithdrawSubscriptionReturn(cmdName);
         if (celsType.equals("session.client.receiver"))
            return SoapOperationCheck.isNotifyReturn(cmdName);
         if (celsType.equals("session.client.transceiver"))
            return SoapOperationCheck.isWithdrawOrNotifyRequestOrReturn(cmdName);
         if (celsType.equals("session.server.transmitter"))
            return SoapOperationCheck.isSpWithdrawSubscriptionRequest(cmdName);
         if (celsType.equals("session.server.receiver"))
            return SoapOperationCheck.isNotifyRequest(cmdName);
         if (celsType.equals("session.server.transceiver"))
            return SoapOperationCheck.isWithdrawOrNotifyAnyKind(cmdName);
      }

      return false;
   }
}
