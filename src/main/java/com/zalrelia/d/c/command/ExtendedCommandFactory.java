package com.zalrelia.d.c.command;

import com.zalrelia.j.cmpp.CmppConnectResponse;
import com.zalrelia.packet.cmpp.CmppDeliverExt;
import com.zalrelia.packet.cmpp.CmppReportExt;
import com.zalrelia.packet.cmpp.CmppSubmitExt;
import com.zalrelia.packet.cmpp.CmppSubmitResponseExt;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;

/**
 * Replaces five CMPP command codes with extended packet types. Every other code is resolved by
 * CommandFactory exactly as before.
 */
public final class ExtendedCommandFactory extends CommandFactory {
   /**
    * the ExtendedCommandFactory unwraps packet from buffer.
    */
   protected final SimplePacket unwrapPacket(final SimplePacket packet) throws ProtocolException {
      SimplePacket unwrapped = null;
      switch (packet.command) {
      case -2147483647:
         unwrapped = new CmppConnectResponse((CmppMessage) packet);
         break;
      case 4:
         unwrapped = new CmppSubmitExt((CmppMessage) packet);
         break;
      case -2147483644:
         unwrapped = new CmppSubmitResponseExt((CmppMessage) packet);
         break;
      case 5:
         unwrapped = new CmppDeliverExt((CmppMessage) packet);
         break;
      // Unlike the parent, this code yields CmppReportExt instead of CmppDeliverResponse.
      case -2147483643:
         unwrapped = new CmppReportExt((CmppMessage) packet);
         break;
      default:
         unwrapped = super.unwrapPacket(packet);
         break;
      }
      return unwrapped;
   }
}
