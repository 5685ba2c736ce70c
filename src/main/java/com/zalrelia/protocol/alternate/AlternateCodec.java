/*
 * Turns a received packet into a typed request or response wrapper. Command 3 yields a
 * request-side holder and command 9 a response-side one, each chosen further by the Content-Type
 * header, and any other command fails. The chosen wrapper gets onEncoded before it is returned,
 * and both the input and the result are logged when the debug flag is on.
 */
package com.zalrelia.protocol.alternate;

import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.Request;
import com.zalrelia.http.packet.Response;
import com.zalrelia.params.WrapperParamHolder;
import com.zalrelia.params.SafeParamHolder;
import com.zalrelia.d.c.channel.PacketChannel;
import com.zalrelia.http.util.ContentTypes;

public final class AlternateCodec extends PacketChannel {
  protected final Packet decodePacket(Packet packet) throws ProtocolException {
    if (DebugFlags.isEnabled(7599824371187711L)) {
      SimpleLog.logPacket(packet);
    }

    String contentType = packet.getHeader("Content-Type");
    Packet decoded;
    // pick the wrapper by command and content type
    switch (packet.command) {
    // Command 3 becomes SafeParamHolder when either content-type check accepts the header, and a
    // plain Request otherwise.
    case 3:
      if (ContentTypes.isTextXml(contentType) || ContentTypes.isMultipart(contentType)) {
        decoded = new SafeParamHolder(packet);
      } else {
        decoded = new Request(packet);
      }
      break;
    case 9:
      if (ContentTypes.isTextXml(contentType) || ContentTypes.isMultipart(contentType)) {
        decoded = new WrapperParamHolder(packet);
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
