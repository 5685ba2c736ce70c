/*
 * Maps decoded Packet command ids, named by SgipCommandType constants, to typed request and
 * response classes. The constructor installs fresh Packet buffers for encoding and decoding.
 * needsReset picks out the unbind exchange, and unwrapPacket wraps each known id and passes the
 * rest to PacketSession.
 */
package com.zalrelia.protocol.primary;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.sgip.DeliverRequest;
import com.zalrelia.sgip.Packet;
import com.zalrelia.sgip.ReportRequest;
import com.zalrelia.sgip.ReportResponse;
import com.zalrelia.sgip.SgipBindRequest;
import com.zalrelia.sgip.SgipBindResponse;
import com.zalrelia.sgip.SgipCommandType;
import com.zalrelia.sgip.SgipDeliverResponse;
import com.zalrelia.sgip.SubmitRequest;
import com.zalrelia.sgip.SubmitResponse;
import com.zalrelia.sgip.Unbind;
import com.zalrelia.sgip.UnbindResponse;
import com.zalrelia.transport.session.PacketSession;

public final class PrimaryCodec extends PacketSession {

  public PrimaryCodec() {
    encodeBuffer = new Packet();
    decodeBuffer = new Packet();
  }

  /**
   * True only when the id equals SgipCommandType.UNBIND or UNBIND_RESP, the two ids that
   * unwrapPacket maps to Unbind and UnbindResponse.
   */
  protected final boolean needsReset(SimplePacket p) {
    return p.command == SgipCommandType.UNBIND || p.command == SgipCommandType.UNBIND_RESP;
  }

  /**
   * Java requires case labels to be constant expressions, so the SgipCommandType members used here
   * must stay compile-time constant ints, and two of them with the same value would not compile.
   */
  protected final SimplePacket unwrapPacket(SimplePacket p) throws ProtocolException {
    switch (p.command) {
    case SgipCommandType.BIND_RESP:
      return new SgipBindResponse((Packet) p);
    case SgipCommandType.UNBIND_RESP:
      return new UnbindResponse((Packet) p);
    case SgipCommandType.SUBMIT_RESP:
      return new SubmitResponse((Packet) p);
    case SgipCommandType.DELIVER_RESP:
      return new SgipDeliverResponse((Packet) p);
    case SgipCommandType.REPORT_RESP:
      return new ReportResponse((Packet) p);
    case SgipCommandType.BIND:
      return new SgipBindRequest((Packet) p);
    case SgipCommandType.UNBIND:
      return new Unbind((Packet) p);
    case SgipCommandType.SUBMIT:
      return new SubmitRequest((Packet) p);
    case SgipCommandType.DELIVER:
      return new DeliverRequest((Packet) p);
    case SgipCommandType.REPORT:
      return new ReportRequest((Packet) p);
    default:
      return super.unwrapPacket(p);
    }
  }
}
