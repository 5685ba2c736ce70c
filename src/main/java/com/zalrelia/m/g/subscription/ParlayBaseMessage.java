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
		// Only String fields are cleared; userIdType and idType keep their values.
		super.finalize();

		userId = null;
		streamingNo = null;
		packageId = null;
		productId = null;
		serviceId = null;
		spId = null;
		srcDeviceId = null;
		timeStamp = null;
	}

	/**
	 * User identification.
	 */
	public String userId;

	/**
	 * User identification type (AddressType).
	 */
	public int userIdType;

	/**
	 * Sequence number (streamingNo, sequenceNo).
	 */
	public String streamingNo;

	/**
	 * Service identification type (ServiceIdType).
	 */
	public int idType;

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
	 * Service provider identity.
	 */
	public String spId;

	/**
	 * Source device identity and time stamp of the request.
	 */
	public String srcDeviceId;
	public String timeStamp;

	/**
	 * Stream layout: base data, then userId, userIdType (int), streamingNo, idType (int),
	 * productId, packageId, serviceId, spId, srcDeviceId, timeStamp. Subclasses append their fields after this.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		ObjectWriter.writeSerialized(out, userId);
		out.writeInt(userIdType);
		ObjectWriter.writeSerialized(out, streamingNo);
		out.writeInt(idType);
		ObjectWriter.writeSerialized(out, productId);
		ObjectWriter.writeSerialized(out, packageId);
		ObjectWriter.writeSerialized(out, serviceId);
		ObjectWriter.writeSerialized(out, spId);
		ObjectWriter.writeSerialized(out, srcDeviceId);
		ObjectWriter.writeSerialized(out, timeStamp);
	}
	/**
	 * This must mirror writeExternal exactly in order and type. Reading an int where a serialized
	 * object was written would desynchronize every later field.
	 */
	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		userId = (String)SerialUtil.readSerialized(in);
		userIdType = in.readInt();
		streamingNo = (String)SerialUtil.readSerialized(in);
		idType = in.readInt();
		productId = (String)SerialUtil.readSerialized(in);
		packageId = (String)SerialUtil.readSerialized(in);
		serviceId = (String)SerialUtil.readSerialized(in);
		spId = (String)SerialUtil.readSerialized(in);
		srcDeviceId = (String)SerialUtil.readSerialized(in);
		timeStamp = (String)SerialUtil.readSerialized(in);
	}
}
