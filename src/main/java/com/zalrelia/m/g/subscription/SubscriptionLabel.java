package com.zalrelia.m.g.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Subscription base message carrying a streamingNo and a resultCode.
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
		// Only the streamingNo is cleared; resultCode, an int, is left as is.
		super.finalize();

		streamingNo = null;
	}

	/**
	 * Sequence number (streamingNo, sequenceNo).
	 */
	public String streamingNo;

	/**
	 * Result code.
	 */
	public int resultCode;

	/**
	 * The streamingNo is followed by the resultCode as a plain int; readExternal reads the same two values in
	 * the same order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, streamingNo);
		out.writeInt(resultCode);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		streamingNo = (String)SerialUtil.readSerialized(in);
		resultCode = in.readInt();
	}
}
