/*
 * Holds the fields shared by the SSMP submit and deliver bodies and moves them between three
 * forms. onDecoded writes them into the packet body, and onEncoded reads them back in the same
 * order. writeExternal and readExternal copy them through Java object streams after the base
 * fields. On the wire a null destination array goes as a count of 0 and comes back as an empty
 * array, while the object streams carry whole arrays and nulls as they are. dumpAs prints every
 * field under a name the subclass passes in.
 */
package com.zalrelia.packet.ssmp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

/**
 * Body shared by submit and deliver: the labels (tid, cid, lid), the flag registers, service and
 * charging, the peers, the coded content, the report status, "key=value;" options and the record
 * id. The registers keep the report flag in bits 0-3 and the priority in bits 4-7.
 */
public class MessageRecord extends Response
{
	public String tid;
	public String cid;
	public String lid;
	/**
	 * Flag register; for example, 0x21 holds priority 2 and report flag 1.
	 */
	public int registers;
	public String serviceId;
	public String otherPeer;
	public int actType;
	public int actCode;
	public String sourcePeer;
	public String[] destinationPeers;
	public int coding;
	public byte[] content;
	public String status;
	public String options;
	/**
	 * dumpAs prints this as sid.
	 */
	public int recordId;

	public MessageRecord(int command, int sequence)
	{
		super(command, sequence);
	}

	public MessageRecord(Response header)
	{
		super(header);
	}

	/**
	 * Clears the object references; the int fields keep their values.
	 */
	public void finalize()
	{
		super.finalize();
		tid = null;
		cid = null;
		lid = null;
		serviceId = null;
		otherPeer = null;
		sourcePeer = null;
		destinationPeers = null;
		content = null;
		status = null;
		options = null;
	}

	/**
	 * The destination count goes as one unsigned byte and the content with an int length in front;
	 * onEncoded reads the fields in this order.
	 */
	public void onDecoded() throws ProtocolException
	{
		writeCString(tid);
		writeCString(cid);
		writeCString(lid);
		writeInt(registers);
		writeCString(serviceId);
		writeCString(otherPeer);
		writeInt(actType);
		writeInt(actCode);
		writeCString(sourcePeer);
		// A null array is sent as a count of 0.
		int count = (destinationPeers != null) ? destinationPeers.length : 0;
		// The count is one unsigned byte, so onEncoded reads back a count from 0 to 255.
		writeByteValue(count);
		for (int i = 0; i < count; i++)
		{
			writeCString(destinationPeers[i]);
		}
		writeInt(coding);
		// The length goes first: a 5-byte content is sent as the int 5 followed by its 5 bytes,
		// and null content gives length 0.
		writeInt((content != null) ? content.length : 0);
		writeBytes(content);
		writeCString(status);
		writeCString(options);
		writeInt(recordId);
	}

	/**
	 * Reads the fields in the order onDecoded writes them; a mismatch in one field shifts every
	 * field after it.
	 */
	public void onEncoded() throws ProtocolException
	{
		tid = readCString();
		cid = readCString();
		lid = readCString();
		registers = readInt();
		serviceId = readCString();
		otherPeer = readCString();
		actType = readInt();
		actCode = readInt();
		sourcePeer = readCString();
		// The count is read unsigned, so a count byte of 0xFF gives 255 peers, not -1.
		int count = readUnsignedByte();
		// A count of 0 gives an empty array, never null.
		destinationPeers = new String[count];
		for (int i = 0; i < count; i++)
		{
			destinationPeers[i] = readCString();
		}
		coding = readInt();
		int length = readInt();
		// A negative length stops decoding with ProtocolException before any content bytes are
		// read.
		if (length < 0)
		{
			throw new ProtocolException("invalid content length(" + length + ")");
		}
		content = readBytes(length);
		status = readCString();
		options = readCString();
		recordId = readInt();
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		ObjectWriter.writeObject(out, tid);
		ObjectWriter.writeObject(out, cid);
		ObjectWriter.writeObject(out, lid);
		out.writeInt(registers);
		ObjectWriter.writeObject(out, serviceId);
		ObjectWriter.writeObject(out, otherPeer);
		out.writeInt(actType);
		out.writeInt(actCode);
		ObjectWriter.writeObject(out, sourcePeer);
		// The whole array goes as one object, so null and empty arrays stay distinct here, unlike
		// on the wire.
		ObjectWriter.writeObject(out, destinationPeers);
		out.writeInt(coding);
		ObjectWriter.writeObject(out, content);
		ObjectWriter.writeObject(out, status);
		ObjectWriter.writeObject(out, options);
		out.writeInt(recordId);
	}

	public void readExternal(ObjectInput in) throws IOException
	{
		// Reads in exactly writeExternal's order; a change to one needs the same change to the
		// other.
		super.readExternal(in);
		tid = (String) SerialUtil.readSerialized(in);
		cid = (String) SerialUtil.readSerialized(in);
		lid = (String) SerialUtil.readSerialized(in);
		registers = in.readInt();
		serviceId = (String) SerialUtil.readSerialized(in);
		otherPeer = (String) SerialUtil.readSerialized(in);
		actType = in.readInt();
		actCode = in.readInt();
		sourcePeer = (String) SerialUtil.readSerialized(in);
		destinationPeers = (String[]) SerialUtil.readSerialized(in);
		coding = in.readInt();
		content = (byte[]) SerialUtil.readSerialized(in);
		status = (String) SerialUtil.readSerialized(in);
		options = (String) SerialUtil.readSerialized(in);
		recordId = in.readInt();
	}

	/**
	 * Prints the fields under the given name.
	 */
	public final void dumpAs(String name, PrintWriter writer)
	{
		// The whole dump is built first and printed once.
		StringBuffer buffer = new StringBuffer();
		buffer.append(name).append(".dump : show parameters !").append(Constants.NEWLINE);
		buffer.append("\ttid = \"").append(tid).append("\"").append(Constants.NEWLINE);
		buffer.append("\tcid = \"").append(cid).append("\"").append(Constants.NEWLINE);
		buffer.append("\tlid = \"").append(lid).append("\"").append(Constants.NEWLINE);
		buffer.append("\tregisters = 0x").append(HexFormat.toHex(registers)).append(Constants.NEWLINE);
		buffer.append("\tservice_id = \"").append(serviceId).append("\"").append(Constants.NEWLINE);
		buffer.append("\tother_peer = \"").append(otherPeer).append("\"").append(Constants.NEWLINE);
		buffer.append("\tact_type = ").append(actType).append(Constants.NEWLINE);
		buffer.append("\tact_code = ").append(actCode).append(Constants.NEWLINE);
		buffer.append("\tsource_peer = \"").append(sourcePeer).append("\"").append(Constants.NEWLINE);
		// A null array prints no destination lines.
		for (int i = 0; destinationPeers != null && i < destinationPeers.length; i++)
		{
			buffer.append("\tdestination_peer[").append(i).append("] = \"").append(destinationPeers[i]).append("\"").append(Constants.NEWLINE);
		}
		buffer.append("\tcoding = 0x").append(HexFormat.toHex(coding)).append(Constants.NEWLINE);
		// Content is printed in hex only when present; for null content the line is left out.
		if (content != null)
		{
			buffer.append("\tcontent = 0x").append(HexFormat.toHex(content)).append(Constants.NEWLINE);
		}
		buffer.append("\tstatus = \"").append(status).append("\"").append(Constants.NEWLINE);
		buffer.append("\toptions = \"").append(options).append("\"").append(Constants.NEWLINE);
		buffer.append("\tsid = ").append(recordId).append(Constants.NEWLINE);
		writer.print(buffer.toString());
	}
}
