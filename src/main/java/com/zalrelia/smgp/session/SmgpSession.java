/*
 * Adjusts terminal addresses as SMGP packets pass through. Submit packets (command 2) get "118"
 * added to their source term id and deliver packets (command 3) get it on their destination term
 * id, unless the id already starts with "106", and postprocessing strips the prefix again. The
 * prefix is added only after the parent's preprocessing succeeds, and removed before the parent's
 * postprocessing runs.
 */
package com.zalrelia.smgp.session;

import com.zalrelia.address.AddressPrefixes;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.smgp.SmgpDeliver;
import com.zalrelia.j.smgp.SubmitRequest;
import com.zalrelia.protocol.extended.BaseCodec;

public class SmgpSession
	extends SmgpSession2
{
//---------------------------------------------------------------------------

	public SmgpSession(String x, String y)
	{
		// The default codec is a plain BaseCodec; Smgp3Session passes an ExtendedCodec through the
		// other constructor.
		super(x,y,new BaseCodec());
	}

//---------------------------------------------------------------------------

	public SmgpSession(String x, String y, BaseCodec cdec)
	{
		super(x,y,cdec);
	}

//---------------------------------------------------------------------------

	protected final boolean preprocessPacket(SimplePacket pkt)
	{
		// When the parent rejects the packet, false is returned and no address is touched.
		if(super.preprocessPacket(pkt))
		switch(pkt.command) {
		case 2:
			SubmitRequest x = (SubmitRequest)pkt;
			// Null ids are left alone; "12345" goes through AddressPrefixes.addPrefix with "118",
			// while "10612345" is kept as it is.
			if(x.srcTermId != null && !x.srcTermId.startsWith("106"))
				x.srcTermId = AddressPrefixes.addPrefix("118",x.srcTermId);
			break;
		case 3:
			SmgpDeliver y = (SmgpDeliver)pkt;
			if(y.destTermId != null && !y.destTermId.startsWith("106"))
				y.destTermId = AddressPrefixes.addPrefix("118",y.destTermId);
			break;
		default:
			break;
		}else
			return false;
		return true;
	}

//---------------------------------------------------------------------------

	protected final boolean postprocessPacket(SimplePacket pkt)
	{
		// Removal is applied to every submit and deliver packet, whatever the id starts with,
		// before the parent sees the packet.
		switch(pkt.command) {
		case 2:
			SubmitRequest x = (SubmitRequest)pkt;
			x.srcTermId = AddressPrefixes.removePrefix("118",x.srcTermId);
			break;
		case 3:
			SmgpDeliver y = (SmgpDeliver)pkt;
			y.destTermId = AddressPrefixes.removePrefix("118",y.destTermId);
			break;
		default:
			break;
		}
		return super.postprocessPacket(pkt);
	}

//---------------------------------------------------------------------------
}

/* vi: set ts=4: */
