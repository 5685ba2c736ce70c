package com.zalrelia.m.mm7;

/**
 * A status response named RSErrorRsp that adds nothing to ResponseStatus.
 */
public final class RsErrorResponse extends ResponseStatus
{
  public RsErrorResponse()
  {
    super("RSErrorRsp");
  }
}
