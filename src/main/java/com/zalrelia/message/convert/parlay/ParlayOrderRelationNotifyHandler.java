/*
 * Builds the outgoing SSMP message for an order-relation update notification. The steps match the
 * management-info notify handler: timing comes from the request, the SSMP body is checked, and a
 * fixed ASCII text and PROVISION options carrying opType as action id are written. Up to three
 * PARLAY string options are added for the package id and the previous product and package ids.
 * ParlayOrderRelationRequestHandler reads the same PARLAY option names back, so renaming a key
 * here breaks that round trip.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.http.HttpRequest;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.LogBuffer;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.m.g.subscription.BaseRequest;
import com.zalrelia.m.subscription.PasswordEncoder;
import com.zalrelia.m.subscription.UserEncoder;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;

public final class ParlayOrderRelationNotifyHandler
{

  public static boolean handleOrderRelationNotify(SimpleMessage msg, HttpRequest request)
  {
    PacketDescriptor packetTiming = msg.ensureTiming();

    packetTiming.setTimingValue(request.getTransactionId());
    packetTiming.setTimestamp(System.currentTimeMillis());
    packetTiming.setTimestamp(request.getTimestamp());

    // The payload must be a BaseRequest or the cast throws.
    BaseRequest orderRelation = (BaseRequest) request.getPayload();

    MessageBody msgBody = msg.getServiceProvider();
    // A null body also fails this test, so the method returns false, logging only when the debug
    // flag is enabled.
    if (!(msgBody instanceof SsmpMessageBody))
    {
      LogBuffer log;

      if (DebugFlags.isEnabled(-9217179587367141376L))
      {
        log = SimpleLog.newBuffer("ParlayOrderRelationUpdateNotifyMessage",
            "getMessage");
        log.withMessage("fail to get SSMP message body !").send();
      }
      return false;
    }
    SsmpMessageBody ssmpBody = (SsmpMessageBody) msg.getServiceProvider();
    ssmpBody.setCharset("us-ascii");

    StringBuffer buffer = new StringBuffer();
    buffer.append("OrderRelationUpdateNotify");
    ssmpBody.setContent(buffer.toString().getBytes());

    SsmpOptionsHeader response = ssmpBody.getOptions(true);

    // With no options header, neither the provisioning nor the PARLAY options are written, but the
    // shared fields still are.
    if (response != null)
    {
      response.setBoolean("PROVISION", true);
      response.setProvisionActionId(orderRelation.opType);
      response.setProvisionAccessMode(UserEncoder.encode("SMS"));
      response.setProvisionReasonId(PasswordEncoder.encode("Admin1860"));

      // Each optional id is written only when non-empty, so the request side gets its null default
      // for an omitted one rather than an empty string.
      if ((orderRelation.packageId != null) && (orderRelation.packageId.length() > 0))
        response.setString("PARLAY.packageID", orderRelation.packageId);
      if ((orderRelation.oldProductId != null) && (orderRelation.oldProductId.length() > 0))
        response.setString("PARLAY.oldProductID", 
          orderRelation.oldProductId);
      if ((orderRelation.oldPackageId != null) && (orderRelation.oldPackageId.length() > 0))
        response.setString("PARLAY.oldPackageID", 
          orderRelation.oldPackageId);
    }

    return ParlayMessageWriter.writeMessageFields(msg, orderRelation);
  }

}
