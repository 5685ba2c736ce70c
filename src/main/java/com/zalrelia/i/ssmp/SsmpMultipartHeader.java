/*
 * Header type for SSMP bodies. It reads header lines from a stream and writes back only the
 * Content-ID, Content-Type and Content-Transfer-Encoding fields, while the subject is kept in the
 * general subject field.
 */
package com.zalrelia.i.ssmp;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.header.HeaderField;
import com.zalrelia.message.MessageHeader;
import com.zalrelia.http.util.ContentTypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SsmpMultipartHeader extends MessageHeader {

	public final String getSubject() {
		return getGeneralSubject();
	}
	public final void setSubject(String subject) {
		setGeneralSubject(subject);
	}
	/**
	 * The MMS message class and content location are kept as the header fields Message-Class and
	 * Content-Location; writeHeaders does not send them.
	 */
	public final String getMessageClass() {
		return buildHeader("Message-Class").getValue();
	}
	public final void setContentLocation(String location) {
		parseHeader("Content-Location: " + location);
	}

	public final void readHeaders(InputStream msgStream)
			throws IOException {
		// Folded lines are read until a blank line or the end of the stream; any line that does
		// not parse into a valid field aborts with an IOException naming that line.
		String msgLine;
		while ((msgLine = SerialUtil.readFoldedLine(msgStream)) != null
				&& msgLine.length() > 0) {
			HeaderField headers;
			if ((headers = parseHeader(msgLine)) != null && headers.isValid())
				continue;
			throw new IOException(
					new StringBuffer()
							.append("fail to parse header(")
							.append(msgLine)
							.append(")")
							.toString());
		}
	}
	public final void writeHeaders(OutputStream msgStream)
			throws IOException {
		String headerNames[] = { "Content-ID", "Content-Type",
				"Content-Transfer-Encoding" };
		int headerCount = headerNames.length;
		// multipart content leaves out the transfer encoding header
		if (ContentTypes.isMultipart(getContentType()))
			headerCount--;
		// Fields are taken in array order, so lowering the count drops exactly the transfer
		// encoding. A field that builds invalid aborts the write, an empty one is skipped, and the
		// blank line written after the loop ends the header block.
		for (int idx = 0; idx < headerCount; idx++) {
			HeaderField headerField;
			if (!(headerField = buildHeader(headerNames[idx]))
					.isValid())
				throw new IOException(
						new StringBuffer()
								.append("fail to build header(")
								.append(headerNames[idx])
								.append(")")
								.toString());
			if (!headerField.isEmpty())
				ObjectWriter.writeLine(msgStream,
						headerField.toHeaderString());
		}

		ObjectWriter.writeLine(msgStream, "");
	}
}
