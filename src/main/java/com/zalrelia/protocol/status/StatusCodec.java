package com.zalrelia.protocol.status;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.ssmp.BindRequest;
import com.zalrelia.packet.ssmp.ConnectResponse;
import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.packet.status.ControlMessageResponse;
import com.zalrelia.packet.ssmp.DataMessage;
import com.zalrelia.packet.status.DataMessageResponse;
import com.zalrelia.packet.status.DisconnectRequest;
import com.zalrelia.packet.status.DisconnectResponse;
import com.zalrelia.packet.ssmp.Envelope;
import com.zalrelia.packet.smil.LongMessageList;
import com.zalrelia.packet.status.LongMessageListResponse;
import com.zalrelia.packet.smil.ReplyMessage;
import com.zalrelia.packet.ssmp.Response;
import com.zalrelia.packet.ssmp.UnbindRequest;
import com.zalrelia.packet.ssmp.UnbindResponse;
import com.zalrelia.transport.session.PacketSession;

/**
 * Maps wire command ids to typed packets. A response id is its request id with the top bit set,
 * e.g. 0x80000005 answers DataMessage at 5.
 */
public final class StatusCodec extends PacketSession {

  /**
   * unwrapPacket casts every packet to Response, so any other type throws ClassCastException.
   */
  public StatusCodec() {
    encodeBuffer = new Response();
    decodeBuffer = new Response();
  }

  protected final boolean needsReset(SimplePacket p) {
    // Matches ids 2 and 0x80000002, which unwrapPacket turns into Envelope and ReplyMessage.
    return p.command == 2 || p.command == 0x80000002;
  }

  protected final SimplePacket unwrapPacket(SimplePacket p) throws ProtocolException {
    switch (p.command) {
    case 0x80000001:
      return new ConnectResponse((Response) p);
    case 0x80000002:
      return new ReplyMessage((Response) p);
    case 0x80000003:
      return new ControlMessageResponse((Response) p);
    case 0x80000004:
      return new LongMessageListResponse((Response) p);
    case 0x80000005:
      return new DataMessageResponse((Response) p);
    case 0x80000006:
      return new UnbindResponse((Response) p);
    case 0x80000007:
      return new DisconnectResponse((Response) p);
    case 1:
      return new BindRequest((Response) p);
    case 2:
      return new Envelope((Response) p);
    case 3:
      return new ControlMessage((Response) p);
    case 4:
      return new LongMessageList((Response) p);
    case 5:
      return new DataMessage((Response) p);
    case 6:
      return new UnbindRequest((Response) p);
    case 7:
      return new DisconnectRequest((Response) p);
    default:
      // Ids without a case here are left to the base session.
      return super.unwrapPacket(p);
    }
  }
}
