/*
 * Carries a SOAP envelope over HTTP, either as a plain text/xml body or as a multipart/related
 * body whose start part holds the envelope. To write, subclasses either put the envelope into a
 * start part with writeEnvelope and serialize this.multipart with writeMultipart, or write it as
 * the whole body with writeXmlBody. To read, they call readMultipart, getStartPart and
 * readEnvelope, or readXmlBody. getEnvelope makes the envelope lazily through createEnvelope, and
 * the record-field, fault, payload and charset accessors all share it. Serialization writes the
 * Packet fields, then the envelope, then the multipart.
 */
package com.zalrelia.http.soap;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.StringUtil;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.header.HeaderField;
import com.zalrelia.m.mm7.Fault;
import com.zalrelia.param.ParamEntry;
import com.zalrelia.m.mm7.Mm7Envelope;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.multipart.MultipartHeader;
import com.zalrelia.k.multipart.SoapMultipart;
import com.zalrelia.soap.BaseSoapMessage;
import com.zalrelia.soap.common.RecordFields;
import com.zalrelia.soap.common.SoapEnvelopeBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
    SOAP over HTTP packet, optionally carrying a MIME multipart body.
 */
public class SoapPacket extends Packet
{
	/**
	 * The whole MIME body when present. hasMultipart tests only this field, so a non-null value is
	 * what sends subclasses down the multipart path.
	 */
	private FilePart multipart = null;
	/**
	 * Cached result of createEnvelope. dump and serialization read the field directly, so neither
	 * creates an envelope.
	 */
	private SoapEnvelopeBase envelope = null;

	public SoapPacket()
	{
	}
	public SoapPacket(int method, int status)
	{
		super(method, status);
	}
	public SoapPacket(Packet that)
	{
		super(that);
	}
	
	public void finalize()
	{
		super.finalize();

		this.envelope = null;
		if (this.multipart != null) {
			this.multipart.clear();
			this.multipart = null;
		}
	}
	
	public final boolean hasMultipart() {
		if (this.multipart != null) return true;
		return false;
	}
	public final FilePart getMultipart() {
		return this.multipart;
	}
	public final void setMultipart(FilePart multipart) {
		this.multipart = multipart;
	}
	/**
	 * Moves every current part into a new part that copies the outer header, then leaves that new
	 * part as the only child of this.multipart. The parts are added to root before clear() is
	 * called on the outer multipart. Does nothing when there is no multipart.
	 */
	protected final void nestParts() {
		if (this.multipart == null) return;

		FilePart root = new FilePart();

		MultipartHeader header = root.getHeader();
		if (header != null) header.copyFrom(this.multipart.getHeader());

		for (int i = 0; i < this.multipart.getPartCount(); i++)
			root.addPart(this.multipart.getPart(i));

		this.multipart.clear();
		this.multipart.addPart(root);
	}
	/**
	 * Creates an empty SoapMultipart when none exists, so it can be called before or after
	 * addStartPart.
	 */
	protected final void setStart(String content_id) {
		if (this.multipart == null) this.multipart = new SoapMultipart();

		MultipartHeader header = this.multipart.getHeader();
		header.setStart(content_id);
	}
	
	/**
	 * Finds the attachments container: a multipart/mixed part, else a multipart/related part, else
	 * a new multipart/mixed holding every part except the given one, compared by identity. Returns
	 * null when this.multipart is absent or not a SoapMultipart.
	 */
	protected final FilePart extractRelated(FilePart part) {
		if (this.multipart instanceof SoapMultipart == false) return null;

		SoapMultipart multipart = (SoapMultipart) this.multipart;

		FilePart related = multipart.findPartByType("multipart/mixed");
		if (related == null) related = multipart.findPartByType("multipart/related");
		if (related == null) {
			related = new FilePart();
			for (int i = 0; i < multipart.getPartCount(); i++) {
				FilePart one = multipart.getPart(i);
				if (one != part) related.addPart(one);
			}
			related.setContentType("multipart/mixed");
		}
		
		return related;
	}
	/**
	 * Prefers findStartPart. When that finds none, it takes part 0 and, if that part isn't
	 * text/xml, the part found by type text/xml instead, which may be null. Example: parts [image,
	 * xml] yield the xml part; an empty or non-SoapMultipart multipart yields null.
	 */
	protected final FilePart getStartPart() {
		if (this.multipart instanceof SoapMultipart == false) return null;

		SoapMultipart multipart = (SoapMultipart) this.multipart;

		FilePart startPart = multipart.findStartPart();
		if (startPart == null) {
			if (multipart.getPartCount() > 0) {
				startPart = multipart.getPart(0);
			}

			if (startPart != null && !ContentTypes.isTextXml(
					startPart.getContentType())) {
				startPart = multipart.findPartByType("text/xml");
			}
		}

		return startPart;
	}
	/**
	 * Inserts at index 0, creating the multipart if needed, so the envelope part comes before all
	 * others.
	 */
	protected final void addStartPart(FilePart start) {
		if (this.multipart == null) this.multipart = new SoapMultipart();
		this.multipart.insertPart(0, start);
	}

	/**
	 * Writes the multipart as the packet body and copies its MIME
	 * header fields to the packet headers.
	 */
	protected final void writeMultipart() throws ProtocolException {
		// Needs a non-null multipart, which callers check first with hasMultipart; the content
		// type is always forced to multipart/related.
		this.multipart.setContentType("multipart/related");
		// The boundary is made now, so that the copied Content-Type carries it.
		this.multipart.getBoundary();

		MultipartHeader mpheader = this.multipart.getHeader();
		String[] names = {
			"Content-ID", "Content-Type", "Content-Transfer-Encoding",};

		int lengthOfHeaders = names.length;

		/**
			Content-Transfer-Encoding is not copied for a multipart content type.
		 */
		String type = this.multipart.getContentType();
		// Since the type was set to multipart/related just above, the loop below copies only
		// Content-ID and Content-Type.
		if (ContentTypes.isMultipart(type)) --lengthOfHeaders;

		for (int i = 0; i < lengthOfHeaders; i++) {
			HeaderField field = mpheader.buildHeader(names[i]);
			if (field.isValid() == false)
				throw new ProtocolException(
						"fail to build header(" + names[i] + ")");

			// The header value is everything after the colon, parameters included.
			String line = field.toHeaderString();
			// Example: a field printed as "Content-Type: multipart/related; boundary=b1" becomes
			// the header value "multipart/related; boundary=b1". Empty fields are skipped, and
			// invalid ones abort with a ProtocolException.
			if (field.isEmpty() == false)
				setHeader(field.getName(), line.substring(line.indexOf(':') + 1).trim());
		}

		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			this.multipart.writeBody(os);
			os.close();

			byte[] b = os.toByteArray();
			// The buffer is enlarged only when the body is longer than its capacity().
			if (b != null && b.length > capacity()) {
				this.resize(b.length);
			}

			this.setBody(b);
			// Content-Length counts the serialized bytes, so it matches the body set just before.
			this.setHeader("Content-Length", Integer.toString(b.length));

		} catch (IOException e) {
			throw new ProtocolException(e.getMessage());
		}
		this.setHeader("MIME-Version", "1.0");
	}
	/**
	 * Leaves this.multipart untouched when Content-Type is not multipart or the body is empty.
	 * Otherwise it replaces the field with a new SoapMultipart filled from the body.
	 */
	protected final void readMultipart() throws ProtocolException {
		String type = this.getHeader("Content-Type");
		if (ContentTypes.isMultipart(type) == false) return;

		byte[] body = this.getBody();
		if (body == null || body.length <= 0) {
			return;
		}
		
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(body);
			this.multipart = new SoapMultipart();

			MultipartHeader mpheader = this.multipart.getHeader();
			// copy the values of header entries into the multipart header
			for (Enumeration en = this.entries.elements();
					en.hasMoreElements(); ) {
				ParamEntry field = (ParamEntry) en.nextElement();
				if (field.getKind() == 1) {
					// Header entries of kind 1 are parsed into the multipart header before
					// readBody runs, so the packet's Content-Type and its parameters are already
					// in that header when the body is read.
					mpheader.parseHeader(field.encode());
				}
			}

			this.multipart.readBody(is);
			is.close();
		}
		catch (IOException e) {
			throw new ProtocolException(e.getMessage());
		}
	}
	/**
	 * Returns null here. getEnvelope calls it again on every access until it returns non-null, and
	 * until then the envelope-based methods below throw, do nothing, or return null or false.
	 */
	protected SoapEnvelopeBase createEnvelope() {
		return null;
	}
	public final SoapEnvelopeBase getEnvelope() {
		if (this.envelope == null) 
			this.envelope = this.createEnvelope();
		return this.envelope;
	}
	/**
	 * The record fields of the envelope, or null. The header accessors below serve HttpHeaders for
	 * HttpRequest and MessageWrapper: service name is the product id (getHost), routing the user
	 * agent; without a record the getters return null and the setters do nothing.
	 */
	protected final RecordFields getRecordFields() {
		SoapEnvelopeBase envelope = this.getEnvelope();
		return (envelope != null) ? envelope.getRecordFields() : null;
	}
	public final String getSourceAddress() {
		RecordFields record = getRecordFields();
		return (record != null) ? record.san : null;
	}
	public final void setSourceAddress(String value) {
		RecordFields record = getRecordFields();
		if (record != null) record.san = value;
	}
	public final String getEndUserAddress() {
		RecordFields record = getRecordFields();
		return (record != null) ? record.oa : null;
	}
	public final void setEndUserAddress(String value) {
		RecordFields record = getRecordFields();
		if (record != null) record.oa = value;
	}
	public final void setChargedPartyAddress(String value) {
		RecordFields record = getRecordFields();
		if (record != null) record.fa = value;
	}
	public final String getServiceId() {
		RecordFields record = getRecordFields();
		return (record != null) ? record.serviceId : null;
	}
	public final void setServiceId(String value) {
		RecordFields record = getRecordFields();
		if (record != null) record.serviceId = value;
	}
	public final String getServiceName() {
		RecordFields record = getRecordFields();
		return (record != null) ? record.productId : null;
	}
	public final void setServiceName(String value) {
		RecordFields record = getRecordFields();
		if (record != null) record.productId = value;
	}
	public final String getTransactionId() {
		RecordFields record = getRecordFields();
		return (record != null) ? record.linkId : null;
	}
	public final void setTransactionId(String value) {
		RecordFields record = getRecordFields();
		if (record != null) record.linkId = value;
	}
	public final String getRouting() {
		RecordFields record = getRecordFields();
		return (record != null) ? record.userAgent : null;
	}
	public final void setRouting(String value) {
		RecordFields record = getRecordFields();
		if (record != null) record.userAgent = value;
	}
	protected final void writeEnvelope(FilePart one) 
			throws ProtocolException {
		SoapEnvelopeBase envelope = this.getEnvelope();
		if (envelope == null) {
			throw new ProtocolException("envelope is null");
		}
		
		String charset = envelope.getEncoding();

		// The charset label is normalized by envelope kind: an Mm7Envelope turns "utf8" into
		// "utf-8", any other envelope turns "utf-8" into "utf8", and other values pass through
		// unchanged.
		if (envelope instanceof Mm7Envelope) {
			charset = StringUtil.matches(charset, "utf8", false) ? 
							"utf-8" : charset;
		} else {
			charset = StringUtil.matches(charset, "utf-8", false) ? 
							"utf8" : charset;
		}
		one.setCharset(charset);

		one.setContentType("text/xml");

		// An envelope that serializes to no bytes is treated as an error rather than written as an
		// empty part.
		byte[] xml = envelope.toBytes();
		if (xml == null || xml.length <= 0) {
			throw new ProtocolException("fail to get xml of envelope");
		}
		one.setBody(xml);
	}
	protected final void readEnvelope(FilePart one) 
			throws ProtocolException {
		// The type is checked first, so a non-XML part throws even when it is empty. An XML part
		// with no body returns without touching the envelope.
		String type = one.getContentType();
		if (ContentTypes.isTextXml(type) == false) {
			throw new ProtocolException("only support media(text/xml)");
		}

		byte[] xml = one.getBody();
		if (xml == null || xml.length <= 0) return;

		SoapEnvelopeBase envelope = this.getEnvelope();
		if (envelope == null) {
			throw new ProtocolException("envelope is null");
		}

		if (!envelope.fromBytes(xml)) {
			throw new ProtocolException("fail to set xml of envelope");
		}
	}
	protected final void writeXmlBody() throws ProtocolException {
		SoapEnvelopeBase envelope = this.getEnvelope();
		if (envelope == null) {
			throw new ProtocolException("envelope is null");
		}

		// Unlike writeEnvelope, the charset parameter carries the envelope encoding unchanged, for
		// example "text/xml; charset=utf8" when the encoding is utf8.
		this.setHeader("Content-Type", "text/xml; charset=" 
				+ envelope.getEncoding());

		byte[] xml = envelope.toBytes();
		if (xml == null || xml.length <= 0) {
			throw new ProtocolException("fail to get xml of envelope");
		}
		this.setHeader("Content-Length", Integer.toString(xml.length));
		this.setBody(xml);
	}
	/**
	 * Works like readEnvelope but on the packet itself: a wrong type throws, and an empty body
	 * leaves the envelope as it is.
	 */
	protected final void readXmlBody() 
			throws ProtocolException {
		String type = this.getHeader("Content-Type");
		if (ContentTypes.isTextXml(type) == false) {
			throw new ProtocolException("only support media(text/xml)");
		}

		byte[] xml = this.getBody();
		if (xml == null || xml.length <= 0) return;

		SoapEnvelopeBase envelope = this.getEnvelope();
		if (envelope == null) {
			throw new ProtocolException("envelope is null");
		}

		if (!envelope.fromBytes(xml)) {
			throw new ProtocolException("fail to set xml of envelope");
		}
	}

	/**
	 * Changes both the envelope encoding, which later writes use, and the multipart charset
	 * through FilePart.applyCharset. Each step is skipped when its target is absent.
	 */
	public final void setCharset(String charset) {
		SoapEnvelopeBase envelope = this.getEnvelope();
		if (envelope != null) envelope.setEncoding(charset);

		if (this.multipart != null) {
			FilePart.applyCharset(this.multipart, charset);
		}
	}
	/**
	 * Sets the transfer encoding of every part of the multipart that is not itself a multipart.
	 */
	public final void setEncoding(String encoding) {
		if (this.multipart != null) applyEncoding(this.multipart, encoding);
	}
	/**
	 * Visits parts depth-first. A multipart container keeps its own transfer encoding, but its
	 * children are still visited, so a nested attachment gets the encoding too.
	 */
	private static void applyEncoding(FilePart part, String encoding) {
		if (!ContentTypes.isMultipart(part.getContentType()))
			part.setTransferEncoding(encoding);
		for (int i = 0; i < part.getPartCount(); i++)
			applyEncoding(part.getPart(i), encoding);
	}
	public final void setMultipartSubtype(String subtype) {
		if (this.multipart != null) 
		{
			FilePart.applySubtype(this.multipart, subtype);
		}
	}
	
	public final boolean isFault() {
		SoapEnvelopeBase envelope = this.getEnvelope();
		if (envelope != null) {
			// Only a Fault body counts; any other body yields false.
			return (envelope.getBody() instanceof Fault);
		}
		return false;
	}
	/**
	 * Returns null when there is no envelope or when its body is not a Fault.
	 */
	public String getFaultString() {
		SoapEnvelopeBase envelope = this.getEnvelope();
		if (envelope != null) {
			BaseSoapMessage fault = envelope.getBody();
			return (fault instanceof Fault) ? ((Fault) fault).getFaultString() : (String) null;
		}
		return (String) null;
	}
	/**
	 * Returns the envelope body whatever its type, Fault or not; getPayload and getOperation rely
	 * on that.
	 */
	public final BaseSoapMessage getFault() {
		SoapEnvelopeBase envelope = this.getEnvelope();
		if (envelope != null) {
			return envelope.getBody();
		}
		return (BaseSoapMessage) null;
	}
	public final void setFault(BaseSoapMessage fault) {
		SoapEnvelopeBase envelope = this.getEnvelope();
		if (envelope != null) envelope.setBody(fault);
	}

	/**
	 * The SOAP body the envelope carries; getBody/setBody are the HTTP bytes.
	 */
	public final BaseSoapMessage getPayload() {
		return getFault();
	}
	public final void setPayload(BaseSoapMessage payload) {
		setFault(payload);
	}
	/**
	 * The operation: the element name of the body, e.g. "sendSms"; null without a body.
	 */
	public String getOperation() {
		BaseSoapMessage body = getFault();
		return (body != null) ? body.getName() : null;
	}
	public final String getCommandName() {
		return getOperation();
	}
	public final String getCharset() {
		SoapEnvelopeBase envelope = this.getEnvelope();
		return (envelope != null) ? envelope.getEncoding() : null;
	}
	
	/**
		Serialize implementation.
	 */
	public void writeExternal(ObjectOutput o) throws IOException
	{
		// The order is Packet fields, then envelope, then multipart. readExternal must read in the
		// same order, and subclasses append their own fields after these.
		super.writeExternal(o);
		ObjectWriter.writeObject(o, this.envelope);
		ObjectWriter.writeObject(o, this.multipart);
	}
	public void readExternal(ObjectInput i) throws IOException
	{
		super.readExternal(i);
		this.envelope = (SoapEnvelopeBase) 
			SerialUtil.readSerialized(i);
		this.multipart = (FilePart) SerialUtil.readSerialized(i);
	}
	
	public void dump(PrintWriter os)
	{
		super.dump(os);

		os.println("HTTPSOAPPacket.dump : show envelope !");
		// Uses the field rather than getEnvelope, so dumping never creates an envelope.
		if (this.envelope != null) this.envelope.dump(os);
		
		if (this.multipart != null) {
			os.println("HTTPSOAPPacket.dump : show multipart !");
			this.multipart.dump(os);
		} else {
			os.println("HTTPSOAPPacket.dump : multipart is not available !");
		}
	}
}
