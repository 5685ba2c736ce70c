package com.zalrelia.message.convert.parlay;

import com.zalrelia.address.TelNumbers;
import com.zalrelia.service.parlay.message.ParlayBaseMessage;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;

/**
 * Copies the service and source-peer fields of a Parlay request onto an outgoing message. Empty or
 * null request fields leave the message's current values untouched.
 */
public final class ParlayMessageWriter
{

  public static boolean writeMessageFields(SimpleMessage msg, ParlayBaseMessage request)
  {
    ServiceInfo report = msg.ensureReportInfo();

    if (request.serviceName != null && request.serviceName.length() > 0)
      report.setServiceName(request.serviceName);

    if (request.serviceKey != null && request.serviceKey.length() > 0)
      report.setServiceKey(request.serviceKey);

    if (request.sourcePeerName != null && request.sourcePeerName.length() > 0)
      msg.setSourcePeerName(request.sourcePeerName);

    // Unlike the fields above, destination routing is always overwritten, even when the request
    // has no destination address.
    msg.setDestinationRouting(TelNumbers.normalizeTelNumber(request.destinationAddress));

    // Always reports success; callers return this value as their own result.
    return true;
  }

}
