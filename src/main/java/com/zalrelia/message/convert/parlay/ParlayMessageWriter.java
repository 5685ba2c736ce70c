/*
 * Copies the shared fields of a ParlayBaseMessage back onto an outgoing message, the inverse of
 * ParlayMessageReader, and always returns true.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.address.TelNumbers;
import com.zalrelia.m.g.subscription.ParlayBaseMessage;
import com.zalrelia.message.ServiceInfo;
import com.zalrelia.message.SimpleMessage;

public final class ParlayMessageWriter
{

  public static boolean writeMessageFields(SimpleMessage msg, ParlayBaseMessage request)
  {
    ServiceInfo report = msg.ensureReportInfo();

    // Null or empty payload fields are skipped, so existing report and peer values are never
    // blanked.
    if (request.productId != null && request.productId.length() > 0)
      report.setServiceName(request.productId);

    if (request.serviceId != null && request.serviceId.length() > 0)
      report.setServiceId(request.serviceId);

    if (request.userId != null && request.userId.length() > 0)
      msg.setSourcePeerName(request.userId);

    // spId, unlike the fields above, is written every time after normalisation, even when empty.
    msg.setDestinationRouting(TelNumbers.normalizeTelNumber(request.spId));

    return true;
  }

}
