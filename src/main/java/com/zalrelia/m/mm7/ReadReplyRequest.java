package com.zalrelia.m.mm7;

/**
 * A delivery report sent under the message name ReadReplyReq, with no fields of its own.
 */
public final class ReadReplyRequest extends DeliveryReport
{
  public ReadReplyRequest()
  {
    super("ReadReplyReq");
  }
}
