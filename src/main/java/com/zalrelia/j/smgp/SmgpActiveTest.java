package com.zalrelia.j.smgp;

import com.zalrelia.packet.TLVParameter;

/**
 * SMGP active test TLV parameter
 *
 */
public final class SmgpActiveTest extends TLVParameter
{
	public SmgpActiveTest()
	{
		// Adds no fields or methods of its own to TLVParameter.
		super(3);
	}
}
