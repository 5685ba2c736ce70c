/*
 * Copies the fields shared by all Parlay payloads from a message into a ParlayBaseMessage: the
 * timing label, the routing type as spId, the source peer as userId, and the product and service
 * identifiers from the report info. It always returns true.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.i.ssmp.SsmpOptionsHeader;
import com.zalrelia.m.g.subscription.ParlayBaseMessage;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;

public final class ParlayMessageReader
{

  public static boolean readMessageFields(SimpleMessage msg, ParlayBaseMessage request)
  {
    request.streamingNo = msg.getTimingLabel();
    // userIdType is reset to 0 for every request, so a caller needing another value must set it
    // after this call returns.
    request.userIdType = 0;
    request.spId = msg.getRoutingType();

    request.userId = msg.getSourcePeerId();
    ServiceInfo report = msg.ensureReportInfo();

    String serviceName = report.getServiceName();
    // A null or empty service name keeps whatever productId the caller had already set.
    if (serviceName != null && serviceName.length() > 0)
      request.productId = serviceName;

    String serviceKey = report.getServiceId();
    if (serviceKey != null && serviceKey.length() > 0)
    {
      // Example: key "2001" gives idType 2, while "1001" or "3001" gives 0; a null or empty key
      // leaves both serviceId and idType untouched.
      request.serviceId = serviceKey;
      // delivery type is derived from the first digit of the service key
      if (serviceKey.startsWith("1"))
        request.idType = 0;
      else if (serviceKey.startsWith("2"))
        request.idType = 2;
      else
        request.idType = 0;
    }

    // A product type chosen on the console's withdraw form replaces the derived one.
    MessageBody body = msg.getServiceProvider();
    SsmpOptionsHeader options;
    if ((body != null) && ((options = body.getOptions(false)) != null) && options.getBoolean("PROVISION", false))
      request.idType = options.getIntOption("PROVISION.pid_type", request.idType);

    return true;
  }

}
