/*
 * Decodes a packet for a channel, handling only commands 3 and 9. It chooses the wrapper class
 * from the raw Content-Type header, not from the normalized type that the parent PacketChannel
 * works out. A text XML or plain text body becomes HttpRequest or HttpResponse, and any other body
 * becomes FormRequest or Response. Any other command is rejected with a ProtocolException that
 * shows the command in hex.
 */
package com.zalrelia.d.c.channel;

import com.zalrelia.HexFormat;
import com.zalrelia.http.packet.FormRequest;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.Response;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.j.http.HttpRequest;
import com.zalrelia.j.http.HttpResponse;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

public final class ContentPacketChannel extends PacketChannel {

   protected final Packet decodePacket(final Packet packet) throws ProtocolException {
      if (DebugFlags.isEnabled(7599824371187711L))
         SimpleLog.logPacket(packet);

      final String contentType = packet.getHeader("Content-Type");
      Packet unwrapped = null;
      switch (packet.command) {
      case 3:
         if (ContentTypes.isTextXml(contentType) || ContentTypes.isPlainText(contentType))
            unwrapped = new HttpRequest(packet);
         else
            unwrapped = new FormRequest(packet);
         break;
      case 9:
         if (ContentTypes.isTextXml(contentType) || ContentTypes.isPlainText(contentType))
            unwrapped = new HttpResponse(packet);
         else
            unwrapped = new Response(packet);
         break;
      default:
         throw new ProtocolException("command(0x" + HexFormat.format(packet.command) + ") not supported");
      }
      // onEncoded runs on the new wrapper before the second log call, so that log shows the
      // wrapper after this hook, while the first shows the raw packet.
      unwrapped.onEncoded();
      if (DebugFlags.isEnabled(7599824371187711L))
         SimpleLog.logPacket(unwrapped);
      return unwrapped;
   }
}
