/*
 * A multipart request, built with method id 3, that also keeps a target URL. On onDecoded it
 * builds the request line from url and then encodes the multipart body. On onEncoded it takes url
 * from the request line and decodes the body. url is also saved and restored with the external
 * form.
 */
package com.zalrelia.http.multipart;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.UrlHolder;
import com.zalrelia.param.ParamEntry;
import com.zalrelia.multipart.FilePart;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;

public final class JsonRequest extends HttpMultipartPacket implements UrlHolder {

	private String url;

	public JsonRequest() {
		super(3, 0);
	}

	public JsonRequest(Packet source) {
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
	 * url should be set before this call, because the request line is built from it before
	 * encodeBody fills the Content-Type, body and Accept headers.
	 */
	public final void onDecoded() throws ProtocolException {
		this.line = Packet.buildRequestLine(this, url);
		this.encodeBody();
	}

	public final void onEncoded() throws ProtocolException {
		// The value returned by popVersion becomes url, and then decodeBody parses the body as
		// described by Content-Type.
		this.url = Packet.popVersion(this);
		this.decodeBody();
	}

	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// url is written after the superclass state, so readExternal must read it back in that
		// same order.
		ObjectWriter.writeSerialized(out, url);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		this.url = (String) SerialUtil.readSerialized(in);
	}

	public final void dump(PrintWriter out) {
		out.println("HTTPMultipartRequest.dump : show parameters !");
		out.println(new StringBuffer().append("\turl = ").append(url).toString());
		out.println("HTTPMultipartRequest.dump : show headers !");
		// Only entries whose kind is 1 are printed in the header section.
		Enumeration elements = entries.elements();
		while (elements.hasMoreElements()) {
			ParamEntry header = (ParamEntry) elements.nextElement();
			if (header.getKind() != 1)
				continue;
			out.println(new StringBuffer().append("\t").append(header.toString()).toString());
		}
		out.println("HTTPMultipartRequest.dump : show multipart !");
		FilePart multipart = getMultipart();
		if (multipart != null)
			multipart.dump(out);
	}
}
