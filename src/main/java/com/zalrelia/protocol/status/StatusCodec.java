package com.zalrelia.protocol.status;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.ssmp.BindRequest;
import com.zalrelia.packet.ssmp.ConnectResponse;
import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.packet.ssmp.SubmitResponse;
import com.zalrelia.packet.ssmp.DataMessage;
import com.zalrelia.packet.ssmp.ExtraMessage;
import com.zalrelia.packet.ssmp.DeliverResponse;
import com.zalrelia.packet.ssmp.Envelope;
import com.zalrelia.packet.smil.LongMessageList;
import com.zalrelia.packet.smil.ReplyMessage;
import com.zalrelia.packet.ssmp.Response;
import com.zalrelia.packet.ssmp.UnbindRequest;
import com.zalrelia.packet.ssmp.UnbindResponse;
import com.zalrelia.transport.session.PacketSession;

/**
 * Maps wire command ids to typed packets. A response id is its request id with the top bit set,
 * e.g. 0x80000004 answers DataMessage at 4.
 */
public final class StatusCodec extends PacketSession {

  /**
   * unwrapPacket casts every packet to Response, so any other type throws ClassCastException.
   */
  public StatusCodec() {
    encodeBuffer = new Response();
    decodeBuffer = new Response();
  }

  /**
   * Set for the sessions of an SSMP2 gateway, which writes its reports (command 8) as
   * LongMessageList; SSMP writes them as DataMessage.
   */
  public boolean longReports;

  protected final boolean needsReset(SimplePacket p) {
    // Matches ids 2 and 0x80000002, the terminate request and its response.
    return p.command == 2 || p.command == 0x80000002;
  }

  protected final SimplePacket unwrapPacket(SimplePacket p) throws ProtocolException {
    switch (p.command) {
    case 0x80000001:
      return new ConnectResponse((Response) p);
    case 0x80000002:
      return new UnbindResponse((Response) p);
    case 0x80000003:
      return new SubmitResponse((Response) p);
    case 0x80000004:
      return new DeliverResponse((Response) p);
    case 0x80000005:
      return new ExtraMessage((Response) p);
    case 0x80000006:
      return new com.zalrelia.packet.smil.SubmitResponse((Response) p);
    case 0x80000007:
      return new com.zalrelia.packet.smil.DeliverResponse((Response) p);
    case 0x80000008:
      return new DeliverResponse((Response) p);
    case 1:
      return new BindRequest((Response) p);
    case 2:
      return new UnbindRequest((Response) p);
    case 3:
      return new ControlMessage((Response) p);
    case 4:
      return new DataMessage((Response) p);
    case 5:
      return new Envelope((Response) p);
    case 6:
      return new ReplyMessage((Response) p);
    case 7:
      return new LongMessageList((Response) p);
    case 8:
      return longReports ? new LongMessageList((Response) p) : new DataMessage((Response) p);
    default:
      // Ids without a case here are left to the base session.
      return super.unwrapPacket(p);
    }
  }
}
