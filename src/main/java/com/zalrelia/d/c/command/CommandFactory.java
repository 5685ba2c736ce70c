/*
 * Turns raw CmppMessage buffers into typed message classes chosen by command code, for a
 * PacketSession. The constructor installs a CmppMessage as both the encode and the decode buffer,
 * and every case in unwrapPacket casts to CmppMessage, which throws ClassCastException for any
 * other packet type. Codes without a case here go to the PacketSession version.
 */
package com.zalrelia.d.c.command;

import com.zalrelia.j.cmpp.CMPPCancel;
import com.zalrelia.j.cmpp.CmppCancelResponse;
import com.zalrelia.j.cmpp.CmppConnectResponse2;
import com.zalrelia.j.cmpp.CmppDeliver;
import com.zalrelia.packet.cmpp.CmppDeliverResponse;
import com.zalrelia.packet.cmpp.CmppFwd;
import com.zalrelia.packet.cmpp.CmppFwdResponse;
import com.zalrelia.packet.cmpp.CmppGenericNack;
import com.zalrelia.j.cmpp.CmppMessage;
import com.zalrelia.packet.cmpp.CmppQuery;
import com.zalrelia.j.cmpp.CMPPActiveTestResponse;
import com.zalrelia.packet.cmpp.CmppQueryResponse;
import com.zalrelia.j.cmpp.CmppSubmitResponse;
import com.zalrelia.j.cmpp.CmppTerminate;
import com.zalrelia.j.cmpp.CmppTerminateResponse;
import com.zalrelia.j.cmpp.ActiveTestRequest;
import com.zalrelia.j.cmpp.ConnectRequest;
import com.zalrelia.j.cmpp.SubmitRequest;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.transport.session.PacketSession;

public class CommandFactory extends PacketSession {
   /**
    * Constructs a command handler.
    */
   public CommandFactory() {
      encodeBuffer = new CmppMessage();
      decodeBuffer = new CmppMessage();
   }

   /**
    * True only for command 2 and -2147483646, which is 0x80000002; these are the codes that
    * unwrapPacket maps to CmppTerminate and CmppTerminateResponse.
    */
   protected final boolean needsReset(final SimplePacket packet) {
      return ((packet.command == 2) || (packet.command == -2147483646));
   }

   /**
    * the CommandFactory unwraps packet from buffer.
    */
   protected SimplePacket unwrapPacket(final SimplePacket packet) throws ProtocolException {
      // Read as hex, each negative code is a positive code with the top bit set: for example,
      // -2147483647 is 0x80000001 and -2147483648 is 0x80000000.
      SimplePacket unwrapped = null;
      switch (packet.command) {
      case -2147483648:
         unwrapped = new CmppGenericNack((CmppMessage) packet);
         break;
      case 1:
         unwrapped = new ConnectRequest((CmppMessage) packet);
         break;
      case -2147483647:
         unwrapped = new CmppConnectResponse2((CmppMessage) packet);
         break;
      case 2:
         unwrapped = new CmppTerminate((CmppMessage) packet);
         break;
      case -2147483646:
         unwrapped = new CmppTerminateResponse((CmppMessage) packet);
         break;
      case 4:
         unwrapped = new SubmitRequest((CmppMessage) packet);
         break;
      case -2147483644:
         unwrapped = new CmppSubmitResponse((CmppMessage) packet);
         break;
      case 5:
         unwrapped = new CmppDeliver((CmppMessage) packet);
         break;
      case -2147483643:
         unwrapped = new CmppDeliverResponse((CmppMessage) packet);
         break;
      case 6:
         unwrapped = new CmppQuery((CmppMessage) packet);
         break;
      // -2147483640 (0x80000008) appears before -2147483642 (0x80000006), but the order of switch
      // cases has no effect on which one matches.
      case -2147483640:
         unwrapped = new CMPPActiveTestResponse((CmppMessage) packet);
         break;
      case -2147483642:
         unwrapped = new CmppQueryResponse((CmppMessage) packet);
         break;
      case 7:
         unwrapped = new CMPPCancel((CmppMessage) packet);
         break;
      case -2147483641:
         unwrapped = new CmppCancelResponse((CmppMessage) packet);
         break;
      case 8:
         unwrapped = new ActiveTestRequest((CmppMessage) packet);
         break;
      case 9:
         unwrapped = new CmppFwd((CmppMessage) packet);
         break;
      case -2147483639:
         unwrapped = new CmppFwdResponse((CmppMessage) packet);
         break;
      // A code with no case here, such as 3, is decoded by the PacketSession implementation, and
      // its result is returned unchanged.
      default:
         unwrapped = super.unwrapPacket(packet);
         break;
      }
      return unwrapped;
   }
}
