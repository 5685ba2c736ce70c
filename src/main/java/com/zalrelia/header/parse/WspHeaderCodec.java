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
 * Reads and writes one header at a time. Known field names travel as a numeric code from
 * HeaderFieldTable, other names as a raw string. Values use a per-field encoding in which single
 * bytes from 128 up stand for fixed words (for field 11, 128 is "GZip", 129 "Compress", 130
 * "Deflate").
 */
public final class WspHeaderCodec {
	private static String shiftSequence = "Shift-Sequence";
	/**
	 * The stream must support mark/reset. Each peek marks with a read limit of 1, reads one byte
	 * and resets. The name is set on headermap before the value is decoded, so after an exception
	 * the map may hold a name with no value.
	 */
	public static void decodeHeader(InputStream inputstream, HeaderMap headermap) throws IOException {
		inputstream.mark(1);		
		int idx = inputstream.read();
		inputstream.reset();
		if(CharChecks.isDeleteChar(idx) || (idx > 0 && idx <= 31))
		{
			headermap.setName(shiftSequence);
			int second = 0;
			inputstream.mark(1);
			if(!CharChecks.isDeleteChar(inputstream.read()))
			{
				inputstream.reset();
				// The short form accepts only 1..31. A zero, end of stream (-1) or a value above
				// 31 is rejected.
				if ((second = inputstream.read()) <= 0 || second > 31)
					throw new IOException("invalid short cut shift delimiter(" + second + ")");
				
				headermap.setValue(Integer.toString(second));
			}
			else
			{
				// The delete byte has just been consumed. The byte after it is the shift code and
				// may be any value 0..255; end of stream is rejected before it is stored.
				if((second = inputstream.read()) == -1)
				{
					throw new IOException("unexpected end of stream");
				}
				headermap.setValue(Integer.toString((second&0xFF)));
			}
		}
		else
		{
			inputstream.mark(1);
			int field_idx = inputstream.read();
			inputstream.reset();
			
			// The first byte is only peeked, so that readNumericCode or HeaderFieldReader reads
			// the field from its first byte.
			if(NumberCodec.isShortInteger(field_idx))
			{
				field_idx = NumberCodec.readShortInteger(inputstream);
				String field_name = HeaderFieldTable.nameOf(field_idx);
				// An unknown code is rejected before setName, so headermap keeps no name for it.
				if(field_name==null||(field_name.length() <=  0))
					throw new IOException("invalid wellknown filed name(" + field_idx + ")");
				headermap.setName(field_name);
				int acceptVal;
				// The unsupported indices listed here must match the list in encodeHeader, or a
				// header could be written that cannot be read back.
				switch(field_idx)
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
					throw new IOException("fileld name(" + field_idx + ") not supproted");
				case 3:
					ContentTypeCodec.decodeContentType(inputstream,headermap);	
					return;
				case 4:
					// The token byte is consumed only when it matches. Otherwise reset puts it
					// back, so the raw string is read from its own first byte.
					inputstream.mark(1);
					acceptVal = inputstream.read();
					if(acceptVal==128||acceptVal==129)
					{
						headermap.setValue(acceptVal==128?"None":"Bytes");
						return;
					}
					else
					{
						inputstream.reset();
						headermap.setValue(RawStringCodec.readRawString(inputstream));
						return;
					}
				case 5:
					headermap.setValue(Integer.toString(IntegerCodec.readInteger(inputstream)));
					return;
				case 6:
					headermap.setValue(Integer.toString(NumberCodec.readShortInteger(inputstream)));
					return;
				case 7:
					LengthPrefixedCodec.decodeLengthPrefixed(inputstream, headermap);
					return;
				case 8:
				case 9:
					inputstream.mark(1);
					acceptVal = inputstream.read();
					if(acceptVal==128)
					{
						headermap.setValue("Close");
						return;
					}
					else
					{
						inputstream.reset();
						headermap.setValue(RawStringCodec.readRawString(inputstream));
						return;
					}
				case 10:
					throw new IOException("Content-Base has been deprecated");
				case 11:
					inputstream.mark(1);
					acceptVal = inputstream.read();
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
						inputstream.reset();
						headermap.setValue(RawStringCodec.readRawString(inputstream));
						return;
					}
				case 13:
					headermap.setValue(Integer.toString(IntegerCodec.readInteger(inputstream)));
					return;
				case 14:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 15:
					Md5Decoder.readMd5(inputstream, headermap);
					return;
				case 17:
					ValueDecoder.readValue(inputstream, headermap);
					return;
				case 18:
					headermap.setValue(Integer.toString(IntCodec.readInt(inputstream)));
					return;
				case 19:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 20:
					headermap.setValue(Integer.toString(IntCodec.readInt(inputstream)));
					return;
				case 21:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 22:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 23:
					headermap.setValue(Integer.toString(IntCodec.readInt(inputstream)));
					return;
				case 24:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 25:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 26:
					IntegerOrTextCodec.decodeIntegerOrText(inputstream, headermap);
					return;
				case 27:
					headermap.setValue(Integer.toString(IntCodec.readInt(inputstream)));
					return;
				case 28:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 29:
					headermap.setValue(Integer.toString(IntCodec.readInt(inputstream)));
					return;
				case 30:
					headermap.setValue(Integer.toString(IntegerCodec.readInteger(inputstream)));
					return;
				case 32:
					LengthPrefixedAuthCodec.decodeLengthPrefixedAuth(inputstream, headermap);
					return;
				case 33:
					LengthPrefixedCodec.decodeLengthPrefixed(inputstream, headermap);
					return;
				case 36:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 38:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 39:
					inputstream.mark(1);
					acceptVal = inputstream.read();
					if(acceptVal!=128)
					{						
						inputstream.reset();
						headermap.setValue(RawStringCodec.readRawString(inputstream));
						return;
					}
					else
					{
						headermap.setValue("Chunked");
						return;
					}
				case 40:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 41:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 42:
					headermap.setValue(StringCodec.readString(inputstream));
					return;
				case 43:
					TextHeaderCodec.decodeTextHeader(inputstream,headermap);
					return;
				case 44:
					WarningHeaderCodec.decodeWarning(inputstream, headermap);
					return;
				case 45:
					LengthPrefixedAuthCodec.decodeLengthPrefixedAuth(inputstream, headermap);
					return;
				case 46:
					ContentDispositionCodec.decodeContentDisposition(inputstream, headermap);
					return;
				case 47:
					DelegatingHeaderCodec.decodeDelegate(inputstream, headermap);
					return;
				case 48:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 49:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 50:
					inputstream.mark(1);
					acceptVal = inputstream.read();
					// 128 carries no value
					if(acceptVal!=128)
					{
						inputstream.reset();
						IntegerOrTextCodec.decodeIntegerOrText(inputstream, headermap);
					}
					return;
				case 51:
					headermap.setValue(Integer.toString(IntegerCodec.readInteger(inputstream)));
					return;
				case 52:
					headermap.setValue(Integer.toString(NumberCodec.readShortInteger(inputstream)));
					return;
				case 53:
					TextHeaderCodec.decodeTextHeader(inputstream, headermap);
					return;
				case 63:
					headermap.setValue(Integer.toString(IntCodec.readInt(inputstream)));
					return;
				case 64:
					headermap.setValue(QuotedString.readQuotedString(inputstream));
					return;
				case 69:
					ContentDispositionCodec.decodeContentDisposition(inputstream, headermap);
					return;
				case 70:
					// This single byte is the whole value; field_idx is reused to hold it for the
					// message.
					if(!EndMarkerCheck.isEndMarker(field_idx=inputstream.read()))
						throw new IOException("invalid close subordinate value(" + field_idx + ")");
					return;
				default:
					throw new IOException("invalid wellknown field name(" + field_idx + ")");
				}
			}
			else
			{
				// A first byte that is neither a delete byte, a short shift code nor a numeric
				// code starts a textual name, which HeaderFieldReader reads together with its value.
				HeaderFieldReader.readHeaderField(inputstream, headermap);
			}
		}		
	}

	public static void encodeHeader(OutputStream outputstream, HeaderMap headermap) throws IOException {
		String tmpHeade;
		// The name is compared without regard to case, so "shift-sequence" also takes the shift
		// path.
		if(!((tmpHeade = headermap.getName())!= null && tmpHeade.equalsIgnoreCase(shiftSequence)))
		{
			int nameCodeIdx;
			if(!HeaderFieldTable.isKnownIndex((nameCodeIdx = HeaderFieldTable.indexOf(headermap.getName()))))
			{
				RawStringCodec.writeRawString(outputstream, headermap.getName());
				ValueStreamCodec.writeValue(outputstream,headermap.getValue());
			}
			else
			{
				if(HeaderFieldTable.isKnownIndex((nameCodeIdx=HeaderFieldTable.indexOf(headermap.getName()))))
				{
					// The name code is on the stream before the value is checked. When a value or
					// an unsupported index throws, the name code has already been written, so
					// callers should discard the output.
					NumberCodec.writeShortInteger(outputstream, nameCodeIdx);
						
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
							// Effective outcomes: index 0 is sent as the single byte 128, a
							// negative index (an unknown token) as text, and a positive index as a
							// length-prefixed integer.
							if(WspContentTypes.getContentTypeCode(token) <= 0)
							{
								if((typeCode = WspContentTypes.getContentTypeCode(token)) == 0)
								{
									outputstream.write(128);
									return;
								}
								else if(typeCode > 0)
								{
									NumberCodec.writeShortInteger(outputstream, typeCode);
									return;
								}
								else
								{
									TextCodec.writeText(outputstream, token);
									// break leaves the switch and nothing more is written after
									// it, the same as return.
									break;
								}								
							}						
							else
							{
								if((typeCode = WspContentTypes.getContentTypeCode(token)) < 0)
								{
									ValueStreamCodec.writeValue(outputstream, token);
									break;
								}
								else
								{
									// value is sent length-prefixed
									ByteArrayOutputStream tmp = new ByteArrayOutputStream();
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
									LengthCodec.writeLength(outputstream, tmpByte.length);
									outputstream.write(tmpByte);								
									return;
								}
							}
						}
					case 4:
						{
							int value  = -1;
							String token = null;
							// A null or empty value is written as 128, the same as "None". "None"
							// and "Bytes" match in any case, so "bytes" decodes back as "Bytes".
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
								outputstream.write(value);
								break;
							}
							else
							{
								RawStringCodec.writeRawString(outputstream, headermap.getValue());
								return;
							}
						}
					case 5:
						IntegerCodec.writeInteger(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 6:
						NumberCodec.writeShortInteger(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 7:
						LengthPrefixedCodec.encodeLengthPrefixed(outputstream, headermap);
						return;
					case 8:
						throw new IOException("Cache-Control has been deprecated");
					case 9:
						{
							String token;
							// A null, empty or "Close" value (in any case) becomes the byte 128,
							// which decodes as "Close".
							if((token = headermap.getValue()) != null && token.length() > 0 && !token.equalsIgnoreCase("Close"))
							{
								RawStringCodec.writeRawString(outputstream, token);
								return;
							}
							outputstream.write(128);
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
								// Matching here is case-sensitive, so "gzip" goes out as a raw
								// string and not as 128.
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
								outputstream.write(acceptVal);
								break;
							}
							else
							{
								RawStringCodec.writeRawString(outputstream,headermap.getValue());
								return;
							}
						}
					case 13:
						IntegerCodec.writeInteger(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 14:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 15:
						{
							byte[] md5;
							// The value must be Base64 that decodes to exactly 16 bytes. It is
							// sent as a length of 16 followed by those bytes.
							if((md5 = Base64.decode(headermap.getValue())) != null && md5.length == 16)
							{
								LengthCodec.writeLength(outputstream, md5.length);
								outputstream.write(md5);
								return;
							}
							throw new IOException("invalid MD5 bytes");
						}
					case 17:
						ValueDecoder.writeValue(outputstream, headermap);
						return;
					case 18:
						IntCodec.writeInt(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 19:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 20:
						IntCodec.writeInt(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 21:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 22:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 23:
						IntCodec.writeInt(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 24:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 25:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 26:
						IntegerOrTextCodec.encodeIntegerOrText(outputstream, headermap);
						return;
					case 27:
						IntCodec.writeInt(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 28:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 29:
						IntCodec.writeInt(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 30:
						IntegerCodec.writeInteger(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 32:
						{
							// The authentication value is built in a buffer so that its byte count
							// can be written as a length before it.
							ByteArrayOutputStream bt = new ByteArrayOutputStream();
							AuthenticationCodec.encodeAuthentication(bt, headermap);
							bt.close();
							byte[] tmpByte = bt.toByteArray();
							LengthCodec.writeLength(outputstream, tmpByte.length);
							outputstream.write(tmpByte);
							return;
						}
					case 33:
						LengthPrefixedCodec.encodeLengthPrefixed(outputstream, headermap);
						return;
					case 36:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 38:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 39:
						{
							String token;
							// Only "Chunked" (in any case) becomes 128. Every other value, null
							// included, is handed to writeRawString.
							if((token = headermap.getValue()) != null && token.equalsIgnoreCase("Chunked"))
							{
								outputstream.write(128);
								break;
							}
							RawStringCodec.writeRawString(outputstream, token);
							return;
						}
					case 40:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 41:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 42:
						StringCodec.writeString(outputstream, headermap.getValue());
						return;
					case 43:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 44:
						{
							int warnCode = IntParser.parse(headermap.getValue());
							// With neither Warn-Agent nor Warn-Text present, the short form is
							// just the warning code. Otherwise the code, agent and text are
							// written in that order behind one length prefix.
							if(!headermap.hasParameter("Warn-Agent") && !headermap.hasParameter("Warn-Text"))
							{
								NumberCodec.writeShortInteger(outputstream, warnCode);
								return;
							}
							ByteArrayOutputStream bt = new ByteArrayOutputStream();
							NumberCodec.writeShortInteger(bt, warnCode);
							ValueStreamCodec.writeValue(bt, headermap.getParameter("Warn-Agent"));
							ValueStreamCodec.writeValue(bt, headermap.getParameter("Warn-Text"));
							bt.close();
							byte[] tmpByte = bt.toByteArray();
							LengthCodec.writeLength(outputstream, tmpByte.length);
							outputstream.write(tmpByte);
							break;
						}
					case 45:
						{
							ByteArrayOutputStream bt = new ByteArrayOutputStream();
							AuthenticationCodec.encodeAuthentication(bt, headermap);
							bt.close();
							byte[] tmpByte = bt.toByteArray();
							LengthCodec.writeLength(outputstream, tmpByte.length);
							outputstream.write(tmpByte);
							return;
						}
					case 46:
						ContentDispositionCodec.encodeContentDisposition(outputstream, headermap);
						return;
					case 47:
						IntegerOrTextCodec.encodeIntegerOrText(outputstream, headermap);
						return;
					case 48:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 49:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 50:
						NullableHeaderEncoder.encodeNullable(outputstream, headermap);
						return;
					case 51:
						IntegerCodec.writeInteger(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 52:
						NumberCodec.writeShortInteger(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 53:
						ValueStreamCodec.writeValue(outputstream, headermap.getValue());
						return;
					case 63:
						IntCodec.writeInt(outputstream, IntParser.parse(headermap.getValue()));
						return;
					case 64:
						QuotedString.writeQuotedString(outputstream, headermap.getValue());
						return;
					case 69:
						ContentDispositionCodec.encodeContentDisposition(outputstream, headermap);
						return;
					case 70:
						// 128 is written only if EndMarkerCheck accepts it, so the decoder's check
						// on this byte passes.
						if(!EndMarkerCheck.isEndMarker(128))
							throw new IOException("invalid close subordinate value(" + 128 + ")");
						outputstream.write(128);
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
			if(shiftCode <= 0 || shiftCode > 31)
			{
				outputstream.write(127);
				// write keeps only the low 8 bits, so 300 goes out as 44 and -1 as 255. The
				// decoder then reads back that byte value.
				outputstream.write(shiftCode);
				return;
			}
			if(shiftCode <= 0 || shiftCode > 31)
				throw new IOException("invalid short cut shift delimiter(" + shiftCode + ")");
			outputstream.write(shiftCode);
		}
	}
}
