package com.zalrelia.j.smpp;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * SMPP ProtocolData Unit.
 */
public class CancelSm extends Pdu {
	/**
	 * Message id; at most 64 characters.
	 */
	public String messageId;

	/**
	 * Source address.
	 */
	public SmeAddress source = new SmeAddress();

    /** Creates a new instance. */
	public CancelSm(int count, int sequence) {
		super(count, sequence);
	}

	/** Creates a new instance. */
	public CancelSm(Pdu aPdu) {
		super(aPdu);
	}

    // For Garbage Collection
    public void finalize() {
        super.finalize();

        messageId = null;

        source = null;
    }

	/**
	 * A null message id passes; only more than 64 characters fails. The source address is
	 * checked next, and the base checks run only when both pass.
	 */
	public boolean isValid() {
		if(messageId != null) {
			if (messageId.length() > 64) {
                if (DebugFlags.isEnabled(10414574138294272L))
                    SimpleLog.newBuffer("SMPPCommandSM", "isValid").append("invalid message_id !").send();

				return(false);
			}
		}

		if (!source.isValid()) {
            if (DebugFlags.isEnabled(10414574138294272L))
                SimpleLog.newBuffer("SMPPCommandSM", "isValid").append("invalid source !").send();

			return(false);
		}

		return(super.isValid());
	}

	/**
	 * Pack ProtocolData Unit.
	 */
	public void pack() throws ProtocolException {

	}

	public void unpack() throws ProtocolException {

	}

    /**
     * Field order here must match readExternal: base fields, message id, then source address.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		ObjectWriter.writeObject(out, messageId);

        source.writeExternal(out);
    }

    /**
     * Reads in the same order writeExternal wrote: base fields, message id, source address.
     */
    public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		messageId = (String) SerialUtil.readSerialized(in);

        source.readExternal(in);
    }
}
