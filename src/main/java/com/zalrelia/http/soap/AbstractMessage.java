/*
 * Builds and parses the request side of SOAP over HTTP, adding a target URL to the shared
 * SoapPacket machinery. onDecoded turns the envelope and any attachments into a request line,
 * headers and body; onEncoded goes the other way, reading the URL, the multipart and the envelope
 * back from a received packet. writeExternal and readExternal append the URL after the fields
 * SoapPacket writes, so both sides must keep that order.
 */
package com.zalrelia.http.soap;

import com.zalrelia.ObjectWriter;
import com.zalrelia.RandomUtil;
import com.zalrelia.SerialUtil;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.packet.UrlHolder;
import com.zalrelia.param.ParamEntry;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.soap.common.SoapEnvelopeBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
    HTTP SOAP request packet. 
 */
public class AbstractMessage extends SoapPacket implements UrlHolder {
	/**
	 * Target used for the request line in onDecoded; filled from Packet.popVersion in onEncoded
	 * and kept across serialization.
	 */
	private String url = null;

	public AbstractMessage() {
		super(3, 0);
	}
	public AbstractMessage(Packet that) {
		super(that);
	}
	
	public void finalize() {
		super.finalize();
		this.url = null;
	}
	
	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public void onDecoded()
			throws ProtocolException {
		this.line = Packet.buildRequestLine(this, this.url);

		String mediaType;
		if (this.hasMultipart()) {
			// Existing parts are first moved into one nested part. After addStartPart the outer
			// multipart then holds the envelope at index 0 and the nested attachments at index 1,
			// so two attachments give two outer parts, not three.
			this.nestParts();

			// random Content-ID of the root part
			StringBuffer header = new StringBuffer();
			
			header.append('<').append("Acme"); 
			header.append(RandomUtil.generate(8)).append('>');

			// mediaType holds the Content-ID, angle brackets included. The same value goes to the
			// root part and to the start parameter, so both name the same part.
			mediaType = header.toString();

			FilePart root = new FilePart();

			root.setContentId(mediaType);
			root.setTransferEncoding("8bit");

			this.writeEnvelope(root);
			this.addStartPart(root);

			this.setStart(mediaType);
			this.writeMultipart();
		}
		else {
			this.writeXmlBody();
		}
		
		this.setHeader("Accept", "*/*");
		this.setHeader("User-Agent", "All rights reserved by www.acme.example. Copyright (c) 2004 ~ 2012");
	}

	public void onEncoded()
			throws ProtocolException {
		this.url = Packet.popVersion(this);
		this.readMultipart();

		if (this.hasMultipart()) {
			FilePart startPart = this.getStartPart();
			if (startPart == null)
				throw new ProtocolException(
						"fail to get start multipart");

			this.readEnvelope(startPart);

			// With a SoapMultipart, this.multipart is replaced by the attachments container, which
			// leaves out the envelope part already read. For example, parts [xml, image, pdf] with
			// no nested container become a new multipart/mixed holding image and pdf.
			// extractRelated yields null for any other multipart type, and then the whole
			// multipart is parsed instead.
			FilePart related = this.extractRelated(startPart);
			if (related != null) {
				this.setMultipart(related);
			}
			else related = this.getMultipart();

			try {
				if (related != null) FilePart.parseParts(related);
			}
			catch (Exception e) {
				throw new ProtocolException(e.getMessage());
			}
		}
		else this.readXmlBody();
	}

	/**
		Serialize implementation.
	 */
	public void writeExternal(ObjectOutput o) 
			throws IOException {
		super.writeExternal(o);

		ObjectWriter.writeObject(o, this.url);
	}
	public void readExternal(ObjectInput i) 
			throws IOException {
		super.readExternal(i);

		this.url = (String) SerialUtil.readSerialized(i);
	}
	
	/**
		dump implementation.
	 */
	public final void dump(PrintWriter os) {
		os.println("HTTPSOAPRequest.dump : show parameters !");
		os.println("\turl = \"" + this.url + "\"");

		os.println("HTTPSOAPRequest.dump : dump headers !");
		for (Enumeration en = this.entries.elements();
				en.hasMoreElements(); ) {
			ParamEntry field = (ParamEntry) en.nextElement();
			if (field.getKind() == 1) {
				os.println("\t" + field.toString());
			}
		}

		os.println("HTTPSOAPRequest.dump : dump envelope !");
		SoapEnvelopeBase envelope = this.getEnvelope();
		if (envelope != null) {
			envelope.dump(os);
		}
	}
}
