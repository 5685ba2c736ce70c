package com.zalrelia.m.mm7;

/**
 * A status response named ReplaceRsp that adds nothing to ResponseStatus.
 */
public final class ReplaceResponse extends ResponseStatus
{
  public ReplaceResponse()
  {
    super("ReplaceRsp");
  }
}
