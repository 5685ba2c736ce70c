/*
 * An MM1 request, built with method id 3, that carries an MMS PDU envelope and a target URL. On
 * onDecoded it builds the request line from url, requires an envelope, encodes it and adds Accept,
 * User-Agent and Content-Type headers. On onEncoded it takes url from the request line, decodes
 * the envelope and then splits its parts when it has content.
 */
package com.zalrelia.mms.mm1;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.UrlHolder;
import com.zalrelia.param.ParamEntry;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.mms.pdu.AbstractPduFactory;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;

public final class MultipartRequest extends HttpMM1Packet implements
		UrlHolder {

	private String url;

	public MultipartRequest() {
		super(3, 0);
	}

	public MultipartRequest(Packet source) {
		super(source);
	}

	public final void finalize() {
		super.finalize();
		url = null;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * url should be set first, because the request line is built from it before the envelope
	 * check.
	 */
	public final void onDecoded() throws ProtocolException {
		this.line = Packet.buildRequestLine(this, url);

		// A missing envelope raises the exception after the request line has already been set.
		if (!this.hasEnvelope())
			throw new ProtocolException("MM1 multipart is unavailable");

		this.encodeEnvelope();

		this
				.setHeader("Accept", "*/*");
		this
				.setHeader(
						"User-Agent",
						"All rights reserved by www.vendor.example. Copyright (c) 2004 ~ 2012");
		this.setHeader("Content-Type",
				"application/vnd.wap.mms-message");
	}

	public final void onEncoded() throws ProtocolException {
		// The value popVersion returns becomes url before the body is decoded.
		this.url = Packet.popVersion(this);
		this.decodeEnvelope();

		// The envelope is an AbstractPduFactory, which is assigned here as a FilePart. Parts are
		// parsed only when its size is positive.
		FilePart multipart = this.getEnvelope();
		if (multipart != null && multipart.getSize() > 0) {
			try {
				FilePart.parseParts(multipart);
			} catch (Exception x) {
				throw new ProtocolException(x.getMessage());
			}
		}
	}

	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// url follows the superclass data, and readExternal reads it back in the same order.
		ObjectWriter.writeSerialized(out, url);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		url = (String) SerialUtil.readSerialized(in);
	}

	public final void dump(PrintWriter out) {
		out.println("HTTPMM1Request.dump : show parameters !");
		out.println(new StringBuffer().append("\turl = \"").append(url)
				.append("\"").toString());
		out.println("HTTPMM1Request.dump : dump headers !");
		Enumeration elements = entries.elements();
		while (elements.hasMoreElements()) {
			ParamEntry header = (ParamEntry) elements.nextElement();
			// Only entries of kind 1 are printed as headers.
			if (header.getKind() != 1)
				continue;
			out.println(new StringBuffer().append("\t").append(header.toString())
					.toString());
		}
		out.println("HTTPMM1Request.dump : dump multipart !");
		AbstractPduFactory multipart = this.getEnvelope();
		if (multipart != null)
			multipart.dump(out);
	}
}
