/*
 * Maps the command id of a decoded MessageHeader to the matching typed packet for one session,
 * with request ids below the top bit and response-side ids carrying 0x80000000. The constructor
 * gives the session fresh MessageHeader instances for its encode and decode buffers. needsReset
 * picks out the terminate exchange, and unwrapPacket wraps every other known id and hands unknown
 * ids to PacketSession.
 */
package com.zalrelia.protocol.channel;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.smias.SessionQuery;
import com.zalrelia.smias.AlertResponse;
import com.zalrelia.smias.DeliverRequest;
import com.zalrelia.smias.DeliverResponse;
import com.zalrelia.smias.GenericResponse;
import com.zalrelia.smias.MessageHeader;
import com.zalrelia.smias.ModifyRequest;
import com.zalrelia.smias.CancelRequest;
import com.zalrelia.smias.ResultRequest;
import com.zalrelia.smias.ResultResponse;
import com.zalrelia.smias.BindRequest;
import com.zalrelia.smias.CreateRequest;
import com.zalrelia.smias.SmiasSubmit;
import com.zalrelia.smias.SmiasTerminate;
import com.zalrelia.smias.SmiasTerminateResponse;
import com.zalrelia.smias.SubmitResponse;
import com.zalrelia.transport.session.PacketSession;

public final class ChannelCodec extends PacketSession {

  public ChannelCodec() {
    encodeBuffer = new MessageHeader();
    decodeBuffer = new MessageHeader();
  }

  /**
   * True only for ids 2 and 0x80000002, which unwrapPacket turns into SmiasTerminate and
   * SmiasTerminateResponse.
   */
  protected final boolean needsReset(SimplePacket p) {
    return p.command == 2 || p.command == 0x80000002;
  }

  /**
   * Each case casts p to MessageHeader, so a packet of another class carrying a listed id throws
   * ClassCastException rather than reaching the default branch.
   */
  protected final SimplePacket unwrapPacket(SimplePacket p) throws ProtocolException {
    switch (p.command) {
    case 0x80000000:
      return new GenericResponse((MessageHeader) p);
    case 0x80000001:
      return new CreateRequest((MessageHeader) p);
    case 0x80000002:
      return new SmiasTerminateResponse((MessageHeader) p);
    case 0x80000004:
      return new SubmitResponse((MessageHeader) p);
    case 0x80000005:
      return new DeliverResponse((MessageHeader) p);
    case 0x80000006:
      return new CancelRequest((MessageHeader) p);
    case 0x80000007:
      return new ResultResponse((MessageHeader) p);
    case 0x80000008:
      return new AlertResponse((MessageHeader) p);
    case 1:
      return new BindRequest((MessageHeader) p);
    case 2:
      return new SmiasTerminate((MessageHeader) p);
    case 4:
      return new SmiasSubmit((MessageHeader) p);
    case 5:
      return new DeliverRequest((MessageHeader) p);
    case 6:
      return new ModifyRequest((MessageHeader) p);
    case 7:
      return new ResultRequest((MessageHeader) p);
    case 8:
      return new SessionQuery((MessageHeader) p);
    // Unlisted ids, such as 3 or 0x80000003, are left to PacketSession.
    default:
      return super.unwrapPacket(p);
    }
  }
}
