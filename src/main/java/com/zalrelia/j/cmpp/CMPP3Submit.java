/*
 * Encodes and decodes a submit message body in a fixed field order, and checks, serializes and
 * prints its fields. feeTerminalType and destTerminalType decide whether the fee id and the
 * destination ids are held as Base64 text of their raw 32-byte fields or as zero-terminated
 * strings. Because each type byte follows its id field or fields on the wire, decodeBody buffers
 * the raw bytes first and converts them after reading the type. writeExternal and readExternal
 * append both type bytes and linkId after the superclass state, in matching order. isValid is a
 * separate check that encodeBody does not call.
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

public final class CMPP3Submit extends SubmitRequest
{
	/**
	 * One type applies to every destination id; only 0 and 1 pass isValid.
	 */
	public byte destTerminalType;
	/**
	 * Applies only to feeTerminalId; 1 means it holds Base64 text of the raw 32-byte field.
	 */
	private byte feeTerminalType;

	public CMPP3Submit()
	{
		super(0);
	}

	public CMPP3Submit(CmppMessage message)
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
	 * Checks run in a fixed order and the first failure returns false, logging only when the debug
	 * flag is enabled.
	 */
	public final boolean isValid()
	{
		// pkNumber must lie in 1..pkTotal: with pkTotal 3, a pkNumber of 4 fails, and a pkTotal of
		// 0 always fails.
		if (this.pkNumber <= 0 || this.pkNumber > this.pkTotal)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid pk_total or pk_number !").log();
			}
			return false;
		}
		else if (this.registeredDelivery < 0 || this.registeredDelivery > 2)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid registered_delivery !").log();
			}
			return false;
		}
		else if (this.msgLevel < 0 || this.msgLevel > 9)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid msg_level !").log();
			}
			return false;
		}
		else if (this.serviceId != null && this.serviceId.length() > 10)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"service_id length exceed !").log();
			}
			return false;
		}
		else if (this.feeUserType <0 || this.feeUserType > 3)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid fee_user_type !").log();
			}
			return false;
		}
		else if ((this.feeUserType == 1 || this.feeUserType == 2) &&
			(this.feeTerminalId != null && this.feeTerminalId.length() > 0))
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"fee_terminal_id is not null !").log();
			}
			return false;
		}
		else if (this.feeUserType == 3 && 
			(this.feeTerminalId == null || this.feeTerminalId.length() == 0))
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"null fee_terminal_id !").log();
			}
			return false;
		}
		else if (this.feeTerminalId != null && this.feeTerminalId.length() > (this.feeTerminalType == 1 ? 44 : 32))
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"fee_terminal_id length exceed !").log();
			}
			return false;
		}
		else if (this.feeTerminalType != 0 && this.feeTerminalType != 1)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid fee_terminal_type !").log();
			}
			return false;
		}
		else if (this.msgFmt != 0 && this.msgFmt != 3 &&
			this.msgFmt != 4 && this.msgFmt != 8 &&
			this.msgFmt != 0x0F)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"msg_fmt not defined in CMPP !").log();
			}
			return false;
		}		
		else if (this.msgSrc != null && this.msgSrc.length() > 6)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"msg_src length exceed !").log();
			}
			return false;
		}
		else if (this.feeType == null || this.feeType.length() != 2)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid fee_type !").log();
			}
			return false;
		}
		else if (this.feeCode != null && this.feeCode.length() > 6)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"fee_code exceed !").log();
			}
			return false;
		}
		else if (this.validTime != null && 
			(this.validTime.length() != 16 && this.validTime.length() != 0))
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid valid_time !").log();
			}
			return false;
		}
		else if (this.atTime != null && 
			(this.atTime.length() != 16 && this.atTime.length() != 0))
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid at_time !").log();
			}
			return false;
		}
		else if (this.srcTerminalId != null && this.srcTerminalId.length() > 21)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"src_terminal_id length exceed !").log();
			}
			return false;
		}
		else if (this.destUsrTl <= 0 || this.destUsrTl >= 100)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid dest_usr_tl or too much dest_usr_tl !").log();
			}
			return false;
		}
		else if (this.destTerminalIds == null || 
			this.destTerminalIds.length != this.destUsrTl)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"null dest_terminal_id or not according to dest_usr_tl !").log();
			}
			return false;
		}
		else if (this.destTerminalType != 0 && this.destTerminalType != 1)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid dest_terminal_type !").log();
			}
			return false;
		}
		else
		{
			// A null entry passes this length check.
			for (int i=0; i<this.destUsrTl; ++i)
			{
				if (this.destTerminalIds[i] != null && 
					this.destTerminalIds[i].length() > (this.destTerminalType == 1 ? 44 : 32))
				{
					if (DebugFlags.isEnabled(2533274790400000L))
					{
						SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
							"dest_terminal_id length exceed !").log();
					}
					return false;
				}
			}
		}
		
		// Unlike the deliver check, a length of 0 fails here, and content is mandatory.
		if (this.msgLength <= 0 || this.msgLength > 255 ||
			(this.msgFmt == 0 && this.msgLength > 160) ||
			((this.msgFmt == 8 || this.msgFmt == 0x0F) && this.msgLength > 140))
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid msg_length !").log();
			}
			return false;
		}
		else if (this.msgContent == null || this.msgContent.length != this.msgLength)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid msg_content !").log();
			}
			return false;
		}
		else if (this.linkId != null && this.linkId.length() > 20)
		{
			if (DebugFlags.isEnabled(2533274790400000L))
			{
				SimpleLog.newBuffer("CMPP3Submit", "isValid").append(
					"invalid link_id !").log();
			}
			return false;
		}
		
		return true;
	}

	/**
	 * Field order must mirror decodeBody; all destination ids come before the single
	 * destTerminalType byte.
	 */
	public final void encodeBody() throws ProtocolException
	{
		writeLong(this.msgId);
		writeByte(this.pkTotal);
		writeByte(this.pkNumber);
		writeByte(this.registeredDelivery);
		this.writeByteValue(this.msgLevel);

		writeString(this.serviceId, 10);
		writeByte(this.feeUserType);

		// With type 1 the Base64 text is decoded back to raw bytes, so 44 characters turn into the
		// 32-byte field.
		if (this.feeTerminalType == 1)
		{
			writeBytes(Base64.decode(this.feeTerminalId));
		}
		else
		{
			writeString(this.feeTerminalId, 32);
		}

		writeByte(this.feeTerminalType);
		writeByte(this.tpPid);
		writeByte(this.tpUdhi);
		writeByte(this.msgFmt);
		writeString(this.msgSrc, 6);
		writeFixedString(this.feeType, 2);
		writeString(this.feeCode, 6);
		writeString(this.validTime, 17);
		writeString(this.atTime, 17);
		writeString(this.srcTerminalId, 21);

		writeByte(this.destUsrTl);

		// destinations are written from the first to the last
		for (int i=1; i<=this.destUsrTl; ++i)
		{
			if (this.destTerminalType == 1)
			{
				writeBytes(Base64.decode(this.destTerminalIds[i-1]));
			}
			else
			{
				writeString(this.destTerminalIds[i-1], 32);
			}
		}

		writeByte(this.destTerminalType);

		this.writeByteValue(this.msgLength);
		writeBytes(this.msgContent);

		writeString(this.linkId, 20);
	}

	public final void decodeBody() throws ProtocolException
	{
		this.msgId = readLong();

		this.pkTotal = readByte();
		this.pkNumber = readByte();
		this.registeredDelivery = readByte();

		// Read unsigned so levels above 127 are not negative.
		this.msgLevel = readUnsignedByte();

		this.serviceId = readFixedCString(10);
		this.feeUserType = readByte();

		// The raw fee id is buffered because the type byte that decides how to read it comes next.
		byte[] buffer = readBytes(32);
		this.feeTerminalType = readByte();

		if (this.feeTerminalType == 1)
		{
			this.feeTerminalId = Base64.encode(buffer);
		}
		else
		{
			int i;
			// Scans to the first zero byte; a field that starts with zero leaves feeTerminalId
			// unchanged.
			for (i=0; i<buffer.length&&buffer[i]!=0;++i);
			if (i > 0)
			{
				this.feeTerminalId = new String(buffer,0,i);
			}
		}

		this.tpPid = readByte();
		this.tpUdhi = readByte();
		this.msgFmt = readByte();

		this.msgSrc = readFixedCString(6);
		this.feeType = readFixedCString(2);
		this.feeCode = readFixedCString(6);
		this.validTime = readFixedCString(17);
		this.atTime = readFixedCString(17);
		this.srcTerminalId = readFixedCString(21);

		this.destUsrTl = readByte();
		// Masking with 0xFF keeps a count byte above 127 positive: 0xC8 is read as -56 but gives
		// 200 entries here.
		int destCount = this.destUsrTl & 0xFF;
		this.destTerminalIds = new String[destCount];
		byte[][] destBuffers = new byte[destCount][];

		// All raw ids are read first, since destTerminalType comes after the whole list.
		for (int i=0; i<destCount; ++i)
		{
			destBuffers[i] = readBytes(32);
		}

		this.destTerminalType = readByte();

		for (int i=0; i<destCount; ++i)
		{
			if (this.destTerminalType == 1)
			{
				this.destTerminalIds[i] = Base64.encode(destBuffers[i]);
			}
			else
			{
				int j;
				for (j=0; j<destBuffers[i].length&&destBuffers[i][j]!=0;++j);
				// An id whose first byte is zero leaves its array element null.
				if (j > 0)
				{
					this.destTerminalIds[i] = new String(destBuffers[i],0,j);
				}
			}
		}

		// Read unsigned so a length of 200 reads 200 content bytes rather than a negative count.
		this.msgLength = readUnsignedByte();
		this.msgContent = readBytes(this.msgLength);

		this.linkId = readFixedCString(20);
	}

	public final void writeExternal(java.io.ObjectOutput out)
		throws java.io.IOException
	{
		// Superclass state, then feeTerminalType, destTerminalType and linkId; readExternal reads
		// them in this same order.
		super.writeExternal(out);
		out.writeByte(this.feeTerminalType);
		out.writeByte(this.destTerminalType);
		ObjectWriter.writeObject(out, linkId);
	}

	public final void readExternal(java.io.ObjectInput in)
		throws java.io.IOException
	{
		super.readExternal(in);
		this.feeTerminalType = in.readByte();
		this.destTerminalType = in.readByte();
		this.linkId = 
			(String)SerialUtil.readSerialized(in);
	}

	public final void dump(java.io.PrintWriter out)
	{
		StringBuffer s = new StringBuffer();

		s.append("CMPP3Submit.dump : show parameters !").append(Constants.LINE_SEPARATOR);
		s.append("\tmsg_id = 0x").append(HexFormat.toHex(this.msgId)).append(Constants.LINE_SEPARATOR);
		s.append("\tpk_total = ").append(this.pkTotal).append(Constants.LINE_SEPARATOR);
		s.append("\tpk_number = ").append(this.pkNumber).append(Constants.LINE_SEPARATOR);
		s.append("\tregistered_delivery = ").append(
			this.registeredDelivery).append(" (").append(SmType.describe(
			this.registeredDelivery)).append(")").append(Constants.LINE_SEPARATOR);

		s.append("\tservice_id = \"").append(
			this.serviceId).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\tfee_user_type = ").append(
			this.feeUserType).append(" (").append(
			AddressType.describe(this.feeUserType)).append(")").append(Constants.LINE_SEPARATOR);
		s.append("\tfee_terminal_id = \"").append(
			this.feeTerminalId).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\tfee_terminal_type = ").append(
			this.feeTerminalType).append(" (").append(
			FakeFlag.describe(this.feeTerminalType)).append(")").append(Constants.LINE_SEPARATOR);

		s.append("\ttp_pid = 0x").append(HexFormat.toHex(this.tpPid)).append(Constants.LINE_SEPARATOR);
		s.append("\ttp_udhi = 0x").append(HexFormat.toHex(this.tpUdhi)).append(Constants.LINE_SEPARATOR);
		s.append("\tmsg_fmt = ").append(this.msgFmt).append(" (").append(
			MsgEncodingNames.encodingName(this.msgFmt)).append(")").append(Constants.LINE_SEPARATOR);

		s.append("\tmsg_src = \"").append(this.msgSrc).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\tfee_type = \"").append(this.feeType).append("\"").append(
			" (").append(FeeType.describe(this.feeType)).append(")").append(Constants.LINE_SEPARATOR);
		s.append("\tfee_code = \"").append(this.feeCode).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\tvalid_time = \"").append(this.validTime).append("\"").append(
			Constants.LINE_SEPARATOR);
		s.append("\tat_time = \"").append(this.atTime).append("\"").append(Constants.LINE_SEPARATOR);
		s.append("\tsrc_terminal_id = \"").append(this.srcTerminalId).append("\"").append(
			Constants.LINE_SEPARATOR);
		s.append("\tdest_usr_tl = ").append(this.destUsrTl).append(Constants.LINE_SEPARATOR);

		// Indexes destTerminalIds up to destUsrTl, so the array must have at least that many
		// entries.
		for (int i=0; i<this.destUsrTl; ++i)
		{
			s.append("\tdest_terminal_id[").append(i).append("] = \"").append(
				this.destTerminalIds[i]).append("\"").append(Constants.LINE_SEPARATOR);
		}

		s.append("\tdest_terminal_type = ").append(
			this.destTerminalType).append(" (").append(FakeFlag.describe(
			this.destTerminalType)).append(")").append(Constants.LINE_SEPARATOR);
		s.append("\tmsg_length = ").append(this.msgLength).append(Constants.LINE_SEPARATOR);
		s.append("\tmsg_content = 0x").append(HexFormat.toHex(this.msgContent)).append(Constants.LINE_SEPARATOR);
		s.append("\tlink_id = \"").append(this.linkId).append("\"").append(Constants.LINE_SEPARATOR);

		out.print(s.toString());
	}
}
