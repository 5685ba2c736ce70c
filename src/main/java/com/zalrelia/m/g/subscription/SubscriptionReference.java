package com.zalrelia.m.g.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Subscription message with the SP administrator and password.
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
		// The spAdmin and spAdminPwd are cleared after the base strings.
		super.finalize();

		spAdmin = null;
		spAdminPwd = null;
	}

	/**
	 * SP administrator.
	 */
	public String spAdmin;

	/**
	 * SP administrator password.
	 */
	public String spAdminPwd;

	/**
	 * The spAdmin is written before the spAdminPwd, following all ParlayBaseMessage data;
	 * readExternal mirrors this.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, spAdmin);
		ObjectWriter.writeSerialized(out, spAdminPwd);
	}
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		spAdmin = (String)SerialUtil.readSerialized(in);
		spAdminPwd = (String)SerialUtil.readSerialized(in);
	}
}
