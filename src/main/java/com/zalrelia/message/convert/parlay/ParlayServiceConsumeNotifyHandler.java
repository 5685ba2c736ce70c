/*
 * Builds an SSMP message for a service-consume notification. The body text is
 * "ServiceConsumeNotify", plus ":" and featureStr when that is non-empty, encoded with TextCodec
 * under the "unicode" charset. ParlayServiceConsumeRequestHandler parses this same shape back. The
 * payload link id goes into the routing info before the shared writer runs.
 */
package com.zalrelia.message.convert.parlay;

import com.zalrelia.codec.TextCodec;
import com.zalrelia.http.HttpRequest;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.LogBuffer;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.subscription.ServiceConsumeNotifyRequest;
import com.zalrelia.message.LinkInfo;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PacketDescriptor;
import com.zalrelia.message.SimpleMessage;

public final class ParlayServiceConsumeNotifyHandler
{

  public static boolean handleServiceConsumeNotify(SimpleMessage msg, HttpRequest request)
  {
    PacketDescriptor timing = msg.ensureTiming();

    timing.setTimingValue(request.getTransactionId());
    timing.setTimestamp(System.currentTimeMillis());
    timing.setTimestamp(request.getTimestamp());

    ServiceConsumeNotifyRequest serviceConsume = (ServiceConsumeNotifyRequest) request.getPayload();
    MessageBody msgBody = msg.getServiceProvider();
    if (!(msgBody instanceof SsmpMessageBody))
    {
      LogBuffer log;

      if (DebugFlags.isEnabled(-9217179587367141376L))
      {
        log = SimpleLog.newBuffer("ParlayServiceConsumeNotifyMessage",
            "getMessage");
        log.withMessage("fail to get SSMP message body !").send();
      }
      return false;
    }
    SsmpMessageBody ssmpBody = (SsmpMessageBody) msg.getServiceProvider();
    // Unlike the other notify handlers, which use us-ascii and getBytes, this body is produced by
    // TextCodec.
    ssmpBody.setCharset("unicode");

    StringBuffer buffer = new StringBuffer();
    buffer.append("ServiceConsumeNotify");
    // Example: featureStr "abc" gives "ServiceConsumeNotify:abc", while a null or empty one gives
    // just "ServiceConsumeNotify".
    if ((serviceConsume.featureStr != null) && (serviceConsume.featureStr.length() > 0))
      buffer.append(':').append(serviceConsume.featureStr);
    ssmpBody.setContent(TextCodec.encode(buffer.toString()));

    LinkInfo routing = msg.ensureRouting();
    // This runs unconditionally, so a null linkID is passed straight into the routing info.
    routing.setLinkId(serviceConsume.linkID);

    return ParlayMessageWriter.writeMessageFields(msg, serviceConsume);
  }

}
