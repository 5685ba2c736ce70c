package com.zalrelia.m.g.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Subscription message with service details.
 *
 */
public class SubscriptionInfo
	extends ParlayBaseMessage
{
	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 */
	public SubscriptionInfo(String name){
		super(name);
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public SubscriptionInfo(String name, String value){
		super(name, value);
	}

	/**
	 * Clean up instance.
	 */
	public void finalize() {
		// Both added Strings are cleared after the base cleanup.
		super.finalize();

		serviceName = null;
		details = null;
	}

	/**
	 * Name of the service.
	 */
	public String serviceName;

	/**
	 * Further details.
	 */
	public String details;

	/**
	 * serviceName then details are appended after the base fields; readExternal must keep this
	 * order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, serviceName);
		ObjectWriter.writeSerialized(out, details);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		serviceName = (String)SerialUtil.readSerialized(in);
		details = (String)SerialUtil.readSerialized(in);
	}
}
