/*
 * Before the parent's attachAddress, zeroes one fee field of a submit request (command 2) chosen
 * by fee type: feeCode for "01", fixedFee for "02" and "04", the reverse of Smgp1Gateway. Other
 * types and null are untouched.
 */
package com.zalrelia.gateway.smgp;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.smgp.SubmitRequest;

public final class Smgp2Gateway extends SmgpGateway
{
	public Smgp2Gateway(String smHome)
	{
		this("gateway.smgp.2",smHome);
	}
	private Smgp2Gateway(String name,String smHome)
	{
		super(name,smHome);
	}
	protected final boolean attachAddress(SimplePacket request)
	{
		// command 2 is a submit request
		if ((request.command==2)&&
			(((SubmitRequest)request).feeType!=null))
		{
			String type=((SubmitRequest)request).feeType;
			if (type.equals("01"))
			{
				((SubmitRequest)request).feeCode="0";
			}
			else if (type.equals("02"))
			{
				((SubmitRequest)request).fixedFee="0";
			}
			else if (type.equals("04"))
			{
				((SubmitRequest)request).fixedFee="0";
			}
		}
		return super.attachAddress(request);
	}
}
