package com.zalrelia.m.g.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Subscription message with a new user id.
 *
 */
public class SubscriptionDetail
	extends ParlayBaseMessage
{
	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public SubscriptionDetail(String name, String value){
		// This is the only constructor, so a namespace value must always be supplied.
		super(name, value);
	}

	/**
	 * Clean up instance.
	 */
	public void finalize() {
		super.finalize();

		newUserId = null;
	}

	/**
	 * Subscription details.
	 */
	public String newUserId;

	/**
	 * The newUserId is appended after every ParlayBaseMessage field; reading must follow the same
	 * order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, newUserId);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		newUserId = (String)SerialUtil.readSerialized(in);
	}
}
