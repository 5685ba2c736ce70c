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
		// The three added Strings are cleared; quantity keeps its value.
		super.finalize();

		name = null;
		category = null;
		address = null;
	}

	/**
	 * Quantity of requests.
	 */
	public int quantity;

	/**
	 * Name of data item.
	 */
	public String name;

	/**
	 * Category of data.
	 */
	public String category;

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
		out.writeInt(quantity);
		ObjectWriter.writeSerialized(out, name);
		ObjectWriter.writeSerialized(out, address);
		ObjectWriter.writeSerialized(out, category);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		quantity = in.readInt();
		name = (String)SerialUtil.readSerialized(in);
		address = (String)SerialUtil.readSerialized(in);
		category = (String)SerialUtil.readSerialized(in);
	}
}
