package com.zalrelia.mm7.gateway;

/**
 * MM7 gateway for China Mobile; it speaks the plain MM7 of its base under its own type.
 */
public final class Mm7CmccGateway extends MM7Gateway
{
	public Mm7CmccGateway(String xname)
	{
		super("gateway.mm7.cmcc", xname);
	}
}
