/*
 * Maps decoded SmgpPacket command ids to typed packets, pairing each request id with a response id
 * that has the top bit set, such as 2 with SubmitRequest and 0x80000002 with SubmitResponse. The
 * constructor installs fresh SmgpPacket encode and decode buffers. needsReset is final and picks
 * out the exit exchange, while unwrapPacket stays overridable so a subclass can substitute classes
 * for chosen ids.
 */
package com.zalrelia.protocol.extended;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.smgp.ActiveTest;
import com.zalrelia.j.smgp.ActiveTestResponse;
import com.zalrelia.j.smgp.SmgpDeliver;
import com.zalrelia.j.smgp.QueryResponse;
import com.zalrelia.j.smgp.SmgpDeliverResponse;
import com.zalrelia.j.smgp.SmgpExit;
import com.zalrelia.j.smgp.SmgpExitResponse;
import com.zalrelia.j.smgp.SmgpLogin;
import com.zalrelia.j.smgp.SmgpLoginResponse;
import com.zalrelia.j.smgp.SmgpPacket;
import com.zalrelia.j.smgp.SmgpQuery;
import com.zalrelia.j.smgp.SubmitRequest;
import com.zalrelia.j.smgp.SubmitResponse;
import com.zalrelia.transport.session.PacketSession;

public class BaseCodec extends PacketSession {

  public BaseCodec() {
    encodeBuffer = new SmgpPacket();
    decodeBuffer = new SmgpPacket();
  }

  /**
   * True only for 6 and 0x80000006, which unwrapPacket maps to SmgpExit and SmgpExitResponse.
   */
  protected final boolean needsReset(SimplePacket p) {
    return p.command == 6 || p.command == 0x80000006;
  }

  /**
   * Ids 5 and 0x80000005 have no case here and fall to PacketSession.
   */
  protected SimplePacket unwrapPacket(SimplePacket p) throws ProtocolException {
    switch (p.command) {
    case 0x80000001:
      return new SmgpLoginResponse((SmgpPacket) p);
    case 0x80000002:
      return new SubmitResponse((SmgpPacket) p);
    case 0x80000003:
      return new SmgpDeliverResponse((SmgpPacket) p);
    case 0x80000004:
      return new ActiveTestResponse((SmgpPacket) p);
    case 0x80000006:
      return new SmgpExitResponse((SmgpPacket) p);
    case 0x80000007:
      return new QueryResponse((SmgpPacket) p);
    case 1:
      return new SmgpLogin((SmgpPacket) p);
    case 2:
      return new SubmitRequest((SmgpPacket) p);
    case 3:
      return new SmgpDeliver((SmgpPacket) p);
    case 4:
      return new ActiveTest((SmgpPacket) p);
    case 6:
      return new SmgpExit((SmgpPacket) p);
    case 7:
      return new SmgpQuery((SmgpPacket) p);
    default:
      return super.unwrapPacket(p);
    }
  }
}
