package com.zalrelia.m.g.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Subscription base message carrying a label and a code.
 *
 */
public class SubscriptionLabel
	extends BaseSoapMessage
{
	/**
	 * Initialize instance.
	 *
	 * @param name Class name of inherited class.
	 */
	public SubscriptionLabel(String name){
		super(name);
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on class.
	 * @param value Namespace value to use for instance.
	 */
	public SubscriptionLabel(String name, String value){
		super(name, value);
	}

	/**
	 * Clean up instance.
	 */
	public void finalize() {
		// Only the label is cleared; code, an int, is left as is.
		super.finalize();

		label = null;
	}

	/**
	 * Label text.
	 */
	public String label;

	/**
	 * Code value.
	 */
	public int code;

	/**
	 * The label is followed by the code as a plain int; readExternal reads the same two values in
	 * the same order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, label);
		out.writeInt(code);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		label = (String)SerialUtil.readSerialized(in);
		code = in.readInt();
	}
}
