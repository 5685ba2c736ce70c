/*
 * Replaces five of CommandFactory's command mappings with other classes and leaves every other
 * code to CommandFactory.unwrapPacket, which may in turn pass it to PacketSession. The CmppMessage
 * buffers and needsReset are inherited from CommandFactory unchanged.
 */
package com.zalrelia.d.c.command;

import com.zalrelia.j.cmpp.CmppConnectResponse;
import com.zalrelia.j.cmpp.CMPP3Deliver;
import com.zalrelia.j.cmpp.CMPP3DeliverResponse;
import com.zalrelia.j.cmpp.CMPP3Submit;
import com.zalrelia.j.cmpp.CMPP3SubmitResponse;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;

public final class ExtendedCommandFactory extends CommandFactory {
   /**
    * the ExtendedCommandFactory unwraps packet from buffer.
    */
   protected final SimplePacket unwrapPacket(final SimplePacket packet) throws ProtocolException {
      SimplePacket unwrapped = null;
      switch (packet.command) {
      // The parent maps this code to CmppConnectResponse2; here it becomes CmppConnectResponse.
      case -2147483647:
         unwrapped = new CmppConnectResponse((CmppMessage) packet);
         break;
      case 4:
         unwrapped = new CMPP3Submit((CmppMessage) packet);
         break;
      case -2147483644:
         unwrapped = new CMPP3SubmitResponse((CmppMessage) packet);
         break;
      case 5:
         unwrapped = new CMPP3Deliver((CmppMessage) packet);
         break;
      // Unlike the parent, this code yields CMPP3DeliverResponse instead of CmppDeliverResponse.
      case -2147483643:
         unwrapped = new CMPP3DeliverResponse((CmppMessage) packet);
         break;
      // Codes not listed here, such as 1, 2 and 6, still get CommandFactory's classes.
      default:
         unwrapped = super.unwrapPacket(packet);
         break;
      }
      return unwrapped;
   }
}
