/*
 * Carries a multipart/form-data body in a FilePart that is created the first time it is needed.
 * encodeBody builds the Content-Type header from the part's boundary, writes the part into the
 * packet body and sets Accept. decodeBody runs the other way: it reads type and boundary from
 * Content-Type, then parses the body bytes into the part. Subclasses call these two methods from
 * their onDecoded and onEncoded hooks.
 */
package com.zalrelia.http.multipart;

import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.mime.ContentTypeParser;
import com.zalrelia.multipart.FilePart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class HttpMultipartPacket extends Packet {

	private FilePart multipart;

	public HttpMultipartPacket() {
	}

	public HttpMultipartPacket(int method_id, int status) {
		super(method_id, status);
	}

	public HttpMultipartPacket(Packet packet) {
		super(packet);
	}

	public void finalize() {
		super.finalize();
		multipart = null;
	}

	/**
	 * Creates an empty FilePart on first use, so callers always get a part and never null.
	 */
	protected final FilePart getMultipart() {
		if (multipart == null)
			multipart = new FilePart();
		return multipart;
	}

	protected final void encodeBody() throws ProtocolException {
		StringBuffer s = new StringBuffer();
		s.append("multipart/form-data");

		FilePart multipart = getMultipart();
		if (multipart == null)
			throw new ProtocolException("multipart is null");
		// The boundary parameter is added only when it is non-empty. For example, boundary "xyz"
		// gives "multipart/form-data; boundary=xyz".
		String boundary = multipart.getBoundary();
		if (boundary != null && boundary.length() > 0)
			s.append("; boundary=").append(boundary);
		setHeader("Content-Type", s.toString());

		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			multipart.writeTo(os);
			os.close();
			this.setBody(os.toByteArray());
		} catch (IOException x) {
			throw new ProtocolException(x.getMessage());
		}

		setHeader("Accept", "*/*");
	}

	protected final void decodeBody() throws ProtocolException {
		ContentTypeParser c = new ContentTypeParser();
		c.parse(getHeader("Content-Type"));

		FilePart multipart = getMultipart();
		if (multipart == null)
			throw new ProtocolException("multipart is null");
		// Type and boundary are stored before the body is read. A missing or empty body then
		// leaves the part holding only these two values.
		multipart.setType(c.getType());
		multipart.setBoundary(c.getParameter("boundary"));

		byte[] bypassed = getBody();
		if (bypassed == null || bypassed.length <= 0)
			return;
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(bypassed);
			multipart.readFrom(is);
			is.close();
		} catch (IOException x) {
			throw new ProtocolException(x.getMessage());
		}
	}

	public void dump(PrintWriter out) {
		super.dump(out);
		out.println("HTTPMultipartPacket.dump : show multipart !");
		if (multipart != null)
			multipart.dump(out);
	}
}
