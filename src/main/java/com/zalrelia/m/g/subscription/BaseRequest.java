package com.zalrelia.m.g.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Subscription message request.
 *
 */
public class BaseRequest
	extends ParlayBaseMessage
{
	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on class.
	 */
	public BaseRequest(String name){
		super(name);
	}

	/**
	 * Initialize instance.
	 *
	 * @param name Name to set on class.
	 * @param value Namespace value to use for instance.
	 */
	public BaseRequest(String name, String value){
		super(name, value);
	}

	/**
	 * Clean up instance.
	 */
	public void finalize() {
		// The three added Strings are cleared; opType keeps its value.
		super.finalize();

		oldProductId = null;
		oldPackageId = null;
		address = null;
	}

	/**
	 * Quantity of requests.
	 */
	public int opType;

	/**
	 * Name of data item.
	 */
	public String oldProductId;

	/**
	 * Category of data.
	 */
	public String oldPackageId;

	/**
	 * Address of data-item listener.
	 */
	public String address;

	/**
	 * The order is quantity, name, address, category, so address comes before category, unlike the
	 * declaration order. readExternal follows the same order, and both must change together.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeInt(opType);
		ObjectWriter.writeSerialized(out, oldProductId);
		ObjectWriter.writeSerialized(out, address);
		ObjectWriter.writeSerialized(out, oldPackageId);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		opType = in.readInt();
		oldProductId = (String)SerialUtil.readSerialized(in);
		address = (String)SerialUtil.readSerialized(in);
		oldPackageId = (String)SerialUtil.readSerialized(in);
	}
}
