package com.zalrelia.m.g.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Subscription message with a link id and feature string.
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

		linkID = null;
		featureStr = null;
	}

	/**
	 * Link id.
	 */
	public String linkID;

	/**
	 * Feature string.
	 */
	public String featureStr;

	/**
	 * linkID then featureStr are appended after the base fields; readExternal must keep this
	 * order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, linkID);
		ObjectWriter.writeSerialized(out, featureStr);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		linkID = (String)SerialUtil.readSerialized(in);
		featureStr = (String)SerialUtil.readSerialized(in);
	}
}
