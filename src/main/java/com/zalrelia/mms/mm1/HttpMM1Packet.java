/*
 * Holds an MMS PDU, the envelope, as the body of an HTTP packet. encodeEnvelope writes the
 * envelope into the body and sets Content-Length. decodeEnvelope reads the message-type byte,
 * picks a matching factory class and parses the whole body with it. The subject, transaction-id
 * and content-type accessors all go through the envelope's MmsPdu header; when there is no
 * envelope, the getters return null and the setters do nothing. Subclasses call the encode and
 * decode methods from their onDecoded and onEncoded hooks.
 */
package com.zalrelia.mms.mm1;

import com.zalrelia.SerialUtil;
import com.zalrelia.ObjectWriter;
import com.zalrelia.HexFormat;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.mms.pdu.AbstractPduFactory;
import com.zalrelia.mms.pdu.AcknowledgeIndMessage;
import com.zalrelia.mms.pdu.DeliveryIndMessage;
import com.zalrelia.mms.pdu.GenericMessage;
import com.zalrelia.mms.pdu.GenericPduFactory;
import com.zalrelia.mms.pdu.MessageTypes;
import com.zalrelia.mms.pdu.MmsPdu;
import com.zalrelia.mms.pdu.NotifyRespIndFactory;
import com.zalrelia.mms.pdu.RetrieveConfFactory;
import com.zalrelia.mms.pdu.SendConfFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;

public class HttpMM1Packet extends Packet {

	/**
	 * Null until setEnvelope, decodeEnvelope or readExternal supplies it. finalize hands it to
	 * FilePart.release and then clears it.
	 */
	private AbstractPduFactory envelope;

	public HttpMM1Packet() {
	}

	public HttpMM1Packet(int method_id, int status) {
		super(method_id, status);
	}

	public HttpMM1Packet(Packet source) {
		super(source);
	}

	public void finalize() {
		super.finalize();
		if (envelope != null) {
			FilePart.release(envelope);
			envelope = null;
		}
	}

	public final boolean hasEnvelope() {
		if (envelope != null)
			return true;
		return false;
	}

	public final AbstractPduFactory getEnvelope() {
		return envelope;
	}

	public final void setEnvelope(AbstractPduFactory multipart) {
		this.envelope = multipart;
	}

	/**
	 * Casts the envelope's header to MmsPdu. Returns null when there is no envelope.
	 */
	public final MmsPdu getEnvelopeHeader() {
		MmsPdu pdu;
		if (envelope != null) {
			pdu = (MmsPdu) this.envelope.getHeader();
		} else
			pdu = null;
		return pdu;
	}

	/**
	 * Returns the PDU message type taken from the envelope header, not the HTTP Content-Type
	 * header.
	 */
	public final String getContentType() {
		MmsPdu header = this.getEnvelopeHeader();
		if (header != null)
			return header.getMessageType();
		return null;
	}

	/**
	 * Applied to the whole envelope; does nothing when there is no envelope.
	 */
	public final void setCharset(String charset) {
		if (envelope != null)
			FilePart.applyCharset(envelope, charset);
	}

	/**
	 * Does nothing when there is no envelope.
	 */
	public final void setBoundary(String s) {
		if (envelope != null)
			FilePart.updateBoundary(envelope, s);
	}

	public final String getTransactionId() {
		MmsPdu header = this.getEnvelopeHeader();
		if (header != null)
			return header.getTransactionId();
		return null;
	}

	public final void setTransactionId(String transactionId) {
		MmsPdu header = this.getEnvelopeHeader();
		if (header != null)
			header.setTransactionId(transactionId);
	}

	public final String getSubject() {
		MmsPdu header = this.getEnvelopeHeader();
		if (header != null)
			return header.subject;
		return null;
	}

	public final void setSubject(String subject) {
		MmsPdu header = this.getEnvelopeHeader();
		if (header != null)
			header.subject = subject;
	}

	/**
	 * Requires a non-null envelope; the subclasses check hasEnvelope before calling. The capacity
	 * grows only when the encoded PDU is larger than the current capacity. Content-Length is then
	 * set to the byte count, so a 1500-byte PDU gives "1500".
	 */
	protected final void encodeEnvelope() throws ProtocolException {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			envelope.writeTo(os);
			os.close();
			byte[] buffer = os.toByteArray();

			if (buffer.length > this.capacity()) {
				resize(buffer.length);
			}
			this.setBody(buffer);

			String length = Integer.toString(buffer.length);
			setHeader("Content-Length", length);

		} catch (IOException x) {
			throw new ProtocolException(x.getMessage());
		}
	}

	protected final void decodeEnvelope() throws ProtocolException {
		// A missing or empty body leaves the current envelope as it is.
		byte[] bypassed = getBody();
		if (bypassed != null && bypassed.length > 0) {
			try {
				ByteArrayInputStream is = new ByteArrayInputStream(bypassed);
				// The mark lets the stream rewind to the first byte after the two type bytes have
				// been inspected.
				is.mark(2);
				int header = is.read();
				// 0x8C: X-Mms-Message-Type field
				if (header != 140) {
					throw new ProtocolException(new StringBuffer().append("invalid flag(0x").append(
							HexFormat.toHex((byte) header)).append(") of message type").toString());
				}
				// The second byte is the message-type value. Known names pick a dedicated factory
				// class, and any other value falls back to a plain AbstractPduFactory.
				String type = MessageTypes.messageTypeName(is.read());
				if (type == "m-send-req") {
					envelope = new GenericPduFactory();
				} else if (type == "m-send-conf") {
					envelope = new SendConfFactory();
				} else if (type == "m-notification-ind") {
					envelope = new GenericMessage();
				} else if (type == "m-notifyresp-ind") {
					envelope = new NotifyRespIndFactory();
				} else if (type == "m-retrieve-conf") {
					envelope = new RetrieveConfFactory();
				} else if (type == "m-acknowledge-ind") {
					envelope = new AcknowledgeIndMessage();
				} else if (type == "m-delivery-ind") {
					envelope = new DeliveryIndMessage();
				} else
					envelope = new AbstractPduFactory();
				// Rewinds to the start, so the chosen factory parses the whole PDU, including the
				// two message-type bytes just read.
				is.reset();
				envelope.readFrom(is);
				is.close();

			} catch (IOException x) {
				throw new ProtocolException(x.getMessage());
			}
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// The envelope follows the superclass state, and readExternal restores it in that same
		// order.
		ObjectWriter.writeSerialized(out, envelope);
	}

	public void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		envelope = (AbstractPduFactory) SerialUtil.readSerialized(in);
	}

	public void dump(PrintWriter out) {
		super.dump(out);
		out.println("HTTPMM1Packet.dump : show envelope !");
		if (envelope != null) {
			out.println("HTTPMM1Packet.dump : show multipart !");
			envelope.dump(out);
		} else
			out.println("HTTPMM1Packet.dump : multipart is not available !");
	}
}
