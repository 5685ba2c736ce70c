/*
 * Extends the SOAP session for order-relation traffic, where the one asynchronous command carries
 * a BaseRequest that is rewritten in both directions. Outgoing requests first get the parent's
 * processing, then have opType remapped, the user number turned into a 0086-prefixed form and,
 * with a password configured, an MD5 signature stored in encodeStr. Returning requests undo the
 * opType and number changes and verify encodeStr before the parent's processing runs, so the two
 * opType mappings must stay inverse to each other.
 */
package com.zalrelia.session.api;

import com.zalrelia.HexFormat;
import com.zalrelia.StringUtil;
import com.zalrelia.d.c.routing.media.ExtendedBaseMediaRouter;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.soap.common.BaseMessageTypes;
import com.zalrelia.m.g.subscription.BaseRequest;
import com.zalrelia.vacsoap.OrderRelationNames;
import com.zalrelia.m.j.orderrelation.OrderRelationUpdateNotifyRequest;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.http.soap.SoapPacket;

import java.security.MessageDigest;

public class VACSession extends ParlaySession
{
  public VACSession(String prpsHandler, String celsRole)
  {
    super(prpsHandler, celsRole, new ExtendedBaseMediaRouter());
  }

  /**
   * Lets subclasses supply their own router; the two-argument constructor uses an
   * ExtendedBaseMediaRouter.
   */
  public VACSession(String prpsHandler, String celsRole, ExtendedBaseMediaRouter mediaRouter)
  {
    super(prpsHandler, celsRole, mediaRouter);
  }

  /**
   * Uppercase hex MD5 of userId + password + productId + transaction id, each part skipped when
   * null or empty; e.g. "00861234", "pw", "p1" and "7" hash "00861234pwp17". Exceptions are logged
   * when debug is on and return null.
   */
  private String computeEncodedSignature(String dAddr, String productID, String transID)
  {
    try
    {
      StringBuffer sb = new StringBuffer();

      if ((dAddr != null) && (dAddr.length() > 0))
        sb.append(dAddr);

      if ((password != null) && (password.length() > 0))
        sb.append(password);

      if ((productID != null) && (productID.length() > 0))
        sb.append(productID);

      if ((transID != null) && (transID.length() > 0))
        sb.append(transID);

      String strDigest = sb.toString();

      MessageDigest md5ditor;
      (md5ditor = MessageDigest.getInstance("MD5")).update(strDigest.getBytes());

      return HexFormat.toHex(md5ditor.digest()).toUpperCase();
    }
    catch (Exception pack)
    {
      if (DebugFlags.isEnabled(-9214083362623324160L))
        SimpleLog.newBuffer("VACSession", getName(), "getEncodeStr")
          .appendException(pack, false).flush();
    }

    return null;
  }

  /**
   * Overridden so this class's static table is used instead of the parent's.
   */
  public final boolean isExportable(SimplePacket packet)
  {
    if ((packet instanceof SoapPacket))
      return isSessionAllowed(getType(), ((SoapPacket)packet).getCommandName());

    return false;
  }

  /**
   * Uses this class's private mirror table for incoming packets.
   */
  public final boolean isImportable(SimplePacket packet)
  {
    if ((packet instanceof SoapPacket))
      return isSessionAllowedReversed(getType(), ((SoapPacket)packet).getCommandName());

    return false;
  }

  /**
   * Only orderRelationUpdateNotifyRequest is an order command, here and in the parent's setParent,
   * which then runs fillOrderRequest on it.
   */
  protected final boolean isAsyncCommand(String cmdName)
  {
    if (cmdName.equals("orderRelationUpdateNotifyRequest"))
      return true;

    return false;
  }

  public final boolean preprocessPacket(SimplePacket buffer)
  {
    // The parent's header, timestamp and order filling run first; a false result stops processing
    // here.
    if (!super.preprocessPacket(buffer))
      return false;

    if ((buffer instanceof HttpRequest))
    {
      String cmdName;

      if (((cmdName = ((HttpRequest)buffer).getCommandName()) == null) || (cmdName.length() <= 0))
      {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("VACSession", getName(), "preprocess")
            .newEntry("fail to get SOAP command !").flush();

        // A request without a command still counts as processed, unlike postprocessPacket, which
        // hands it to the parent.
        return true;
      }

      if (isAsyncCommand(cmdName))
      {
        // The cast requires the order command's payload to be a BaseRequest.
        BaseRequest order = (BaseRequest)((HttpRequest)buffer).getPayload();

        // Values other than 0 and 3 pass unchanged; postprocessPacket applies the reverse mapping
        // 1 to 0 and 2 to 3.
        if (order.opType == 0)
          order.opType = 1;
        else if (order.opType == 3)
          order.opType = 2;

        String dAddr;

        // Numbers get a 0086 prefix: "1234" becomes "861234" and then "00861234", "861234" becomes
        // "00861234", "tel:861234" becomes "00861234" and "tel:1234" becomes "00861234".
        if (((dAddr = order.userId) != null) && (dAddr.length() > 0))
        {
          if (!dAddr.startsWith("tel:"))
          {
            if (!dAddr.startsWith("86"))
              order.userId = new StringBuffer().append("86").append(
                order.userId).toString();

            order.userId = new StringBuffer().append("00").append(
              order.userId).toString();
          }
          else if (dAddr.startsWith("tel:86"))
          {
            order.userId = dAddr.replaceFirst("tel:86", "0086");
          }
          else
          {
            order.userId = dAddr.replaceFirst("tel:", "0086");
          }
        }

        if ((order instanceof OrderRelationUpdateNotifyRequest))
        {
          OrderRelationUpdateNotifyRequest or = 
            (OrderRelationUpdateNotifyRequest)order;

          // The signature is computed after the number rewrite, so it covers the 0086 form that is
          // sent; without a password encodeStr is left unchanged.
          if ((password != null) && (password.length() > 0))
            or.encodeStr = computeEncodedSignature(order.userId, 
              order.productId, order.streamingNo);
        }
      }
    }

    return true;
  }

  public final boolean postprocessPacket(SimplePacket buffer)
  {
    // Non-request packets and requests without a command go straight to the parent.
    if ((buffer instanceof HttpRequest))
    {
      String cmdName;

      if (((cmdName = ((HttpRequest)buffer).getCommandName()) == null) || (cmdName.length() <= 0))
      {
        if (DebugFlags.isEnabled(-9214083362623324160L))
          SimpleLog.newBuffer("VACSession", getName(), "postprocess")
            .newEntry("fail to get SOAP command !").flush();

        return super.postprocessPacket(buffer);
      }

      if (isAsyncCommand(cmdName))
      {
        BaseRequest order = (BaseRequest)((HttpRequest)buffer).getPayload();

        if (order.opType == 1)
          order.opType = 0;
        else if (order.opType == 2)
          order.opType = 3;

        String dAddr;

        // Inverse of the outgoing rewrite: "00861234" becomes "tel:1234", and "861234" also
        // becomes "tel:1234"; other forms are kept.
        if (((dAddr = order.userId) != null) && (dAddr.length() > 0))
          if (dAddr.startsWith("0086"))
            order.userId = dAddr.replaceFirst("0086", "tel:");
          else if (dAddr.startsWith("86"))
            order.userId = dAddr.replaceFirst("86", "tel:");

        if ((order instanceof OrderRelationUpdateNotifyRequest))
        {
          OrderRelationUpdateNotifyRequest or = 
            (OrderRelationUpdateNotifyRequest)order;
          String encodeStr;

          // the signature is checked against the address as it was received
          if ((password != null) && 
            (password.length() > 0) && 
            (!StringUtil.verify(encodeStr = computeEncodedSignature(dAddr,
            order.productId, order.streamingNo), or.encodeStr, false)))
          {
            if (DebugFlags.isEnabled(-9214083362623324160L))
              SimpleLog.newBuffer("VACSession", getName(), "postprocess")
                .newEntry().append("fail to verify(").append(or.encodeStr).append("/").append(encodeStr).append(") !")
                .flush();

            // A mismatch rejects the packet without the parent's processing; with no password the
            // check is skipped.
            return false;
          }
        }
      }
    }

    return super.postprocessPacket(buffer);
  }

  /**
   * Client and server transmitters use the shared base tables, while receiver and transceiver
   * roles accept order-relation request or response names.
   */
  public static boolean isSessionAllowed(String celsType, String cmdName)
  {
    if ((cmdName != null) && (cmdName.length() > 0))
    {
      if (celsType.equals("session.client.transmitter"))
      {
        return BaseMessageTypes.isClientTransmitMessage(cmdName);
      }

      if (celsType.equals("session.client.receiver"))
        return OrderRelationNames.isRequestName(cmdName);

      if (celsType.equals("session.client.transceiver"))
        return OrderRelationNames.isAnyResponseName(cmdName);

      if (celsType.equals("session.server.transmitter"))
      {
        return BaseMessageTypes.isServerTransmitMessage(cmdName);
      }

      if (celsType.equals("session.server.receiver"))
        return OrderRelationNames.isResponseName(cmdName);

      if (celsType.equals("session.server.transceiver")) {
        return OrderRelationNames.isAnyRequestName(cmdName);
      }
    }
    return false;
  }

  /**
   * Mirror of isSessionAllowed with client and server roles swapped.
   */
  private static boolean isSessionAllowedReversed(String celsType, String cmdName)
  {
    if ((cmdName != null) && (cmdName.length() > 0))
    {
      if (celsType.equals("session.client.transmitter"))
      {
        return BaseMessageTypes.isServerTransmitMessage(cmdName);
      }

      if (celsType.equals("session.client.receiver"))
        return OrderRelationNames.isResponseName(cmdName);

      if (celsType.equals("session.client.transceiver"))
        return OrderRelationNames.isAnyRequestName(cmdName);

      if (celsType.equals("session.server.transmitter"))
      {
        return BaseMessageTypes.isClientTransmitMessage(cmdName);
      }

      if (celsType.equals("session.server.receiver"))
        return OrderRelationNames.isRequestName(cmdName);

      if (celsType.equals("session.server.transceiver")) {
        return OrderRelationNames.isAnyResponseName(cmdName);
      }
    }
    return false;
  }
}
