/*
 * CMPP 3 gateway variant that only passes its own category key to Cmpp3BaseGateway, changing no
 * behaviour.
 */
package com.zalrelia.cmpp.gateway;

public final class Cmpp3AspiretechGateway extends Cmpp3BaseGateway
{
	public Cmpp3AspiretechGateway(String key)
	{
		this("gateway.cmpp3.aspiretech", key);
	}

	private Cmpp3AspiretechGateway(String cat, String key)
	{
		super(cat, key);
	}
}
