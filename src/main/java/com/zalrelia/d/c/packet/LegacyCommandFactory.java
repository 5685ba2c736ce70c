/*
 * Turns CngpPacket buffers into typed message classes chosen by command code, using its own
 * numbering. The constructor sets a CngpPacket as both the encode and the decode buffer, and every
 * case casts to CngpPacket. A code without a case, such as 5 or 0x80000005, is passed to
 * PacketSession.
 */
package com.zalrelia.d.c.packet;

import com.zalrelia.cngp.CNGPLogin;
import com.zalrelia.cngp.CNGPLoginResponse;
import com.zalrelia.cngp.CNGPSubmit;
import com.zalrelia.cngp.CNGPSubmitResponse;
import com.zalrelia.cngp.CngpActiveTest;
import com.zalrelia.cngp.CngpActiveTestResponse;
import com.zalrelia.cngp.CngpDeliver;
import com.zalrelia.cngp.CngpDeliverResponse;
import com.zalrelia.cngp.CngpExit;
import com.zalrelia.cngp.CngpExitResponse;
import com.zalrelia.cngp.CngpPacket;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.transport.session.PacketSession;

public final class LegacyCommandFactory extends PacketSession {
   public LegacyCommandFactory() {
      encodeBuffer = new CngpPacket();
      decodeBuffer = new CngpPacket();
   }

   /**
    * True for command 6 and -2147483642 (0x80000006), which unwrapPacket maps to CngpExit and
    * CngpExitResponse. The same numbers map to other classes in the CMPP factories, so this check
    * holds only for this factory's codes.
    */
   protected final boolean needsReset(final SimplePacket packet) {
      return ((packet.command == 6) || (packet.command == -2147483642));
   }

   /**
    * Each positive code here has a case for the same code with the top bit set; for example, 2
    * pairs with -2147483646, which is 0x80000002.
    */
   protected final SimplePacket unwrapPacket(final SimplePacket packet) throws ProtocolException {
      SimplePacket unwrapped = null;
      switch (packet.command) {
      case 1:
         unwrapped = new CNGPLogin((CngpPacket) packet);
         break;
      case -2147483647:
         unwrapped = new CNGPLoginResponse((CngpPacket) packet);
         break;
      case 2:
         unwrapped = new CNGPSubmit((CngpPacket) packet);
         break;
      case -2147483646:
         unwrapped = new CNGPSubmitResponse((CngpPacket) packet);
         break;
      case 3:
         unwrapped = new CngpDeliver((CngpPacket) packet);
         break;
      case -2147483645:
         unwrapped = new CngpDeliverResponse((CngpPacket) packet);
         break;
      case 4:
         unwrapped = new CngpActiveTest((CngpPacket) packet);
         break;
      case -2147483644:
         unwrapped = new CngpActiveTestResponse((CngpPacket) packet);
         break;
      case 6:
         unwrapped = new CngpExit((CngpPacket) packet);
         break;
      case -2147483642:
         unwrapped = new CngpExitResponse((CngpPacket) packet);
         break;
      default:
         unwrapped = super.unwrapPacket(packet);
         break;
      }
      return unwrapped;
   }
}
