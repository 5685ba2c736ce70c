/*
 * Extends the parent packet with a fixed 8-wide string field and three optional TLV values: link
 * id, message type and deal result. The body runs the parent's fields first and this field last,
 * in both directions. buildParams turns the public fields into parameters, and parseParams reads
 * them back after the parent's parsing. isValid checks the link id length before the parent's
 * checks.
 */
package com.zalrelia.j.smgp;

import com.zalrelia.Constants;
import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.TLVParameter;

import java.io.PrintWriter;

public final class Deliver extends SmgpDeliver
{
	/**
	 * Both constructors set the same default, so an unset packet still has a value for this slot.
	 */
	private String fixedDate;
	/**
	 * Null passes isValid and more than 20 characters fails it; buildParams skips it when it is
	 * empty.
	 */
	public String linkId;
	public byte submitMsgType;
	/**
	 * Only parseParams assigns it here; buildParams sends it only for submitMsgType 13 or 15.
	 */
	private byte dealResult;

	public Deliver()
	{
		super(0);
		this.fixedDate = "19751204";
	}

	public Deliver(SmgpPacket packet)
	{
		super(packet);
		this.fixedDate = "19751204";
	}

	public final void finalize()
	{
		super.finalize();
		this.fixedDate = null;
		this.linkId = null;
	}

	public final boolean isValid()
	{
		// Example: a 21-character link id returns false without reaching the parent's checks.
		if ((linkId != null) && (linkId.length() > 20)) {
			if (DebugFlags.isEnabled(9851624184872976L)) {
				SimpleLog.entry("SMGP3Deliver", "isValid").writeCString("invalid link_id !").flush();
			}
			return false;
		}
		return super.isValid();
	}

	public final void encodeBody()
		throws ProtocolException
	{
		// decodeBody reads in this same order; swapping the two steps would misalign the fields.
		super.encodeBody();
		writeString(fixedDate, 8);
	}

	public final void decodeBody()
		throws ProtocolException
	{
		super.decodeBody();
		// Replaces the constructor default with the value that was read.
		fixedDate = readString(8);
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
		// Added even for submitMsgType 0, so every built packet carries it.
		param = new ReserveMessage();
		((ReserveMessage)param).setByteValue(submitMsgType);
		addParameter((TLVParameter)param);
		if ((submitMsgType == 13) || (submitMsgType == 15)) {
			param = new DealResult();
			((DealResult)param).setByteValue(dealResult);
			addParameter((TLVParameter)param);
		}
	}

	public final void parseParams()
		throws ProtocolException
	{
		// Each lookup below leaves its field unchanged when that parameter is absent.
		super.parseParams();
		Object param;
		if ((param = getParameter(3)) != null) {
			linkId = ((TLVParameter)param).getStringValue();
		}
		if ((param = getParameter(11)) != null) {
			submitMsgType = ((TLVParameter)param).getByteValue();
		}
		// Read whenever 12 is present, whatever the value of submitMsgType.
		if ((param = getParameter(12)) != null) {
			dealResult = ((TLVParameter)param).getByteValue();
		}
	}

	public final void dump(PrintWriter writer)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("SMGP3Deliver.dump : show parameters !").append(Constants.NEWLINE);
		buffer.append("\tmsg_id = 0x").append(HexFormat.toHex(msgId)).append(Constants.NEWLINE);
		buffer.append("\tis_report = ").append(isReport).append(" (").append(ReportFlagNames.reportFlagName(isReport)).append(")").append(Constants.NEWLINE);
		buffer.append("\tmsg_fmt = ").append(msgFormat).append(" (").append(MsgEncodingNames.encodingName(msgFormat)).append(")").append(Constants.NEWLINE);
		buffer.append("\treceive_time = \"").append(receiveTime).append("\"").append(Constants.NEWLINE);
		buffer.append("\tsrc_term_id = \"").append(srcTermId).append("\"").append(Constants.NEWLINE);
		buffer.append("\tdest_term_id = \"").append(destTermId).append("\"").append(Constants.NEWLINE);
		// A nonzero isReport prints the report fields; zero prints the content and the TLV-backed
		// fields.
		if (isReport != 0) {
			buffer.append("\tid = 0x").append(HexFormat.toHex(id)).append(Constants.NEWLINE);
			buffer.append("\tsub = \"").append(sub).append("\"").append(Constants.NEWLINE);
			buffer.append("\tdlvrd = \"").append(dlvrd).append("\"").append(Constants.NEWLINE);
			buffer.append("\tsubmit_date = \"").append(submitDate).append("\"").append(Constants.NEWLINE);
			buffer.append("\tdone_date = \"").append(doneDate).append("\"").append(Constants.NEWLINE);
			buffer.append("\tstat = \"").append(stat).append("\"").append(Constants.NEWLINE);
			buffer.append("\terr = \"").append(err).append("\"").append(Constants.NEWLINE);
			buffer.append("\ttxt = 0x").append(HexFormat.toHex(txt)).append(Constants.NEWLINE);
		} else {
			buffer.append("\tmsg_length = ").append(msgLength).append(Constants.NEWLINE);
			buffer.append("\tmsg_content = 0x").append(HexFormat.toHex(msgContent)).append(Constants.NEWLINE);
			buffer.append("\tlink_id = \"").append(linkId).append("\"").append(Constants.NEWLINE);
			buffer.append("\tsubmit_msg_type = ").append(submitMsgType).append(Constants.NEWLINE);
			buffer.append("\tdeal_result = ").append(dealResult).append(Constants.NEWLINE);
		}
		writer.print(buffer.toString());
	}
}
