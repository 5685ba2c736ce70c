package com.zalrelia.m.g.subscription;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Subscription message with a status.
 *
 */
public class SubscriptionCount
	extends ParlayBaseMessage
{
	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 */
	public SubscriptionCount(String name){
		// There is no finalize override because the only added field is an int.
		super(name);
	}

	/**
	 * Amount value.
	 */
	public int status;

	/**
	 * The status is written as an int after all base fields and read back in the same position.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeInt(status);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		status = in.readInt();
	}
}
