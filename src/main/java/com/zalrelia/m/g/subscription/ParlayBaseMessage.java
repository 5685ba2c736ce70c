package com.zalrelia.m.g.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base message of the subscription services.
 */
public class ParlayBaseMessage
	extends BaseSoapMessage
{
	/**
	 * Initialize instance.
	 *
	 * @param name Class name of inherited class.
	 */
	public ParlayBaseMessage(String name){
		super(name);
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on instance.
	 * @param value Namespace value to use for instance.
	 */
	public ParlayBaseMessage(String name, String value){
		super(name, value);
	}

	/**
	 * Clean up instance.
	 */
	public void finalize() {
		// Only String fields are cleared; operation and count keep their values.
		super.finalize();

		subscriberId = null;
		targetId = null;
		packageId = null;
		productId = null;
		serviceId = null;
		capabilityId = null;
	}

	/**
	 * Subscriber identification.
	 */
	public String subscriberId;

	/**
	 * Operation type.
	 */
	public int operation;

	/**
	 * Target identification.
	 */
	public String targetId;

	/**
	 * Count value.
	 */
	public int count;

	/**
	 * Product identity.
	 */
	public String productId;

	/**
	 * Package identity.
	 */
	public String packageId;

	/**
	 * Service identity.
	 */
	public String serviceId;

	/**
	 * Service capability identity.
	 */
	public String capabilityId;

	/**
	 * Stream layout: base data, then subscriberId, operation (int), targetId, count (int),
	 * productId, packageId, serviceId, capabilityId. Subclasses append their fields after this.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, subscriberId);
		out.writeInt(operation);
		ObjectWriter.writeSerialized(out, targetId);
		out.writeInt(count);
		ObjectWriter.writeSerialized(out, productId);
		ObjectWriter.writeSerialized(out, packageId);
		ObjectWriter.writeSerialized(out, serviceId);
		ObjectWriter.writeSerialized(out, capabilityId);
	}
	/**
	 * This must mirror writeExternal exactly in order and type. Reading an int where a serialized
	 * object was written would desynchronize every later field.
	 */
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		subscriberId = (String)SerialUtil.readSerialized(in);
		operation = in.readInt();
		targetId = (String)SerialUtil.readSerialized(in);
		count = in.readInt();
		productId = (String)SerialUtil.readSerialized(in);
		packageId = (String)SerialUtil.readSerialized(in);
		serviceId = (String)SerialUtil.readSerialized(in);
		capabilityId = (String)SerialUtil.readSerialized(in);
	}
}
