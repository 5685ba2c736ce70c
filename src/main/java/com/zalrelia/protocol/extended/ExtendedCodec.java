/*
 * Reuses BaseCodec's buffers and reset rule but decodes ids 2 and 3 as Submit and Deliver instead
 * of SubmitRequest and SmgpDeliver, while every other id follows BaseCodec's mapping.
 */
package com.zalrelia.protocol.extended;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.smgp.Deliver;
import com.zalrelia.j.smgp.SmgpPacket;
import com.zalrelia.j.smgp.Submit;

public final class ExtendedCodec extends BaseCodec {
  protected final SimplePacket unwrapPacket(SimplePacket p) throws ProtocolException {
    switch (p.command) {
    case 2:
      return new Submit((SmgpPacket) p);
    case 3:
      return new Deliver((SmgpPacket) p);
    default:
      return super.unwrapPacket(p);
    }
  }
}
