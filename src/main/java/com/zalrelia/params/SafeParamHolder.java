/*
 * Exposes three string fields of a DeviceMessage held in a SOAP envelope through the ParamHolder
 * get/set pairs. Primary maps to srcDeviceId, secondary to timeStamp and tertiary to hashCode.
 * Each accessor fetches the envelope, casts it to SoapEnvelope and checks that the body is a
 * DeviceMessage. A missing envelope or a body of another type makes the getters return null and
 * the setters do nothing.
 */
package com.zalrelia.params;

import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.message2.DeviceMessage;
import com.zalrelia.message2.SoapEnvelope;
import com.zalrelia.http.soap.AbstractMessage;
import com.zalrelia.http.packet.Packet;

public final class SafeParamHolder extends AbstractMessage implements ParamHolder
{
	public SafeParamHolder()
	{
		super();
	}

	public SafeParamHolder(Packet packet)
	{
		super(packet);
	}

	/**
	 * Must return a SoapEnvelope, because every accessor casts getEnvelope() to that type.
	 */
	protected final SoapEnvelopeBase createEnvelope()
	{
		return new SoapEnvelope();
	}

	public final String getPrimary()
	{
		SoapEnvelope envelope = (SoapEnvelope)getEnvelope();
		// Without an envelope the getter returns null instead of throwing.
		if (envelope == null) { return null; }
		// instanceof is also false for a null body, so an envelope with no body yields null too.
		if (!(envelope.getBody() instanceof DeviceMessage)) { return null; }
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		return (message != null) ? message.srcDeviceId : null;
	}

	public final void setPrimary(String value)
	{
		SoapEnvelope envelope = (SoapEnvelope)getEnvelope();
		if (envelope == null) { return; }
		// A body of any other type makes the set a silent no-op, and the value is dropped.
		if (!(envelope.getBody() instanceof DeviceMessage)) { return; }
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		if (message != null) { message.srcDeviceId = value; }
	}

	public final String getSecondary()
	{
		SoapEnvelope envelope = (SoapEnvelope)getEnvelope();
		if (envelope == null) { return null; }
		if (!(envelope.getBody() instanceof DeviceMessage)) { return null; }
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		return (message != null) ? message.timeStamp : null;
	}

	public final void setSecondary(String value)
	{
		SoapEnvelope envelope = (SoapEnvelope)getEnvelope();
		if (envelope == null) { return; }
		if (!(envelope.getBody() instanceof DeviceMessage)) { return; }
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		if (message != null) { message.timeStamp = value; }
	}

	public final String getTertiary()
	{
		SoapEnvelope envelope = (SoapEnvelope)getEnvelope();
		if (envelope == null) { return null; }
		if (!(envelope.getBody() instanceof DeviceMessage)) { return null; }
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		// hashCode here is the message's String field, not Object.hashCode().
		return (message != null) ? message.hashCode : null;
	}

	public final void setTertiary(String value)
	{
		SoapEnvelope envelope = (SoapEnvelope)getEnvelope();
		if (envelope == null) { return; }
		if (!(envelope.getBody() instanceof DeviceMessage)) { return; }
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		if (message != null) { message.hashCode = value; }
	}
}
