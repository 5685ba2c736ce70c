/*
 * Holds the content and parts of a message body and adds two single-byte fields, a class flag and
 * a protocol id, that the SMPP codecs read and set. It converts the body to and from multipart
 * packets and PDU factories. SsmpOptionsHeader parts are skipped both when going out to a
 * multipart and when coming in from one, so protocol options stay inside the body. parse and write
 * handle the body as header lines followed by raw content or by boundary-separated parts. The two
 * byte fields are serialized after the superclass state.
 */
package com.zalrelia.i.ssmp;

import com.zalrelia.HexFormat;
import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.StringUtil;
import com.zalrelia.codec.TextCodec;
import com.zalrelia.codec.TransferEncoding;
import com.zalrelia.message.MessageBody;
import com.zalrelia.http.util.ContentTypes;
import com.zalrelia.http.packet.Multipart;
import com.zalrelia.multipart.FilePart;
import com.zalrelia.multipart.MultipartHeader;
import com.zalrelia.mms.pdu.AbstractPduFactory;
import com.zalrelia.mms.pdu.MultipartPdu;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.PrintWriter;

public final class SsmpMessageBody extends MessageBody {

	protected final MultipartHeader createHeader() {
		return new SsmpMultipartHeader();
	}
	public final byte getClassFlag() {
		return classFlag;
	}
	public final void setClassFlag(byte bit) {
		classFlag = bit;
	}
	public final byte getProtocolId() {
		return protocolId;
	}
	public final void setProtocolId(byte id) {
		protocolId = id;
	}
	/**
	 * The charset name picks the decoding: unicode goes through TextCodec, the named Chinese and
	 * UTF-8 sets go through Java's decoders, and us-ascii, octet and binary go through ISO-8859-1,
	 * which maps each byte to one character. Empty content, an empty or unknown charset, or a
	 * decoding error give null; the error's message is printed to standard output.
	 */
	public final String getTextMessage() {
		byte[] msgBuff;
		if ((msgBuff = getContent()) != null && msgBuff.length > 0)
			try {
				String charset;
				if ((charset = getCharset()) != null && charset.length() > 0)
					if (charset.equals("unicode")) {
						return TextCodec.decodeUnicode(msgBuff);
					} else if (charset.equals("gb2312")) {
						return new String(msgBuff, "gb2312");
					} else if (charset.equals("utf8")) {
						return new String(msgBuff, "utf8");
					} else if (charset.equals("big5")) {
						return new String(msgBuff, "big5");
					} else if (charset.equals("gbk")) {
						return new String(msgBuff, "gbk");
					} else if (charset.equals("us-ascii")
							|| charset.equals("octet")
							|| charset.equals("binary")) {
						return new String(msgBuff, "iso8859-1");
					}
			} catch (Exception ex) {
				System.out
						.println(new StringBuffer()
								.append("SSMPMessageBody.getTextMessage : ")
								.append(ex.getMessage()).toString());
			}
		return null;
	}
	public final MultipartHeader getMultipartHeader() {
		return getHeader();
	}
	/**
	 * The coding of the content is its charset name.
	 */
	public final String getCoding() {
		return getCharset();
	}
	public final void setEncoding(String charset) {
		setCharset(charset);
	}
	/**
	 * The header is copied, then every part except SsmpOptionsHeader parts is added in order to a
	 * new Multipart.
	 */
	public final FilePart toMultipart() {
		Multipart multPart = new Multipart();
		MultipartHeader multHeaders = multPart.getHeader();
		multHeaders.copyFrom(getHeader());
		for (int idx = 0; idx < getPartCount(); idx++) {
			FilePart innerMult = getPart(idx);
			if (innerMult instanceof SsmpOptionsHeader)
				continue;
			multPart.addPart(innerMult);
		}

		return multPart;
	}
	/**
	 * Incoming SsmpOptionsHeader parts are skipped, and the other parts are appended after those
	 * the body already holds.
	 */
	public final void copyFrom(FilePart multipart) {
		MultipartHeader headersParent = getHeader();
		headersParent.copyFrom(multipart.getHeader());
		for (int idx = 0; idx < multipart.getPartCount(); idx++) {
			FilePart innerMultipart = multipart.getPart(idx);
			if (innerMultipart instanceof SsmpOptionsHeader)
				continue;
			addPart(innerMultipart);
		}

	}
	/**
	 * Charset, name and content type go into the PDU header, each remaining part is converted, and
	 * the body content is set last.
	 */
	public final void writeTo(AbstractPduFactory msg) {
		MultipartHeader msgHeaders = msg.getHeader();
		msgHeaders.setCharset(getCharset());
		msgHeaders.setName(getName());
		msgHeaders.setContentType(getContentType());
		for (int idx = 0; idx < getPartCount(); idx++) {
			FilePart innerPart = getPart(idx);
			if (innerPart instanceof SsmpOptionsHeader)
				continue;
			MultipartPdu pduPart;
			// Parts that cannot be converted are dropped without notice.
			if ((pduPart = AbstractPduFactory.convert(innerPart)) != null)
				msg.addPart(pduPart);
		}

		byte msgBuff[] = getContent();
		msg.setContent(msgBuff);
	}
	/**
	 * Each non-null PDU part becomes a fresh FilePart, which is added to the body before copyInto
	 * fills it.
	 */
	public final void readFrom(AbstractPduFactory msg) {
		MultipartHeader headersParent = getHeader();
		headersParent.copyFrom(msg.getHeader());
		for (int idx = 0; idx < msg.getPartCount(); idx++) {
			MultipartPdu pduPart;
			if ((pduPart = (MultipartPdu) msg.getPart(idx)) != null) {
				FilePart subMultipart = new FilePart();
				addPart(subMultipart);
				AbstractPduFactory.copyInto(subMultipart, pduPart);
			}
		}

		byte msgBuff[] = msg.getContent();
		setContent(msgBuff);
	}
	/**
	 * Returns the first part whose Content-ID matches the header's start value; gives null when
	 * there is no header, no start value or no match.
	 */
	public final FilePart findPart() {
		MultipartHeader headersParent;
		if ((headersParent = getHeader()) == null)
			return null;
		String contentId;
		if ((contentId = headersParent.getStart()) != null
				&& contentId.length() > 0) {
			for (int idx = 0; idx < getPartCount(); idx++) {
				FilePart innerMultipart;
				if ((innerMultipart = getPart(idx)) == null)
					continue;
				String strTemporary;
				if ((strTemporary = innerMultipart.getContentId()) != null
						&& strTemporary.length() > 0
						&& StringUtil.isEqual(contentId, strTemporary, false))
					return innerMultipart;
			}
		} else {
			return null;
		}
		return null;
	}
	public final void parse(InputStream msgStream) throws IOException {
		MultipartHeader headersParent;
		if ((headersParent = getHeader()) == null)
			throw new IOException("fail to get message header");
		headersParent.readHeaders(msgStream);
		// A non-multipart body is read as the content. A multipart body is split on boundary
		// lines.
		if (!ContentTypes.isMultipart(getContentType())) {
			if (TransferEncoding.isBinaryTransfer(getTransferEncoding()))
				setContent(FilePart.readBinary(msgStream,
						headersParent));
			else
				setContent(FilePart.readEncoded(msgStream,
						headersParent));
		} else {
			String strBoundary;
			if ((strBoundary = getBoundary()) != null && strBoundary.length() > 0) {
				String strLine = null;
				// Lines that are not boundary lines, before the first part or between parts, are
				// skipped; the loop ends at the closing boundary or at the end of the stream.
				while ((strLine = SerialUtil.readLine(msgStream)) != null)
					if (strLine.equals(getCloseBoundaryLine()))
						break;
					else if (strLine.equals(getBoundaryLine())) {
						FilePart subMultipart = new FilePart();
						// Each part is given this body's boundary before it parses from the same
						// stream.
						subMultipart.setBoundary(getBoundary());
						subMultipart.parse(msgStream);
						addPart(subMultipart);
					}
			} else {
				throw new IOException("message boundary is null");
			}
		}
	}
	public final void write(OutputStream msgStream) throws IOException {
		MultipartHeader headersParent;
		if ((headersParent = getHeader()) == null)
			throw new IOException("fail to get message header");
		headersParent.writeHeaders(msgStream);
		if (!ContentTypes.isMultipart(getContentType())) {
			if (TransferEncoding.isBinaryTransfer(getTransferEncoding()))
				FilePart.writeBinary(msgStream, getContent());
			else
				FilePart.writeEncoded(msgStream, headersParent,
						getContent());
		} else {
			String strBoundary;
			if ((strBoundary = getBoundary()) != null && strBoundary.length() > 0) {
				// Every part is preceded by a boundary line and the closing boundary follows the
				// last one, so a body with no parts writes only the closing line.
				for (int idx = 0; idx < getPartCount(); idx++) {
					ObjectWriter.writeLine(msgStream, getBoundaryLine());
					FilePart subMultipart = getPart(idx);
					subMultipart.write(msgStream);
				}

				ObjectWriter.writeLine(msgStream, getCloseBoundaryLine());
			} else {
				throw new IOException("multipart boundary is null");
			}
		}
	}


	/**
	 * The two byte fields follow the superclass data, and readExternal must read them back in the
	 * same order.
	 */
	public final void writeExternal(ObjectOutput msgWriter)
			throws IOException {
		super.writeExternal(msgWriter);
		msgWriter.writeByte(classFlag);
		msgWriter.writeByte(protocolId);
	}

	public final void readExternal(ObjectInput msgReader)
			throws IOException {
		super.readExternal(msgReader);
		classFlag = msgReader.readByte();
		protocolId = msgReader.readByte();
	}
	public final void dump(PrintWriter msgPrintWriter) {
		dumpWithTitle("SSMPMessageBody", msgPrintWriter);
		msgPrintWriter.println(new StringBuffer().append("\tclassFlag = 0x")
				.append(HexFormat.toHex(classFlag)).toString());
		msgPrintWriter.println(new StringBuffer().append("\tprotocolID = 0x")
				.append(HexFormat.toHex(protocolId)).toString());
	}

	private byte classFlag;
	private byte protocolId;
}
