/*
 * Chooses the session classes the MM7 gateway works with. Each outgoing submit, deliver or
 * delivery report is built in a new DefaultSession holding the matching request body and is filled
 * by that request type's codec handler. Responses are created as SizedSession objects keyed by
 * sequence.
 */
package com.zalrelia.mm7.gateway;

import com.zalrelia.j.session.BaseSession;
import com.zalrelia.j.session.DefaultSession;
import com.zalrelia.j.session.IndexedSession;
import com.zalrelia.j.session.SizedSession;
import com.zalrelia.m.mm7.DeliverRequest;
import com.zalrelia.m.mm7.DeliveryReportRequest;
import com.zalrelia.m.mm7.SubmitRequest;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.mm7.codec.DeliverRequestHandler;
import com.zalrelia.mm7.codec.DeliveryReportRequestHandler;
import com.zalrelia.mm7.codec.SubmitRequestHandler;

/**
 * MM7 gateway for the Gemini relay: requests and responses are written in the REL-5 envelope
 * (Rel5Mm7Envelope) that DefaultSession and SizedSession carry.
 */
public final class Mm7GeminiGateway extends MM7Gateway
{
	public Mm7GeminiGateway(String xname)
	{
		super("gateway.mm7.gemini", xname);
	}

	/**
	 * Each build method returns null when its handler rejects the message, so no half-filled
	 * session is returned.
	 */
	protected final BaseSession buildWithHeader(SimpleMessage message)
	{
		BaseSession msgreq = new DefaultSession();
		msgreq.setBody(new SubmitRequest());
		return SubmitRequestHandler.handleSubmitRequest(message, msgreq)?msgreq:null;
	}

	protected final BaseSession buildWithStatus(SimpleMessage message)
	{
		BaseSession msgreq = new DefaultSession();
		msgreq.setBody(new DeliverRequest());
		return DeliverRequestHandler.handleDeliverRequest(message, msgreq)?msgreq:null;
	}

	protected final BaseSession buildWithExtra(SimpleMessage message)
	{
		BaseSession msgreq = new DefaultSession();
		msgreq.setBody(new DeliveryReportRequest());
		return DeliveryReportRequestHandler.handleDeliveryReportRequest(message, msgreq)?msgreq:null;
	}

	/**
	 * The sequence is passed in so that the response answers the request that carried it.
	 */
	protected final IndexedSession newResponse(int sequence)
	{
		return new SizedSession(sequence);
	}
}
