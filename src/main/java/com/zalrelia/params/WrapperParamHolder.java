/*
 * Gives the same ParamHolder mapping on a wrapper base: primary is srcDeviceId, secondary is
 * timeStamp and tertiary is hashCode of the DeviceMessage in the envelope. Accessors return null
 * or do nothing when the envelope or its body is null. They cast the body without a type check, so
 * a body of another type throws ClassCastException.
 */
package com.zalrelia.params;

import com.zalrelia.soap.common.SoapEnvelopeBase;
import com.zalrelia.message2.DeviceMessage;
import com.zalrelia.message2.SoapEnvelope;
import com.zalrelia.http.soap.AbstractWrapper;
import com.zalrelia.http.packet.Packet;

public final class WrapperParamHolder extends AbstractWrapper implements ParamHolder
{
	public WrapperParamHolder()
	{
		super();
	}

	public WrapperParamHolder(Packet packet)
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
		if (envelope == null) { return null; }
		// Unlike the instanceof guard in SafeParamHolder, this cast throws ClassCastException for
		// a body that is not a DeviceMessage. A null body casts without error and is caught by the
		// null check below.
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		return (message != null) ? message.srcDeviceId : null;
	}

	public final void setPrimary(String value)
	{
		SoapEnvelope envelope = (SoapEnvelope)getEnvelope();
		if (envelope == null) { return; }
		// Setters ignore the value when there is no envelope or no body.
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		if (message != null) { message.srcDeviceId = value; }
	}

	public final String getSecondary()
	{
		SoapEnvelope envelope = (SoapEnvelope)getEnvelope();
		if (envelope == null) { return null; }
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		return (message != null) ? message.timeStamp : null;
	}

	public final void setSecondary(String value)
	{
		SoapEnvelope envelope = (SoapEnvelope)getEnvelope();
		if (envelope == null) { return; }
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		if (message != null) { message.timeStamp = value; }
	}

	public final String getTertiary()
	{
		SoapEnvelope envelope = (SoapEnvelope)getEnvelope();
		if (envelope == null) { return null; }
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		// hashCode is read as the message's String field, not as Object.hashCode().
		return (message != null) ? message.hashCode : null;
	}

	public final void setTertiary(String value)
	{
		SoapEnvelope envelope = (SoapEnvelope)getEnvelope();
		if (envelope == null) { return; }
		DeviceMessage message = (DeviceMessage)envelope.getBody();
		if (message != null) { message.hashCode = value; }
	}
}
