/*
 * Before the parent's attachAddress, zeroes one fee field of a submit request (command 2) chosen
 * by fee type: fixedFee for "01", feeCode for "02" and "04". Other types and a null fee type are
 * left unchanged.
 */
package com.zalrelia.gateway.smgp;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.smgp.SubmitRequest;

public final class Smgp1Gateway extends SmgpGateway
{
	public Smgp1Gateway(String smHome)
	{
		this("gateway.smgp.1",smHome);
	}
	private Smgp1Gateway(String name,String smHome)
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
				((SubmitRequest)request).fixedFee="0";
			}
			else if (type.equals("02"))
			{
				((SubmitRequest)request).feeCode="0";
			}
			else if (type.equals("04"))
			{
				((SubmitRequest)request).feeCode="0";
			}
		}
		return super.attachAddress(request);
	}
}
