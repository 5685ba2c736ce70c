/*
 * A multipart response, built with method id 9, that keeps a status code and the text that follows
 * it. On onDecoded it builds the status line from status and encodes the body. On onEncoded it
 * parses the status from the line, keeps the remaining line text as comment and decodes the body.
 * Both fields are saved and restored with the external form after the superclass state.
 */
package com.zalrelia.http.multipart;

import com.zalrelia.Constants;
import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.param.ParamEntry;
import com.zalrelia.multipart.FilePart;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;

public final class XmlRequest extends HttpMultipartPacket {

	/**
	 * Starts at 200, so onDecoded builds a 200 status line unless onEncoded or readExternal has
	 * stored another code.
	 */
	private int status = 200;
	private String comment;

	public XmlRequest() {
		super(9, 0);
	}

	public XmlRequest(Packet source) {
		super(source);
	}

	public final void finalize() {
		super.finalize();
		comment = null;
	}

	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// status and then comment follow the superclass data, in the order readExternal reads
		// them.
		out.writeInt(status);
		ObjectWriter.writeSerialized(out, comment);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		status = in.readInt();
		this.comment = (String) SerialUtil.readSerialized(in);
	}

	public final void onDecoded() throws ProtocolException {
		this.line = Packet.buildStatusLine(this, status);
		this.encodeBody();
	}

	public final void onEncoded() throws ProtocolException {
		// comment is set from line as parseStatusCode leaves it, trimmed, and only when line is
		// non-empty. Otherwise the previous comment stays.
		status = Packet.parseStatusCode(this);
		if (line != null && line.length() > 0)
			comment = line.trim();
		this.decodeBody();
	}

	public final void dump(PrintWriter out) {
		StringBuffer s = new StringBuffer();
		s.append("HTTPMultipartResponse.dump : show parameters !").append(Constants.NEWLINE).append("\tstatus = ")
				.append(status).append(Constants.NEWLINE).append("\tcomment = \"").append(comment).append("\"").append(
						Constants.NEWLINE);
		s.append("HTTPMultipartResponse.dump : dump headers !").append(Constants.NEWLINE);
		Enumeration elements = entries.elements();
		while (elements.hasMoreElements()) {
			ParamEntry header = (ParamEntry) elements.nextElement();
			// Only entries of kind 1 are listed as headers.
			if (header.getKind() != 1)
				continue;
			s.append("\t").append(header.toString()).append(Constants.NEWLINE);
		}
		out.print(s.toString());
		out.println("HTTPMultipartResponse.dump : show multipart !");
		FilePart multipart = getMultipart();
		if (multipart != null)
			multipart.dump(out);
	}
}
