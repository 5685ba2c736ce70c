/*
 * An MM1 response, built with method id 9, that carries an MMS PDU envelope. On onDecoded it
 * builds a status line from status, requires an envelope, encodes it and sets fixed Server and
 * Content-Type headers. On onEncoded it parses the status and comment from the line and decodes
 * the envelope from the body.
 */
package com.zalrelia.mms.mm1;

import com.zalrelia.Constants;
import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.param.ParamEntry;
import com.zalrelia.mms.pdu.AbstractPduFactory;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;

public final class MultipartBodyRequest extends HttpMM1Packet {

	/**
	 * Starts at 200. Only onEncoded and readExternal change it, so this is the value onDecoded
	 * puts in the status line.
	 */
	private int status = 200;
	private String comment;

	public MultipartBodyRequest() {
		super(9, 0);
	}

	public MultipartBodyRequest(int status) {
		// The status argument goes only to the superclass constructor; the status field used for
		// the status line stays 200.
		super(9, status);
	}

	public MultipartBodyRequest(Packet source) {
		super(source);
	}

	public final void finalize() {
		super.finalize();
		comment = null;
	}

	public final void onDecoded() throws ProtocolException {
		this.line = Packet.buildStatusLine(this, status);
		// The status line is already built when a missing envelope raises the exception.
		if (!this.hasEnvelope())
			throw new ProtocolException("MM1 multipart is unavailable");

		// Sets the body and Content-Length before the fixed Server and Content-Type headers are
		// added.
		this.encodeEnvelope();

		this
				.setHeader(
						"Server",
						"All rights reserved by www.vendor.example. Copyright (c) 2004 ~ 2012");
		this.setHeader("Content-Type",
				"application/vnd.wap.mms-message");
	}

	public final void onEncoded() throws ProtocolException {
		this.status = Packet.parseStatusCode(this);
		// The line as left after parseStatusCode is trimmed into comment, but only when it is
		// non-empty.
		if (line != null && line.length() > 0)
			comment = line.trim();
		this.decodeEnvelope();
	}

	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeInt(status);
		// Written after the superclass data, in the order readExternal reads status and comment
		// back.
		ObjectWriter.writeSerialized(out, comment);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		status = in.readInt();
		comment = (String) SerialUtil.readSerialized(in);
	}

	public final void dump(PrintWriter out) {
		StringBuffer s = new StringBuffer();
		s.append("HTTPMM1Response.dump : show parameters !").append(
				Constants.NEWLINE).append("\tstatus = ").append(status).append(
				Constants.NEWLINE).append("\tcomment = \"").append(comment).append(
				"\"").append(Constants.NEWLINE);
		s.append("HTTPMM1Response.dump : dump headers !").append(Constants.NEWLINE);
		Enumeration elements = entries.elements();
		while (elements.hasMoreElements()) {
			ParamEntry header = (ParamEntry) elements.nextElement();
			// Headers are the entries of kind 1; all other entries are skipped.
			if (header.getKind() != 1)
				continue;
			s.append("\t").append(header.toString()).append(Constants.NEWLINE);
		}
		out.print(s.toString());
		out.println("HTTPMM1Response.dump : dump envelope !");
		AbstractPduFactory multipart = this.getEnvelope();
		if (multipart != null)
			multipart.dump(out);
	}
}
