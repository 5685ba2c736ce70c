/*
 * TLV parameter built with the number 12, which Deliver and Submit look up to fill dealResult.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.packet.TLVParameter;

public final class DealResult extends TLVParameter
{
	public DealResult()
	{
		super(12);
	}
}
