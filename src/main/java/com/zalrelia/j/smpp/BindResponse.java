package com.zalrelia.j.smpp;

import com.zalrelia.Constants;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Body shared by the bind responses: the system_id of the answering side.
 */
public class BindResponse extends Pdu {
	public String systemId;

	public BindResponse(int cmdId, int sequence) {
		super(cmdId, sequence);
	}

	public BindResponse(Pdu aPdu) {
		super(aPdu);
	}

	// For Garbage Collection
	public void finalize() {
		super.finalize();

		systemId = null;
	}

	public void pack() throws ProtocolException {
		writeCString(systemId);
	}

	/** A refused bind may come without body; system_id then stays null. */
	public void unpack() throws ProtocolException {
		systemId = readCString();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		ObjectWriter.writeObject(out, systemId);
	}

	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		systemId = (String) SerialUtil.readSerialized(in);
	}

	/**
	 * Prints the parameters; the caller prints the header.
	 */
	public final void dumpParameters(String name, PrintWriter writer) {
		StringBuffer buffer = new StringBuffer();

		buffer.append(name).append(".dump : show parameters !").append(Constants.NEWLINE);
		buffer.append("\tsystem_id = \"").append(systemId).append("\"").append(Constants.NEWLINE);

		writer.print(buffer.toString());
	}
}
