/*
 * Builds and parses the response side of SOAP over HTTP on top of SoapPacket, adding a status code
 * and the received status text. onDecoded writes the status line, the envelope and any attachments
 * into the packet; onEncoded reads the status, the multipart and the envelope back. Serialization
 * appends status and then comment after SoapPacket's fields, and readExternal reads them back in
 * that same order.
 */
package com.zalrelia.http.soap;

import com.zalrelia.ObjectWriter;
import com.zalrelia.RandomUtil;
import com.zalrelia.SerialUtil;
import com.zalrelia.Constants;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.param.ParamEntry;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.soap.common.SoapEnvelopeBase;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
    HTTP SOAP response packet. 
 */
public class AbstractWrapper extends SoapPacket {
	/**
	 * Written into the status line by onDecoded and replaced by the parsed code in onEncoded; it
	 * stays 200 until setStatus or onEncoded changes it.
	 */
	private int status = 200;
	/**
	 * Trimmed status line kept by onEncoded; it stays null when that line is null or empty.
	 */
	private String comment = null;

	public AbstractWrapper() {
		super(9, 0);
	}
	public AbstractWrapper(int status) {
		super(9, status);
	}
	public AbstractWrapper(Packet that)	{
		super(that);
	}
	
	public void finalize() {
		super.finalize();
		this.comment = null;
	}
	
	public final int getStatus() {
		return this.status;
	}
	
	public final void setStatus(int status) {
		this.status = status;
	}

	public void onDecoded() throws ProtocolException {
		this.line = Packet.buildStatusLine(this, this.status);
		
		if (this.hasMultipart()) {
			// An envelope part already present is reused as it is. Otherwise a new one gets a
			// random Content-ID, and setStart names it before it is inserted at index 0.
			// Attachments stay at the top level beside it, unlike the request, which nests them.
			FilePart root = this.getStartPart();
			
			if (root == null) {
				// random Content-ID of the root part
				StringBuffer buffer = new StringBuffer();
				
				buffer.append('<').append("Acme"); 
				buffer.append(RandomUtil.generate(8)).append('>');

				String content_id = buffer.toString();

				this.setStart(content_id);

				root = new FilePart();

				root.setContentId(content_id);
				root.setTransferEncoding("8bit");

				this.writeEnvelope(root);
				this.addStartPart(root);
			}
			this.writeMultipart();
		}
		else this.writeXmlBody();

		this.setHeader("Server", "All rights reserved by www.acme.example. Copyright (c) 2004 ~ 2012");
	}
	
	public void onEncoded() throws ProtocolException {
		this.status = Packet.parseStatusCode(this);
		if (this.line != null && this.line.length() > 0) 
			this.comment = this.line.trim();

		this.readMultipart();
		
		// Unlike the request, the multipart keeps every part, the envelope part included, after
		// the envelope is read from the start part.
		if (this.hasMultipart()) {
			FilePart startPart = this.getStartPart();
			if (startPart == null)
				throw new ProtocolException(
						"fail to get start multipart");
			
			this.readEnvelope(startPart);
		}
		else this.readXmlBody();
	}

	/**
		Serialize implementation.
	 */
	public void writeExternal(ObjectOutput o) 
			throws IOException {
		super.writeExternal(o);

		o.writeInt(this.status);
		ObjectWriter.writeObject(o, this.comment);
	}
	public void readExternal(ObjectInput i) 
			throws IOException {
		super.readExternal(i);

		this.status = i.readInt();
		this.comment = (String) SerialUtil.readSerialized(i);
	}
	
	/**
		dump implementation.
	 */
	public final void dump(PrintWriter os) {
		// Parameters and header entries of kind 1 are gathered in one buffer and printed together,
		// before the envelope dumps itself.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("HTTPSOAPResponse.dump : show parameters !");
		buffer.append(Constants.NEWLINE);
		buffer.append("\tstatus = ").append(this.status).append(Constants.NEWLINE);
		buffer.append("\tcomment = \"").append(this.comment).append("\"");
		buffer.append(Constants.NEWLINE);

		buffer.append("HTTPSOAPResponse.dump : dump headers !");
		buffer.append(Constants.NEWLINE);
		
		for (Enumeration en = this.entries.elements();
				en.hasMoreElements(); ) {
			ParamEntry field = (ParamEntry) en.nextElement();
			
			if (field.getKind() == 1) {
				buffer.append("\t").append(field.toString());
				buffer.append(Constants.NEWLINE);
			}
		}
		os.print(buffer.toString());

		os.println("HTTPSOAPResponse.dump : dump envelope !");
		
		SoapEnvelopeBase envelope = this.getEnvelope();
		if (envelope != null) envelope.dump(os);
	}
}
