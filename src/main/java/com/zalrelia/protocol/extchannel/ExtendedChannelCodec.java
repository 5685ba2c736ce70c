/*
 * Maps the command id of a decoded Pdu to its typed packet class, with each response id formed by
 * setting the top bit of the request id, for example 4 to SubmitSm and 0x80000004 to
 * SubmitSmResponse. The constructor installs fresh Pdu buffers for encoding and decoding.
 * needsReset flags the unbind exchange, and unwrapPacket covers the known ids before deferring to
 * PacketSession.
 */
package com.zalrelia.protocol.extchannel;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.smpp.AlertNotification;
import com.zalrelia.j.smpp.BindReceiver;
import com.zalrelia.j.smpp.BindReceiverResponse;
import com.zalrelia.j.smpp.BindTransceiver;
import com.zalrelia.j.smpp.BindTransceiverResponse;
import com.zalrelia.j.smpp.BindTransmitter;
import com.zalrelia.j.smpp.BindTransmitterResponse;
import com.zalrelia.j.smpp.CancelSm;
import com.zalrelia.j.smpp.CancelSmResponse;
import com.zalrelia.j.smpp.DataSm;
import com.zalrelia.j.smpp.DataSmResponse;
import com.zalrelia.j.smpp.DeliverSm;
import com.zalrelia.j.smpp.DeliverSmResponse;
import com.zalrelia.j.smpp.EnquireLink;
import com.zalrelia.j.smpp.EnquireLinkResponse;
import com.zalrelia.j.smpp.GenericNackResponse;
import com.zalrelia.j.smpp.Pdu;
import com.zalrelia.j.smpp.QuerySm;
import com.zalrelia.j.smpp.QuerySmResponse;
import com.zalrelia.j.smpp.ReplaceSm;
import com.zalrelia.j.smpp.ReplaceSmResponse;
import com.zalrelia.j.smpp.SubmitMulti;
import com.zalrelia.j.smpp.SubmitMultiResponse;
import com.zalrelia.j.smpp.SubmitSm;
import com.zalrelia.j.smpp.SubmitSmResponse;
import com.zalrelia.j.smpp.UnbindRequest;
import com.zalrelia.j.smpp.UnbindResponse;
import com.zalrelia.transport.session.PacketSession;

public final class ExtendedChannelCodec extends PacketSession {

  public ExtendedChannelCodec() {
    encodeBuffer = new Pdu();
    decodeBuffer = new Pdu();
  }

  /**
   * True only for 6 and 0x80000006, the ids that unwrapPacket maps to UnbindRequest and
   * UnbindResponse.
   */
  protected final boolean needsReset(SimplePacket p) {
    return p.command == 6 || p.command == 0x80000006;
  }

  /**
   * A packet that is not a Pdu throws ClassCastException in any listed case, and ids without a
   * case go to PacketSession unchanged.
   */
  protected final SimplePacket unwrapPacket(SimplePacket p) throws ProtocolException {
    switch (p.command) {
    case 0x80000000:
      return new GenericNackResponse((Pdu) p);
    case 0x80000001:
      return new BindReceiverResponse((Pdu) p);
    case 0x80000002:
      return new BindTransmitterResponse((Pdu) p);
    case 0x80000003:
      return new QuerySmResponse((Pdu) p);
    case 0x80000004:
      return new SubmitSmResponse((Pdu) p);
    case 0x80000005:
      return new DeliverSmResponse((Pdu) p);
    case 0x80000006:
      return new UnbindResponse((Pdu) p);
    case 0x80000007:
      return new ReplaceSmResponse((Pdu) p);
    case 0x80000008:
      return new CancelSmResponse((Pdu) p);
    case 0x80000009:
      return new BindTransceiverResponse((Pdu) p);
    case 0x80000015:
      return new EnquireLinkResponse((Pdu) p);
    case 0x80000021:
      return new SubmitMultiResponse((Pdu) p);
    // Request 258 (0x102) has no response form; 0x80000102 is also mapped.
    case 258:
    // Because both ids share one branch and yield the same class, the class alone does not tell
    // which of the two ids arrived.
    case 0x80000102:
      return new AlertNotification((Pdu) p);
    case 0x80000103:
      return new DataSmResponse((Pdu) p);
    case 1:
      return new BindReceiver((Pdu) p);
    case 2:
      return new BindTransmitter((Pdu) p);
    case 3:
      return new QuerySm((Pdu) p);
    case 4:
      return new SubmitSm((Pdu) p);
    case 5:
      return new DeliverSm((Pdu) p);
    case 6:
      return new UnbindRequest((Pdu) p);
    case 7:
      return new ReplaceSm((Pdu) p);
    case 8:
      return new CancelSm((Pdu) p);
    case 9:
      return new BindTransceiver((Pdu) p);
    // Ids 11 and 21 both yield EnquireLink, while only 0x80000015, the top-bit form of 21, yields
    // EnquireLinkResponse.
    case 11:
    case 21:
      return new EnquireLink((Pdu) p);
    case 33:
      return new SubmitMulti((Pdu) p);
    // 259 is 0x103, whose response id 0x80000103 maps to DataSmResponse above.
    case 259:
      return new DataSm((Pdu) p);
    default:
      return super.unwrapPacket(p);
    }
  }
}
