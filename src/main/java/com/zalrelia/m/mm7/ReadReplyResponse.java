package com.zalrelia.m.mm7;

/**
 * A status response named ReadReplyRsp that adds nothing to ResponseStatus.
 */
public final class ReadReplyResponse extends ResponseStatus
{
  public ReadReplyResponse()
  {
    super("ReadReplyRsp");
  }
}
