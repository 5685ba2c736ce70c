/*
 * Base holder for a sender address string on a SenderAddress node. It adds the address only to
 * externalization, leaving its XML form to SenderIdentification and to subclasses such as
 * ShortCodeSenderAddress.
 */
package com.zalrelia.m.mm7;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.config.ConfigNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SenderAddress extends BaseSoapMessage {

    private String address;

    public SenderAddress() {
        super("SenderAddress");
    }

    /**
     * Builds from an existing node through the base class; the address field stays null here.
     */
    public SenderAddress(ConfigNode node) {
        super(node);
    }

    public void finalize() {
        super.finalize();

        address = null;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public void writeExternal(ObjectOutput out)
            throws IOException {
        super.writeExternal(out);

        // Written after the base fields, the order in which readExternal reads them.
        ObjectWriter.writeSerialized(out, address);
    }

    public void readExternal(ObjectInput in)
            throws IOException {
        super.readExternal(in);

        address = (String)
                SerialUtil.readSerialized(in);
    }
}
