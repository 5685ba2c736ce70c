/*
 * Encodes and decodes a deliver message body in a fixed field order, and checks, serializes and
 * prints its fields. The body takes one of two layouts, chosen by the low four bits of
 * registeredDelivery: a status-report block when they equal 1, raw content bytes otherwise.
 * srcTerminalType decides how the 32-byte source id field is held in memory: as Base64 text when
 * it is 1, as a zero-terminated string otherwise. writeExternal and readExternal append
 * srcTerminalType and linkId after the superclass state, so their order must match. isValid is a
 * separate check; encodeBody does not call it.
 */
package com.zalrelia.j.cmpp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.codec.Base64;
import com.zalrelia.j.smgp.MsgEncodingNames;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;

public final class CMPP3Deliver extends CmppDeliver
{
	/**
	 * Only 0 and 1 pass isValid; with 1, srcTerminalId holds Base64 text of the raw 32-byte field
	 * rather than readable characters.
	 */
	public byte srcTerminalType;
	public String linkId;

	public CMPP3Deliver()
	{
		super(0);
	}

	public CMPP3Deliver(CmppMessage message)
	{
		super(message);
	}

	/**
	 * Clears linkId after the superclass has cleared its own fields.
	 */
	public final void finalize()
	{
		super.finalize();
		linkId = null;
	}

	/**
	 * Field order here must mirror decodeBody exactly; any change to one needs the same change in
	 * the other.
	 */
	public final void encodeBody() throws ProtocolException
	{
		writeLong(this.msgId);

		writeString(this.destinationId, 21);

		writeString(this.serviceId, 10);

		writeByte(this.tpPid);
		writeByte(this.tpUdhi);
		writeByte(this.msgFmt);

		// type 1 holds the id encoded, so it is decoded before sending out
		if (this.srcTerminalType == 1)
		{
			// 32 raw bytes encode to 44 Base64 characters, which is why isValid allows 44
			// characters for this type.
			writeBytes(Base64.decode(this.srcTerminalId));
		}
		else
		{
			writeString(this.srcTerminalId, 32);
		}

		writeByte(this.srcTerminalType);

		writeByte(this.registeredDelivery);

		this.writeByteValue(this.msgLength);

		// Only the low nibble picks the layout: 0x11 & 0x0F = 1 gives the report block, while 0x10
		// gives raw content.
		if ((this.registeredDelivery & 0x0F) == 0x01)
		{
			writeLong(this.submitId);

			writeString(this.status, 7);

			writeString(this.submitTime, 10);

			writeString(this.doneTime, 10);

			// The report block is 8+7+10+10+32+4 = 71 bytes with a 32-byte destination id, so a
			// length of exactly 71 selects that width; any other value uses 21 bytes.
			if (this.msgLength == 71)
			{
				writeString(this.destTerminalId, 32);
			}
			else
			{
				writeString(this.destTerminalId, 21);
			}

			this.writeInt(this.smscSequence);
		}
		else
		{
			// The byte count written here comes from the array, not from msgLength; isValid checks
			// that the two agree.
			writeBytes(this.msgContent);
		}

		writeString(this.linkId, 20);
	}

	public final void decodeBody() throws ProtocolException
	{
		this.msgId = readLong();

		this.destinationId = readFixedCString(21);

		this.serviceId = readFixedCString(10);

		this.tpPid = readByte();
		this.tpUdhi = readByte();
		this.msgFmt = readByte();

		// All 32 bytes are read before the type byte because the type, which decides how to read
		// them, comes after them on the wire.
		byte[] buffer = readBytes(32);
		this.srcTerminalType = readByte();

		if (this.srcTerminalType == 1)
		{
			this.srcTerminalId = Base64.encode(buffer);
		}
		else
		{
			int i;
			// Scans to the first zero byte; if the field starts with zero, i stays 0 and
			// srcTerminalId keeps whatever value it held before.
			for (i=0; i<buffer.length&&buffer[i]!=0;++i);
			if (i > 0)
			{
				// Uses the platform default charset for the bytes before the terminator.
				this.srcTerminalId = new String(buffer,0,i);
			}
		}

		this.registeredDelivery = readByte();
		
		// Read unsigned so lengths from 128 to 255 stay positive and can be used as a byte count
		// below.
		this.msgLength = readUnsignedByte();

		if ((this.registeredDelivery & 0x0F) == 0x01)
		{
			this.submitId = readLong();

			this.status = readFixedCString(7);

			this.submitTime = readFixedCString(10);

			this.doneTime = readFixedCString(10);

			if (this.msgLength == 71)
			{
				this.destTerminalId = readFixedCString(32);
			}
			else
			{
				this.destTerminalId = readFixedCString(21);
			}

			this.smscSequence = readInt();
		}
		else
		{
			this.msgContent = readBytes(this.msgLength);
		}

		// linkId follows both layouts, so it is always the last field of the body.
		this.linkId = readFixedCString(20);
	}

	public final void writeExternal(java.io.ObjectOutput out)
		throws java.io.IOException
	{
		// Superclass state first, then the type byte, then linkId; readExternal reads them back in
		// this same order.
		super.writeExternal(out);
		out.writeByte(this.srcTerminalType);
		ObjectWriter.writeObject(out, linkId);
	}

	public final void readExternal(java.io.ObjectInput in)
		throws java.io.IOException
	{
		super.readExternal(in);
		this.srcTerminalType = in.readByte();
		this.linkId = 
			(String)SerialUtil.readSerialized(in);
	}

	/**
	 * Checks run in a fixed order and the first failure returns false, logging a message only when
	 * the debug flag is enabled.
	 */
	public final boolean isValid()
	{
		if (this.destinationId != null && this.destinationId.length() > 21)
		{
			if (DebugFlags.isEnabled(2533274790396928L))
			{
				SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
					"invalid destination_id !").log();
			}
			return false;
		}
		else if (this.serviceId != null && this.serviceId.length() > 10)
		{
			if (DebugFlags.isEnabled(2533274790396928L))
			{
				SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
					"invalid service_id !").log();
			}
			return false;
		}
		else if (this.msgFmt != 0 && this.msgFmt != 3 && 
			this.msgFmt != 4 && this.msgFmt != 8 && 
			this.msgFmt != 0x0F)
		{
			if (DebugFlags.isEnabled(2533274790396928L))
			{
				SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
					"msg_fmt is not defined in CMPP !").log();
			}
			return false;
		}		
		else if (this.srcTerminalId != null && this.srcTerminalId.length() > (this.srcTerminalType == 1 ? 44 : 32))
		{
			if (DebugFlags.isEnabled(2533274790396928L))
			{
				SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
					"invalid src_terminal_id !").log();
			}
			return false;
		}
		else if (this.srcTerminalType != 0 && this.srcTerminalType != 1)
		{
			if (DebugFlags.isEnabled(2533274790396928L))
			{
				SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
					"invalid src_terminal_type !").log();
			}
			return false;
		}
		else if (this.registeredDelivery < 0 || this.registeredDelivery > 1)
		{
			if (DebugFlags.isEnabled(2533274790396928L))
			{
				SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
					"invalid registered_delivery !").log();
			}
			return false;
		}
		else if (this.registeredDelivery == 1)
		{
			if (this.status != null && this.status.length() > 7)
			{
				if (DebugFlags.isEnabled(2533274790396928L))
				{
					SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
						"invalid status !").log();
				}
				return false;
			}
			else if (this.submitTime != null && this.submitTime.length() > 10)
			{
				if (DebugFlags.isEnabled(2533274790396928L))
				{
					SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
						"invalid submit_time !").log();
				}
				return false;
			}
			else if (this.doneTime != null && this.doneTime.length() > 10)
			{
				if (DebugFlags.isEnabled(2533274790396928L))
				{
					SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
						"invalid done_time !").log();
				}
				return false;
			}
			else if (this.destTerminalId != null && this.destTerminalId.length() > 21)
			{
				if (DebugFlags.isEnabled(2533274790396928L))
				{
					SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
						"invalid dest_terminal_id !").log();
				}
				return false;
			}
		}
		else if (this.msgLength < 0 || this.msgLength > 255 ||
			(this.msgFmt == 0 && this.msgLength > 160) ||
			((this.msgFmt == 8 || this.msgFmt == 0x0F) && this.msgLength > 140))
		{
			if (DebugFlags.isEnabled(2533274790396928L))
			{
				SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
					"invalid msg_length !").log();
			}
			return false;
		}
		else if (this.msgContent != null && this.msgContent.length != this.msgLength)
		{
			if (DebugFlags.isEnabled(2533274790396928L))
			{
				SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
					"invalid msg_content !").log();
			}
			return false;
		}

		// Outside the chain, so linkId is checked for both layouts.
		if (this.linkId != null && this.linkId.length() > 20)
		{
			if (DebugFlags.isEnabled(2533274790396928L))
			{
				SimpleLog.newBuffer("CMPP3Deliver", "isValid").append(
					"invalid link_id !").log();
			}
			return false;
		}

		return true;
	}

	/**
	 * Builds the whole text in one buffer and prints it once; the report fields appear only when
	 * registeredDelivery is exactly 1, not when only its low nibble is 1.
	 */
	public final void dump(java.io.PrintWriter out)
	{
		StringBuffer s = new StringBuffer();

		s.append("CMPP3Deliver.dump : show parameters !").append(Constants.LINE_SEPARATOR);
		s.append("\tmsg_id = 0x").append(HexFormat.toHex(this.msgId)).append(Constants.LINE_SEPARATOR);
		s.append("\tdestination_id = \"").append(this.destinationId).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\tservice_id = \"").append(this.serviceId).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\ttp_pid = 0x").append(HexFormat.toHex(this.tpPid)).append(Constants.LINE_SEPARATOR);
		s.append("\ttp_udhi = 0x").append(HexFormat.toHex(this.tpUdhi)).append(Constants.LINE_SEPARATOR);

		s.append("\tmsg_fmt = ").append(this.msgFmt).append(" (").append(
			MsgEncodingNames.encodingName(this.msgFmt)).append(")").append(Constants.LINE_SEPARATOR);

		s.append("\tsrc_terminal_id = \"").append(this.srcTerminalId).append(
			"\"").append(Constants.LINE_SEPARATOR);
		s.append("\tsrc_terminal_type = ").append(this.srcTerminalType).append(
			" (").append(FakeFlag.describe(this.srcTerminalType)).append(")").append(Constants.LINE_SEPARATOR);
		s.append("\tregistered_delivery = ").append(
			this.registeredDelivery).append(" (").append(
			SmType.describe(this.registeredDelivery)).append(")").append(Constants.LINE_SEPARATOR);

		s.append("\tmsg_length = ").append(this.msgLength).append(Constants.LINE_SEPARATOR);

		if (this.registeredDelivery == 1)
		{
			s.append("\tsubmit_id = 0x").append(HexFormat.toHex(this.submitId)).append(Constants.LINE_SEPARATOR);

			s.append("\tstatus = \"").append(this.status).append("\"").append(Constants.LINE_SEPARATOR);

			s.append("\tsubmit_time = \"").append(this.submitTime).append("\"").append(Constants.LINE_SEPARATOR);

			s.append("\tdone_time = \"").append(this.doneTime).append("\"").append(Constants.LINE_SEPARATOR);

			s.append("\tdest_terminal_id = \"").append(this.destTerminalId).append("\"").append(Constants.LINE_SEPARATOR);

			s.append("\tsmsc_sequence = 0x").append(
				HexFormat.toHex(this.smscSequence)).append(Constants.LINE_SEPARATOR);
		}
		else
		{
			s.append("\tmsg_content = 0x").append(HexFormat.toHex(this.msgContent)).append(Constants.LINE_SEPARATOR);
		}

		s.append("\tlink_id = \"").append(this.linkId).append("\"").append(Constants.LINE_SEPARATOR);

		out.print(s.toString());
	}
}
