/*
 * Decodes content packets for a ContentTypeDispatcher, handling only commands 3 and 9 and testing
 * the raw Content-Type header only for text XML. An XML request becomes ContentMessage and an XML
 * response becomes SizedContentMessage. Other types fall back to FormRequest or Response, and any
 * other command throws ProtocolException with the command in hex.
 */
package com.zalrelia.d.c.unwrap;

import com.zalrelia.HexFormat;
import com.zalrelia.content.ContentMessage;
import com.zalrelia.content.SizedContentMessage;
import com.zalrelia.http.packet.FormRequest;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.Response;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.protocol.selector.ContentTypeDispatcher;

public final class ContentUnwrapper extends ContentTypeDispatcher {
   /**
    * the ContentUnwrapper unwraps packet from buffer.
    */
   protected final Packet decodePacket(final Packet packet) throws ProtocolException {
      if (DebugFlags.isEnabled(7599824371187711L))
         SimpleLog.logPacket(packet);
      final String contentType = packet.getHeader("Content-Type");

      Packet unwrapped = null;
      switch (packet.command) {
      case 3:
         if (ContentTypes.isTextXml(contentType))
            unwrapped = new ContentMessage(packet);
         else
            unwrapped = new FormRequest(packet);
         break;
      case 9:
         if (ContentTypes.isTextXml(contentType))
            unwrapped = new SizedContentMessage(packet);
         else
            unwrapped = new Response(packet);
         break;
      default:
         throw new ProtocolException("command(0x" + HexFormat.format(packet.command) + ") not supported");
      }
      // onEncoded runs before the second log call, so that log shows the wrapper after this hook,
      // while the first shows the raw packet.
      unwrapped.onEncoded();
      if (DebugFlags.isEnabled(7599824371187711L))
         SimpleLog.logPacket(unwrapped);
      return unwrapped;
   }
}
