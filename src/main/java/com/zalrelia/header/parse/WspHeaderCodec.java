/*
 * Reads and writes one header field at a time in a compact binary form, with a HeaderMap holding
 * the field's name, value and parameters in both directions. decodeHeader peeks at the first byte
 * to choose among a shift sequence, a numeric field code looked up in HeaderFieldTable, or a
 * textual name. It then hands the value bytes to a per-code reader in the wsp and wire.decode
 * packages. encodeHeader makes the same choice in reverse: a "Shift-Sequence" name becomes shift
 * bytes, a name with a known table index becomes its short-integer code followed by a value
 * written for that code, and any other name is written as raw strings. Both methods switch on the
 * same code numbers and reject the same list of codes as unsupported, and decoding needs an input
 * stream that supports mark and reset.
 */
package com.zalrelia.header.parse;

import com.zalrelia.IntParser;
import com.zalrelia.codec.Base64;
import com.zalrelia.header.HeaderMap;
import com.zalrelia.wsp.IntCodec;
import com.zalrelia.wsp.IntegerCodec;
import com.zalrelia.wsp.LengthCodec;
import com.zalrelia.wsp.QuotedString;
import com.zalrelia.wsp.NumberCodec;
import com.zalrelia.wsp.RawStringCodec;
import com.zalrelia.wsp.TextCodec;
import com.zalrelia.wsp.ValueStreamCodec;
import com.zalrelia.wsp.WspContentTypes;
import com.zalrelia.wsp.auth.AuthenticationCodec;
import com.zalrelia.wire.decode.ContentDispositionCodec;
import com.zalrelia.wire.decode.ContentTypeCodec;
import com.zalrelia.wire.decode.DelegatingHeaderCodec;
import com.zalrelia.wire.decode.IntegerOrTextCodec;
import com.zalrelia.wire.decode.LengthPrefixedAuthCodec;
import com.zalrelia.wire.decode.LengthPrefixedCodec;
import com.zalrelia.wire.decode.EndMarkerCheck;
import com.zalrelia.wire.decode.Md5Decoder;
import com.zalrelia.wire.decode.NullableHeaderEncoder;
import com.zalrelia.wire.decode.StringCodec;
import com.zalrelia.wire.decode.TextHeaderCodec;
import com.zalrelia.wire.decode.ValueDecoder;
import com.zalrelia.wire.decode.WarningHeaderCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds only static routines, and the one field is a name string that neither method changes, so
 * calls share no mutable state.
 */
public final class WspHeaderCodec {
	/**
	 * Name stored for shift sequences; encodeHeader compares it case-insensitively, so any
	 * capitalization of it is encoded as shift bytes rather than looked up in HeaderFieldTable.
	 */
	private static String shiftSequence = "Shift-Sequence";
	/**
	 * Consumes the bytes of one field from input and records the result on headermap; each branch
	 * returns once its value is read, and malformed or unsupported input raises IOException.
	 * Requires input.markSupported(), because of the one-byte look-aheads.
	 */
	public static void decodeHeader(InputStream input, HeaderMap headermap) throws IOException {
		// Peeks at the first byte without consuming it: mark(1) lets one byte be read before reset
		// rewinds, so the chosen branch sees the stream unchanged.
		input.mark(1);		
		int idx = input.read();
		input.reset();
		// A byte that CharChecks.isDeleteChar accepts, or one in 1..31, starts a shift sequence; 0
		// and the end-of-stream value -1 fail this test and go to the numeric or textual branch.
		if(CharChecks.isDeleteChar(idx) || (idx > 0 && idx <= 31))
		{
			headermap.setName(shiftSequence);
			int second = 0;
			input.mark(1);
			// This read consumes the byte: if it is a delete byte it stays consumed and the next
			// byte holds the shift code, otherwise reset puts it back so it is read below as the
			// code itself.
			if(!CharChecks.isDeleteChar(input.read()))
			{
				input.reset();
				// Reached only when the first byte was in 1..31, so the re-read byte, say 5,
				// passes and is stored as the text "5".
				if ((second = input.read()) <= 0 || second > 31)
					throw new IOException("invalid short cut shift delimiter(" + second + ")");
				
				headermap.setValue(Integer.toString(second));
			}
			else
			{
				// After a delete byte, any following byte is accepted as the shift code; only end
				// of stream is rejected.
				if((second = input.read()) == -1)
				{
					throw new IOException("unexpected end of stream");
				}
				// read() returns 0..255 here, so the mask leaves a value such as 200 unchanged and
				// it is stored as "200".
				headermap.setValue(Integer.toString((second&0xFF)));
			}
		}
		else
		{
			input.mark(1);
			int field_idx = input.read();
			input.reset();
			
			// The byte is only peeked here; readShortInteger then consumes and decodes it into the
			// table index used by the switch.
			if(NumberCodec.isShortInteger(field_idx))
			{
				field_idx = NumberCodec.readShortInteger(input);
				String field_name = HeaderFieldTable.nameOf(field_idx);
				// A code with no name in HeaderFieldTable is rejected before any value bytes are
				// read, which leaves the stream just after the code.
				if(field_name==null||(field_name.length() <=  0))
					throw new IOException("invalid wellknown filed name(" + field_idx + ")");
				headermap.setName(field_name);
				// Holds the single peeked byte in the cases whose value may be a one-byte token.
				int acceptVal;
				switch(field_idx)
				{
				// These codes have table names but no value reader, so decoding stops with an
				// error; encodeHeader rejects the same list.
				case 0:
				case 1:
				case 2:
				case 12:
				case 16:
				case 31:
				case 34:
				case 35:
				case 37:
				case 54:
				case 55:
				case 56:
				case 57:
				case 58:
				case 59:
				case 60:
				case 61:
				case 62:
				case 65:
				case 66:
				case 67:
				case 68:
				case 71:
					throw new IOException("fileld name(" + field_idx + ") not supproted");
				// Content-Type parsing is left entirely to ContentTypeCodec, which sets the value
				// on headermap itself.
				case 3:
					ContentTypeCodec.decodeContentType(input,headermap);	
					return;
				case 4:
					// Byte 128 or 129 is a token for "None" or "Bytes" and stays consumed; any
					// other byte is put back and read as the start of a raw string.
					input.mark(1);
					acceptVal = input.read();
					if(acceptVal==128||acceptVal==129)
					{
						headermap.setValue(acceptVal==128?"None":"Bytes");
						return;
					}
					else
					{
						input.reset();
						headermap.setValue(RawStringCodec.readRawString(input));
						return;
					}
				case 5:
					headermap.setValue(Integer.toString(IntegerCodec.readInteger(input)));
					return;
				case 6:
					// The value is one short integer, stored as decimal text.
					headermap.setValue(Integer.toString(NumberCodec.readShortInteger(input)));
					return;
				case 7:
					LengthPrefixedCodec.decodeLengthPrefixed(input, headermap);
					return;
				case 8:
				// Codes 8 and 9 share one reader: byte 128 means "Close", and anything else is
				// rewound and read as a raw string.
				case 9:
					input.mark(1);
					acceptVal = input.read();
					if(acceptVal==128)
					{
						headermap.setValue("Close");
						return;
					}
					else
					{
						input.reset();
						headermap.setValue(RawStringCodec.readRawString(input));
						return;
					}
				case 10:
					throw new IOException("Content-Base has been deprecated");
				case 11:
					// Bytes 128, 129 and 130 map to "GZip", "Compress" and "Deflate", the exact
					// spellings encodeHeader tests for; other bytes are rewound and read as a raw
					// string.
					input.mark(1);
					acceptVal = input.read();
					switch(acceptVal)
					{
					case 128:
						headermap.setValue("GZip");
						return;
					case 129:
						headermap.setValue("Compress");
						return;
					case 130:
						headermap.setValue("Deflate");
						return;
					default:
						input.reset();
						headermap.setValue(RawStringCodec.readRawString(input));
						return;
					}
				case 13:
					headermap.setValue(Integer.toString(IntegerCodec.readInteger(input)));
					return;
				case 14:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 15:
					Md5Decoder.readMd5(input, headermap);
					return;
				case 17:
					ValueDecoder.readValue(input, headermap);
					return;
				case 18:
					headermap.setValue(Integer.toString(IntCodec.readInt(input)));
					return;
				case 19:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 20:
					headermap.setValue(Integer.toString(IntCodec.readInt(input)));
					return;
				case 21:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 22:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 23:
					headermap.setValue(Integer.toString(IntCodec.readInt(input)));
					return;
				case 24:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 25:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 26:
					IntegerOrTextCodec.decodeIntegerOrText(input, headermap);
					return;
				case 27:
					headermap.setValue(Integer.toString(IntCodec.readInt(input)));
					return;
				case 28:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 29:
					headermap.setValue(Integer.toString(IntCodec.readInt(input)));
					return;
				case 30:
					headermap.setValue(Integer.toString(IntegerCodec.readInteger(input)));
					return;
				case 32:
					LengthPrefixedAuthCodec.decodeLengthPrefixedAuth(input, headermap);
					return;
				case 33:
					LengthPrefixedCodec.decodeLengthPrefixed(input, headermap);
					return;
				case 36:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 38:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 39:
					input.mark(1);
					// Only byte 128, meaning "Chunked", is a token here; a first byte such as 'x'
					// is rewound and becomes part of the raw string.
					acceptVal = input.read();
					if(acceptVal!=128)
					{						
						input.reset();
						headermap.setValue(RawStringCodec.readRawString(input));
						return;
					}
					else
					{
						headermap.setValue("Chunked");
						return;
					}
				case 40:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 41:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 42:
					headermap.setValue(StringCodec.readString(input));
					return;
				case 43:
					TextHeaderCodec.decodeTextHeader(input,headermap);
					return;
				case 44:
					WarningHeaderCodec.decodeWarning(input, headermap);
					return;
				case 45:
					LengthPrefixedAuthCodec.decodeLengthPrefixedAuth(input, headermap);
					return;
				case 46:
					ContentDispositionCodec.decodeContentDisposition(input, headermap);
					return;
				case 47:
					DelegatingHeaderCodec.decodeDelegate(input, headermap);
					return;
				case 48:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 49:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 50:
					input.mark(1);
					acceptVal = input.read();
					// 128 carries no value
					if(acceptVal!=128)
					{
						// Rewinding is needed so IntegerOrTextCodec starts from the first value
						// byte and not the one after it.
						input.reset();
						IntegerOrTextCodec.decodeIntegerOrText(input, headermap);
					}
					return;
				case 51:
					headermap.setValue(Integer.toString(IntegerCodec.readInteger(input)));
					return;
				case 52:
					headermap.setValue(Integer.toString(NumberCodec.readShortInteger(input)));
					return;
				case 53:
					TextHeaderCodec.decodeTextHeader(input, headermap);
					return;
				case 63:
					headermap.setValue(Integer.toString(IntCodec.readInt(input)));
					return;
				case 64:
					headermap.setValue(QuotedString.readQuotedString(input));
					return;
				case 69:
					ContentDispositionCodec.decodeContentDisposition(input, headermap);
					return;
				case 70:
					// Code 70 carries one byte that must be the end marker; field_idx is reused to
					// hold it for the error message, and no value is set on headermap.
					if(!EndMarkerCheck.isEndMarker(field_idx=input.read()))
						throw new IOException("invalid close subordinate value(" + field_idx + ")");
					return;
				// Every code from 0 to 71 has a case above, so only a table code outside that
				// range lands here.
				default:
					throw new IOException("invalid wellknown field name(" + field_idx + ")");
				}
			}
			else
			{
				// A first byte that is neither a delete byte, a short shift code nor a numeric
				// code starts a textual name, which HeaderFieldReader reads together with its value.
				HeaderFieldReader.readHeaderField(input, headermap);
			}
		}		
	}

	/**
	 * Writes headermap as one field in the layout decodeHeader reads, name or code first and then
	 * the value; unsupported names or values raise IOException, possibly after bytes were already
	 * written to output.
	 */
	public static void encodeHeader(OutputStream output, HeaderMap headermap) throws IOException {
		String tmpHeade;
		// A null name fails the shift-sequence test and continues to the table lookup.
		if(!((tmpHeade = headermap.getName())!= null && tmpHeade.equalsIgnoreCase(shiftSequence)))
		{
			int nameCodeIdx;
			// A name without a known index is written as a raw-string name followed by the value,
			// with no code byte.
			if(!HeaderFieldTable.isKnownIndex((nameCodeIdx = HeaderFieldTable.indexOf(headermap.getName()))))
			{
				RawStringCodec.writeRawString(output, headermap.getName());
				ValueStreamCodec.writeValue(output,headermap.getValue());
			}
			else
			{
				if(HeaderFieldTable.isKnownIndex((nameCodeIdx=HeaderFieldTable.indexOf(headermap.getName()))))
				{
					// The code is written before the switch, so the rejecting cases below leave it
					// on output before they throw.
					NumberCodec.writeShortInteger(output, nameCodeIdx);
						
					switch(nameCodeIdx)
					{
					case 0:
					case 1:
					case 2:
					case 12:
					case 16:
					case 31:
					case 34:
					case 35:
					case 37:
					case 54:
					case 55:
					case 56:
					case 57:
					case 58:
					case 59:
					case 60:
					case 61:
					case 62:
					case 65:
					case 66:
					case 67:
					case 68:
					case 71:
						throw new IOException("fileld name("  + nameCodeIdx + ") not supproted");							
					case 3:
						{
							String token = headermap.getValue();
							int typeCode = -1;
							// The code from WspContentTypes picks one of three forms: 0 writes
							// byte 128 alone, a negative code writes the token as text, and a
							// positive code, for example 5, is written with IntegerCodec into a
							// buffer whose length goes out first.
							if(WspContentTypes.getContentTypeCode(token) <= 0)
							{
								if((typeCode = WspContentTypes.getContentTypeCode(token)) == 0)
								{
									output.write(128);
									return;
								}
								else if(typeCode > 0)
								{
									NumberCodec.writeShortInteger(output, typeCode);
									return;
								}
								else
								{
									TextCodec.writeText(output, token);
									// break leaves the switch, and since nothing follows it the
									// method returns, just as with return.
									break;
								}								
							}						
							else
							{
								if((typeCode = WspContentTypes.getContentTypeCode(token)) < 0)
								{
									ValueStreamCodec.writeValue(output, token);
									break;
								}
								else
								{
									// value is sent length-prefixed
									ByteArrayOutputStream tmp = new ByteArrayOutputStream();
									// On this path the earlier call returned a positive code, so
									// the else branch writes it; the buffer exists only to learn
									// the encoded length before writing.
									if((typeCode = WspContentTypes.getContentTypeCode(token)) <= 0)
									{
										tmp.write(128);																		
									}
									else
									{
										IntegerCodec.writeInteger(tmp, typeCode);						
									}
								
									tmp.close();
									byte[] tmpByte = tmp.toByteArray();
									LengthCodec.writeLength(output, tmpByte.length);
									output.write(tmpByte);								
									return;
								}
							}
						}
					case 4:
						{
							int value  = -1;
							String token = null;
							// A null or empty value is written as 128, the same byte as "None", so
							// decodeHeader reads it back as "None"; "None" and "Bytes" match in
							// any case, and anything else goes out as a raw string.
							if(!((token = headermap.getValue())!=null&&(token.length() > 0)))
							{
								value = 128;
							}
							else
							{
								if(token.equalsIgnoreCase("None"))
								{
									value = 128;
								}
								else if(token.equalsIgnoreCase("Bytes"))
								{
									value = 129;
								}
							}
							if(value!=-1)
							{
								output.write(value);
								break;
							}
							else
							{
								RawStringCodec.writeRawString(output, headermap.getValue());
								return;
							}
						}
					case 5:
						IntegerCodec.writeInteger(output, IntParser.parse(headermap.getValue()));
						return;
					case 6:
						NumberCodec.writeShortInteger(output, IntParser.parse(headermap.getValue()));
						return;
					case 7:
						LengthPrefixedCodec.encodeLengthPrefixed(output, headermap);
						return;
					case 8:
						// decodeHeader reads code 8 like 9, but encoding refuses it, so such a
						// field cannot be written back.
						throw new IOException("Cache-Control has been deprecated");
					case 9:
						{
							String token;
							// A null or empty value, or "Close" in any case, becomes byte 128,
							// which decodeHeader turns into "Close"; other values go out as raw
							// strings.
							if((token = headermap.getValue()) != null && token.length() > 0 && !token.equalsIgnoreCase("Close"))
							{
								RawStringCodec.writeRawString(output, token);
								return;
							}
							output.write(128);
							break;
						}
					case 10:
						throw new IOException("Content-Base has been deprecated");
					case 11:
						{
							String contentEncodeValue;
							int acceptVal = -1;
							if((contentEncodeValue = headermap.getValue())!=null && contentEncodeValue.length() > 0)
							{
								// Matching here is case-sensitive, unlike codes 4 and 9: "GZip"
								// gives 128, but "gzip" is written as a raw string.
								if(contentEncodeValue.equals("GZip"))
								{
									acceptVal = 128;
								}
								else if(contentEncodeValue.equals("Compress"))
								{
									acceptVal=  129;
								}
								else if(contentEncodeValue.equals("Deflate"))
								{
									acceptVal = 130;
								}
							}
							if(acceptVal!=-1)
							{
								output.write(acceptVal);
								break;
							}
							else
							{
								RawStringCodec.writeRawString(output,headermap.getValue());
								return;
							}
						}
					case 13:
						IntegerCodec.writeInteger(output, IntParser.parse(headermap.getValue()));
						return;
					case 14:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 15:
						{
							byte[] md5;
							// The value is Base64 text that must decode to exactly 16 bytes,
							// written as length 16 followed by the bytes; a null result or any
							// other length throws after the code byte is already out.
							if((md5 = Base64.decode(headermap.getValue())) != null && md5.length == 16)
							{
								LengthCodec.writeLength(output, md5.length);
								output.write(md5);
								return;
							}
							throw new IOException("invalid MD5 bytes");
						}
					case 17:
						ValueDecoder.writeValue(output, headermap);
						return;
					case 18:
						IntCodec.writeInt(output, IntParser.parse(headermap.getValue()));
						return;
					case 19:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 20:
						IntCodec.writeInt(output, IntParser.parse(headermap.getValue()));
						return;
					case 21:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 22:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 23:
						IntCodec.writeInt(output, IntParser.parse(headermap.getValue()));
						return;
					case 24:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 25:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 26:
						IntegerOrTextCodec.encodeIntegerOrText(output, headermap);
						return;
					case 27:
						IntCodec.writeInt(output, IntParser.parse(headermap.getValue()));
						return;
					case 28:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 29:
						IntCodec.writeInt(output, IntParser.parse(headermap.getValue()));
						return;
					case 30:
						IntegerCodec.writeInteger(output, IntParser.parse(headermap.getValue()));
						return;
					case 32:
						{
							// The authentication value is first encoded into a buffer so its byte
							// count can be written as a length prefix ahead of it; code 45 does
							// the same.
							ByteArrayOutputStream bt = new ByteArrayOutputStream();
							AuthenticationCodec.encodeAuthentication(bt, headermap);
							bt.close();
							byte[] tmpByte = bt.toByteArray();
							LengthCodec.writeLength(output, tmpByte.length);
							output.write(tmpByte);
							return;
						}
					case 33:
						LengthPrefixedCodec.encodeLengthPrefixed(output, headermap);
						return;
					case 36:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 38:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 39:
						{
							String token;
							if((token = headermap.getValue()) != null && token.equalsIgnoreCase("Chunked"))
							{
								output.write(128);
								break;
							}
							RawStringCodec.writeRawString(output, token);
							return;
						}
					case 40:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 41:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 42:
						StringCodec.writeString(output, headermap.getValue());
						return;
					case 43:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 44:
						{
							int warnCode = IntParser.parse(headermap.getValue());
							// With neither Warn-Agent nor Warn-Text present, the warning is just
							// its short-integer code; otherwise the code, agent and text are
							// buffered and sent behind their total length.
							if(!headermap.hasParameter("Warn-Agent") && !headermap.hasParameter("Warn-Text"))
							{
								NumberCodec.writeShortInteger(output, warnCode);
								return;
							}
							ByteArrayOutputStream bt = new ByteArrayOutputStream();
							NumberCodec.writeShortInteger(bt, warnCode);
							ValueStreamCodec.writeValue(bt, headermap.getParameter("Warn-Agent"));
							ValueStreamCodec.writeValue(bt, headermap.getParameter("Warn-Text"));
							bt.close();
							byte[] tmpByte = bt.toByteArray();
							LengthCodec.writeLength(output, tmpByte.length);
							output.write(tmpByte);
							break;
						}
					case 45:
						{
							ByteArrayOutputStream bt = new ByteArrayOutputStream();
							AuthenticationCodec.encodeAuthentication(bt, headermap);
							bt.close();
							byte[] tmpByte = bt.toByteArray();
							LengthCodec.writeLength(output, tmpByte.length);
							output.write(tmpByte);
							return;
						}
					case 46:
						ContentDispositionCodec.encodeContentDisposition(output, headermap);
						return;
					case 47:
						IntegerOrTextCodec.encodeIntegerOrText(output, headermap);
						return;
					case 48:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 49:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 50:
						NullableHeaderEncoder.encodeNullable(output, headermap);
						return;
					case 51:
						IntegerCodec.writeInteger(output, IntParser.parse(headermap.getValue()));
						return;
					case 52:
						NumberCodec.writeShortInteger(output, IntParser.parse(headermap.getValue()));
						return;
					case 53:
						ValueStreamCodec.writeValue(output, headermap.getValue());
						return;
					case 63:
						IntCodec.writeInt(output, IntParser.parse(headermap.getValue()));
						return;
					case 64:
						QuotedString.writeQuotedString(output, headermap.getValue());
						return;
					case 69:
						ContentDispositionCodec.encodeContentDisposition(output, headermap);
						return;
					case 70:
						// Code 70 writes byte 128 after confirming that EndMarkerCheck accepts it,
						// the same test decodeHeader applies to this code's value byte.
						if(!EndMarkerCheck.isEndMarker(128))
							throw new IOException("invalid close subordinate value(" + 128 + ")");
						output.write(128);
						return;
					default:
						throw new IOException("invalid wellknown field name(" + nameCodeIdx + ")");						
					}
				}
				else
				{
					throw new IOException("header(" + headermap.getName() + ") not supported");
				}
			}		
		}
		else
		{
			// shift code 1..31 is written alone, any other one after 0x7F
			int shiftCode = IntParser.parse(headermap.getValue());
			// For example, 40 becomes bytes 127 and 40; OutputStream.write keeps only the low
			// eight bits, so 300 is sent as 127 followed by 44.
			if(shiftCode <= 0 || shiftCode > 31)
			{
				output.write(127);
				output.write(shiftCode);
				return;
			}
			if(shiftCode <= 0 || shiftCode > 31)
				throw new IOException("invalid short cut shift delimiter(" + shiftCode + ")");
			// A value of 7 is sent as the single byte 7, which decodeHeader recognizes as a shift
			// code by its range alone.
			output.write(shiftCode);
		}
	}
}
