package com.zalrelia.m.g.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Subscription reference message.
 */
public class SubscriptionReference
	extends ParlayBaseMessage
{
	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 */
	public SubscriptionReference(String name){
		super(name);
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public SubscriptionReference(String name, String value){
		super(name, value);
	}

	/**
	 * Clean up instance.
	 */
	public void finalize() {
		// The identifier and reference are cleared after the base strings.
		super.finalize();

		identifier = null;
		reference = null;
	}

	/**
	 * Identifier value.
	 */
	public String identifier;

	/**
	 * Reference value.
	 */
	public String reference;

	/**
	 * The identifier is written before the reference, following all ParlayBaseMessage data;
	 * readExternal mirrors this.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, identifier);
		ObjectWriter.writeSerialized(out, reference);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		identifier = (String)SerialUtil.readSerialized(in);
		reference = (String)SerialUtil.readSerialized(in);
	}
}
