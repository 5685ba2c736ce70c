/*
 * Holds one destination entry: a flag, plus either an SME address or a list name. For Java
 * serialization it writes the flag and then the two objects, and reads them back in that order.
 */
package com.zalrelia.j.smpp;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class DestinationAddress implements Externalizable {
	/**
	 * 1 or 2, as DestinationAddressList reads it.
	 */
	public int destFlag;
	public SmeAddress smeAddress;
	public String listName;

    public final void finalize() {
        smeAddress = null;
        listName = null;
    }

    public final void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(destFlag);

        ObjectWriter.writeObject(out, smeAddress);

        ObjectWriter.writeObject(out, listName);
    }

    public final void readExternal(ObjectInput in) throws IOException {
		destFlag = in.readInt();

        smeAddress = (SmeAddress) SerialUtil.readSerialized(in);

        listName = (String) SerialUtil.readSerialized(in);
    }
}
