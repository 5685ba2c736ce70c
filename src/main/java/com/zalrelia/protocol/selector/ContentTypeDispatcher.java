/*
 * Decodes a received packet into a typed wrapper by command, with 3 giving a request-side class
 * and 9 a response-side class, and rejects other commands with a ProtocolException naming the id
 * in hex. Only ContentTypes.isTextXml steers the choice here. The wrapper receives onEncoded
 * before return, and both the class and the method stay open to overriding.
 */
package com.zalrelia.protocol.selector;

import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.content.BaseContentWrapper;
import com.zalrelia.content.ContentWrapper;
import com.zalrelia.http.packet.FormRequest;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.Response;
import com.zalrelia.d.c.channel.PacketChannel;
import com.zalrelia.http.util.ContentTypes;

public class ContentTypeDispatcher extends PacketChannel {
  protected Packet decodePacket(Packet packet) throws ProtocolException {
    if (DebugFlags.isEnabled(7599824371187711L)) {
      SimpleLog.logPacket(packet);
    }

    String contentType = packet.getHeader("Content-Type");
    Packet decoded;
    // pick the wrapper by command and content type
    switch (packet.command) {
    // Command 3 becomes ContentWrapper if isTextXml accepts the header and FormRequest otherwise.
    case 3:
      if (ContentTypes.isTextXml(contentType)) {
        decoded = new ContentWrapper(packet);
      } else {
        decoded = new FormRequest(packet);
      }
      break;
    case 9:
      if (ContentTypes.isTextXml(contentType)) {
        decoded = new BaseContentWrapper(packet);
      } else {
        decoded = new Response(packet);
      }
      break;
    default:
      throw new ProtocolException("command(0x" + HexFormat.toHex(packet.command) + ") not supported");
    }

    decoded.onEncoded();

    if (DebugFlags.isEnabled(7599824371187711L)) {
      SimpleLog.logPacket(decoded);
    }

    return decoded;
  }
}
