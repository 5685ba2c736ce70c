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
import com.zalrelia.packet.cngp.CngpMessage;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.transport.session.PacketSession;

/**
 * CNGP counterpart of CommandFactory. The codes follow the same layout with different numbering,
 * so code 2 is submit here but terminate in CommandFactory.
 */
public final class LegacyCommandFactory extends PacketSession {
   public LegacyCommandFactory() {
      encodeBuffer = new CngpMessage();
      decodeBuffer = new CngpMessage();
   }

   /**
    * True only for the exit request and its response, 6 and -2147483642.
    */
   protected final boolean needsReset(final SimplePacket packet) {
      return ((packet.command == 6) || (packet.command == -2147483642));
   }

   /**
    * Codes 5 and -2147483643 have no case here. Like any other unlisted code, they fall through to
    * PacketSession.
    */
   protected final SimplePacket unwrapPacket(final SimplePacket packet) throws ProtocolException {
      SimplePacket unwrapped = null;
      switch (packet.command) {
      case 1:
         unwrapped = new CNGPLogin((CngpMessage) packet);
         break;
      case -2147483647:
         unwrapped = new CNGPLoginResponse((CngpMessage) packet);
         break;
      case 2:
         unwrapped = new CNGPSubmit((CngpMessage) packet);
         break;
      case -2147483646:
         unwrapped = new CNGPSubmitResponse((CngpMessage) packet);
         break;
      case 3:
         unwrapped = new CngpDeliver((CngpMessage) packet);
         break;
      case -2147483645:
         unwrapped = new CngpDeliverResponse((CngpMessage) packet);
         break;
      case 4:
         unwrapped = new CngpActiveTest((CngpMessage) packet);
         break;
      case -2147483644:
         unwrapped = new CngpActiveTestResponse((CngpMessage) packet);
         break;
      case 6:
         unwrapped = new CngpExit((CngpMessage) packet);
         break;
      case -2147483642:
         unwrapped = new CngpExitResponse((CngpMessage) packet);
         break;
      default:
         unwrapped = super.unwrapPacket(packet);
         break;
      }
      return unwrapped;
   }
}
