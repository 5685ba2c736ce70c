package com.zalrelia.mm7.gateway;

import com.zalrelia.j.session.BaseSession;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.mm7.codec.SubmitRequestHandler;
import com.zalrelia.mm7.envelope.SenderIdentificationHolder;

/**
 * MM7 gateway for China Unicom: the sender of a submit is given as a short code
 * (SenderIdentificationHolder).
 */
public final class Mm7CucGateway extends MM7Gateway
{
	public Mm7CucGateway(String xname)
	{
		super("gateway.mm7.cuc", xname);
	}

	protected final BaseSession buildWithHeader(SimpleMessage message)
	{
		BaseSession msgreq = new BaseSession();
		msgreq.setBody(new SenderIdentificationHolder());
		return SubmitRequestHandler.handleSubmitRequest(message, msgreq)?msgreq:null;
	}
}
