/*
 * Adds three optional TLV values to the parent submit packet: a link id, a message type and a deal
 * result. It leaves the body encoding to the parent. buildParams turns the public fields into
 * parameters, and parseParams reads them back after the parent's parsing. writeExternal and
 * readExternal carry the three values after the parent's serialized state, in one fixed order.
 * isValid checks the link id length before the parent's checks, and dump prints every field as
 * text.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.TLVParameter;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public final class Submit extends SubmitRequest
{
	/**
	 * Optional: null passes isValid, more than 20 characters fails it, and an empty value is not
	 * sent.
	 */
	public String linkId;
	/**
	 * Always sent as a parameter; the values 13 and 15 also add dealResult.
	 */
	public byte submitMsgType;
	/**
	 * Only parseParams and readExternal assign it in this class.
	 */
	private byte dealResult;

	public Submit()
	{
		super(0);
	}

	public Submit(SmgpPacket packet)
	{
		super(packet);
	}

	public final void finalize()
	{
		super.finalize();
		linkId = null;
	}

	public final boolean isValid()
	{
		// Example: a 21-character link id returns false before the parent's checks run.
		if ((linkId != null) && (linkId.length() > 20)) {
			// The log line depends on this debug flag; the false result does not.
			if (DebugFlags.isEnabled(9851624184872964L)) {
				SimpleLog.entry("SMGP3Submit", "isValid").writeCString("invalid link_id !").flush();
			}
			return false;
		}
		return super.isValid();
	}

	public final void buildParams()
		throws ProtocolException
	{
		Object param;
		if ((linkId != null) && (linkId.length() > 0)) {
			param = new SmgpActiveTest();
			((SmgpActiveTest)param).setStringValue(linkId);
			addParameter((TLVParameter)param);
		}
		// Added even for submitMsgType 0.
		param = new ReserveMessage();
		((ReserveMessage)param).setByteValue(submitMsgType);
		addParameter((TLVParameter)param);
		// Example: submitMsgType 13 adds DealResult, while 14 leaves it out.
		if ((submitMsgType == 13) || (submitMsgType == 15)) {
			param = new DealResult();
			((DealResult)param).setByteValue(dealResult);
			addParameter((TLVParameter)param);
		}
	}

	public final void parseParams()
		throws ProtocolException
	{
		// Parent parameters come first; each lookup below leaves its field unchanged when the
		// parameter is absent.
		super.parseParams();
		Object param;
		if ((param = getParameter(3)) != null) {
			linkId = ((TLVParameter)param).getStringValue();
		}
		if ((param = getParameter(11)) != null) {
			submitMsgType = ((TLVParameter)param).getByteValue();
		}
		if ((param = getParameter(12)) != null) {
			dealResult = ((TLVParameter)param).getByteValue();
		}
	}

	public final void writeExternal(ObjectOutput output)
		throws IOException
	{
		// readExternal reads the same four items in this order; changing one side alone would
		// misread the stream.
		super.writeExternal(output);
		ObjectWriter.writeObject(output, linkId);
		output.writeByte(submitMsgType);
		output.writeByte(dealResult);
	}

	public final void readExternal(ObjectInput input)
		throws IOException
	{
		super.readExternal(input);
		// The cast needs a String or null to have been written in this slot.
		linkId = ((String)SerialUtil.readSerialized(input));
		submitMsgType = input.readByte();
		dealResult = input.readByte();
	}

	public final void dump(PrintWriter writer)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("SMGP3Submit.dump : show parameters !").append(Constants.NEWLINE);
		buffer.append("\tmsg_type = ").append(msgType).append(" (").append(ServiceTypeNames.serviceTypeName(msgType)).append(")").append(Constants.NEWLINE);
		buffer.append("\tneed_report = ").append(needReport).append(" (").append(ReportRequestNames.reportRequestName(needReport)).append(")").append(Constants.NEWLINE);
		buffer.append("\tpriority = ").append(priority).append(Constants.NEWLINE);
		buffer.append("\tservice_id = \"").append(serviceId).append("\"").append(Constants.NEWLINE);
		buffer.append("\tfee_type = \"").append(feeType).append("\"").append(" (").append(FeeTypeNames.feeTypeName(feeType)).append(")").append(Constants.NEWLINE);
		buffer.append("\tfixed_fee = \"").append(fixedFee).append("\"").append(Constants.NEWLINE);
		buffer.append("\tfee_code = \"").append(feeCode).append("\"").append(Constants.NEWLINE);
		buffer.append("\tmsg_fmt = ").append(msgFmt).append(" (").append(MsgEncodingNames.encodingName(msgFmt)).append(")").append(Constants.NEWLINE);
		buffer.append("\tvalid_time = \"").append(validTime).append("\"").append(Constants.NEWLINE);
		buffer.append("\tat_time = \"").append(atTime).append("\"").append(Constants.NEWLINE);
		buffer.append("\tsrc_term_id = \"").append(srcTermId).append("\"").append(Constants.NEWLINE);
		buffer.append("\tcharge_term_id = \"").append(chargeTermId).append("\"").append(Constants.NEWLINE);
		buffer.append("\tdest_term_id_count = ").append(destTermIdCount).append(Constants.NEWLINE);
		// destTermIds must hold at least destTermIdCount entries, or the indexing throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < destTermIdCount; ++i) {
			buffer.append("\tdest_term_id[").append(i).append("] = \"").append(destTermIds[i]).append("\"").append(Constants.NEWLINE);
		}
		buffer.append("\tmsg_length = ").append(msgLength).append(Constants.NEWLINE);
		buffer.append("\tmsg_content = 0x").append(HexFormat.toHex(msgContent)).append(Constants.NEWLINE);
		buffer.append("\treserve = \"").append(reserve).append("\"").append(Constants.NEWLINE);
		buffer.append("\tlink_id = \"").append(linkId).append("\"").append(Constants.NEWLINE);
		buffer.append("\tsubmit_msg_type = ").append(submitMsgType).append(Constants.NEWLINE);
		buffer.append("\tdeal_result = ").append(dealResult).append(Constants.NEWLINE);
		writer.print(buffer.toString());
	}
}
