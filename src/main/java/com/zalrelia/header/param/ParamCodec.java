/*
 * Decodes and encodes a run of header parameters between a compact binary form and name/value
 * string pairs held in a HeaderMap. parseParameters peeks at each parameter's first byte to choose
 * between a coded name and a spelled-out name, then reads the value with the reader that the code
 * selects. It turns numeric charset codes into names and adds each pair to the map.
 * writeParameters walks the map and does the reverse: it turns charset names back into numbers in
 * the map's own ServParamInfo objects, looks up each name's code and writes the value with the
 * matching encoder, and writes names without a code as text. Decoding needs a stream that supports
 * mark/reset.
 */
package com.zalrelia.header.param;

import com.zalrelia.IntParser;
import com.zalrelia.header.CharsetCodes;
import com.zalrelia.header.HeaderMap;
import com.zalrelia.header.ServParamInfo;
import com.zalrelia.wire.decode.StringCodec;
import com.zalrelia.wsp.EncodedString;
import com.zalrelia.wsp.IntCodec;
import com.zalrelia.wsp.IntegerCodec;
import com.zalrelia.wsp.NoValue;
import com.zalrelia.wsp.NumberCodec;
import com.zalrelia.wsp.TextCodec;
import com.zalrelia.wsp.UintVar;
import com.zalrelia.wsp.ValueStreamCodec;
import com.zalrelia.wsp.WspContentTypes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

/**
 * Stateless holder of two static methods; each call works only on the stream and map passed to it.
 */
public final class ParamCodec {

    /**
     * Reads parameters for as long as available() reports bytes, so the stream should hold only
     * parameter bytes. Each parameter is added to collection in stream order. An unknown name
     * code, a bad quality value or an empty name aborts with IOException, and the parameters read
     * before it stay in the map.
     */
    public static void parseParameters(InputStream in,
                                       HeaderMap collection)
            throws IOException {

        while (in.available() > 0) {

            // Peeks at one byte without consuming it: mark(1) followed by reset() returns to the
            // same position, so a stream without mark/reset support fails here with IOException.
            in.mark(1);
            int firstByte = in.read();
            in.reset();

            String paramName,
                    paramValue;

            // A first byte that IntegerCodec treats as an integer means a coded name; anything
            // else means the name is spelled out as a text value.
            if (IntegerCodec.isInteger(firstByte)) {

                int value;

                // Several codes map to the same name (0x03 and 0x09 both give "type", 0x05 and
                // 0x17 both give "name"), yet each code keeps its own value decoding below. Codes
                // not listed give a null name and then fail in the value switch.
                switch (value = IntegerCodec.readInteger(in)) {

                    // value name cases
                    case 0x00: paramName = "q"; break;
                    case 0x01: paramName = "charset"; break;
                    case 0x02: paramName = "level"; break;
                    case 0x03: paramName = "type"; break;
                    case 0x05: paramName = "name"; break;
                    case 0x06: paramName = "filename"; break;
                    case 0x07: paramName = "difference"; break;
                    case 0x08: paramName = "padding"; break;
                    case 0x09: paramName = "type"; break;
                    case 0x0A: paramName = "start"; break;
                    case 0x0B: paramName = "start-info"; break;
                    case 0x0C: paramName = "comment"; break;
                    case 0x0D: paramName = "domain"; break;
                    case 0x0E: paramName = "max-age"; break;
                    case 0x0F: paramName = "path"; break;
                    case 0x10: paramName = "secure"; break;
                    case 0x11: paramName = "sec"; break;
                    case 0x12: paramName = "mac"; break;
                    case 0x13: paramName = "creation-date"; break;
                    case 0x14: paramName = "modification-date"; break;
                    case 0x15: paramName = "read-date"; break;
                    case 0x16: paramName = "size"; break;
                    case 0x17: paramName = "name"; break;
                    case 0x18: paramName = "filename"; break;
                    case 0x19: paramName = "start"; break;
                    case 0x1A: paramName = "start-info"; break;
                    case 0x1B: paramName = "version"; break;
                    case 0x1C: paramName = "domain"; break;
                    case 0x1D: paramName = "path"; break;
                    default: paramName = null;
                }

                // value value cases
                switch (value) {

                    // The value's wire form depends on the code, not on the name; these three
                    // codes carry an integer, which is stored as its decimal string.
                    case 0x16:
                    case 0x03:
                    case 0x01:
                        paramValue = Integer.toString(IntegerCodec.readInteger(in));
                        break;

                    case 0x05:
                    case 0x06:
                    case 0x0A:
                    case 0x0F:
                    case 0x0B:
                    case 0x0D:
                    case 0x0C:
                        paramValue = ValueStreamCodec.readValue(in);
                        break;

                    case 0x07:
                        paramValue = StringCodec.readString(in);
                        break;

                    case 0x08:
                    case 0x11:
                        paramValue = Integer.toString(NumberCodec.readShortInteger(in));
                        break;

                    // A content type is either a short integer looked up in the well-known content
                    // type table or a plain text value.
                    case 0x09:

                        // Peeks at the value's first byte so the short-integer test can pick the
                        // reader before anything is consumed.
                        in.mark(1);
                        int nextByte = in.read();
                        in.reset();

                        if (NumberCodec.isShortInteger(nextByte))
                            paramValue = WspContentTypes.getContentType(NumberCodec.readShortInteger(in));
                        else
                            paramValue = TextCodec.readText(in);
                        break;

                    case 0x12:
                    case 0x17:
                    case 0x18:
                    case 0x19:
                    case 0x1A:
                    case 0x1B:
                    case 0x1C:
                    case 0x1D:
                        paramValue = EncodedString.readEncodedString(in);
                        break;

                    case 0x13:
                    case 0x14:
                    case 0x15:
                        paramValue = Integer.toString(IntCodec.readInt(in));
                        break;

                    // A quality factor is a uintvar in two ranges: 0–100 gives two decimals as (n
                    // - 1) / 100, so 26 decodes to 0.25; 101–1099 gives three decimals as (n -
                    // 100) / 1000, so 225 decodes to 0.125; anything larger throws.
                    case 0x00: {

                        int intValue = UintVar.readUintVar(in);
                        double value_ = 0.0d;

                        // q = [0-9].?[0-9]{0,2}
                        if (intValue >= 0 && intValue <= 100) {
                            value_ = (intValue - 1) / 100.d;
                        }
                        // q = 0.?[0-9]{0,3}
                        else if (intValue >= 101 && intValue <= 1099) {
                            value_ = (intValue - 100) / 1000.d;
                        } else {
                            throw new IOException( (new StringBuffer()).append("value(").append(intValue).append(") is not a quality factor").toString() );
                        }
                        paramValue = Double.toString(value_);
                        break;
                    }

                    // The secure flag carries no value on the wire, so the stored value is null.
                    case 0x10:
                        NoValue.expectNoValue(in);
                        paramValue = null;
                        break;

                    case 0x0E:
                        paramValue = Integer.toString(IntegerCodec.readInteger(in));
                        break;

                    // A short-integer level packs the major number in the high nibble and the
                    // minor number in the low nibble, so 0x12 decodes to "1.2"; any other first
                    // byte means the level is read as a text value.
                    case 0x02: {
                        in.mark(1);
                        int nextByte0 = in.read();
                        in.reset();

                        if (NumberCodec.isShortInteger(nextByte0)) {
                            int version = NumberCodec.readShortInteger(in);

                            // major version in the high nibble, minor version in the low nibble
                            StringBuffer versionValue = new StringBuffer();
                            versionValue.append( (version >> 4) & 0xff ).append('.').append( (version) & 0x0f );
                            paramValue = versionValue.toString();

                        } else
                            paramValue = ValueStreamCodec.readValue(in);
                        
                        break;
                    }

                    // Reached for 0x04 and for any code not handled above, so one unknown coded
                    // name fails the whole parse.
                    default:
                        throw new IOException("written function not defined");

                }

            } else {

                // A spelled-out name is followed by an integer if the next byte says so, otherwise
                // by an encoded string; both are kept as strings.
                paramName = ValueStreamCodec.readValue(in);
                in.mark(1);
                int nextByte = in.read();
                in.reset();
                paramValue = IntegerCodec.isInteger(nextByte) ? Integer.toString(IntegerCodec.readInteger(in)) : EncodedString.readEncodedString(in);

            }
            
            ServParamInfo parameter; // (name, value)

            // The name is read back through ServParamInfo, and a null or empty name stops the
            // parse with IOException.
            if ((paramName = (parameter = new ServParamInfo(paramName, paramValue)).getName()) != null && paramName.length() > 0) {

                 // charset word replacement
                if (paramName.equalsIgnoreCase("type") || paramName.equalsIgnoreCase("name") || paramName.equalsIgnoreCase("start")) {}
                else if (paramName.equalsIgnoreCase("charset")) {
                    // The names type, name and start keep their values unchanged. A charset value
                    // arrives as a decimal number and is replaced by a name for the codes listed,
                    // for example 106 becomes "utf8"; any other number stays as its decimal
                    // string.
                    String charset = null;
                    int type;
                    if ( ((type = IntParser.parse(parameter.getValue())) == 3) )
                        charset = "us-ascii";
                    else if ((type == 1000))
                        charset = "unicode";
                    else if ((type == 2026))
                        charset = "big5";
                    else if ((type == 106))
                        charset = "utf8";
                    else if ((type == 17))
                        charset = "sjis";
                    else if ((type == 4))
                        charset = "iso8859-1";
                    else if ((type == 5))
                        charset = "iso8859-2";
                    else if ((type == 6))
                        charset = "iso8859-3";
                    else if ((type == 7))
                        charset = "iso8859-4";
                    else if ((type == 8))
                        charset = "iso8859-5";
                    else if ((type == 9))
                        charset = "iso8859-6";
                    else if ((type == 10))
                        charset = "iso8859-7";
                    else if ((type == 11))
                        charset = "iso8859-8";
                    else if ((type == 12))
                        charset = "iso8859-9";

                    if (charset != null && charset.length() > 0)
                        (parameter).setValue(charset);
                }

                // The parameter is added only after the charset rewrite, so the map holds the name
                // form.
                collection.add(parameter);

            } else
                throw new IOException("invalid parameter name");

        } // parameter loop

    }

    /**
     * Writes the parameters of collection in enumeration order, and a null enumeration writes
     * nothing. Parameters named boundary, in any case, are skipped. A null or empty name throws
     * IOException after the earlier parameters have already been written.
     */
    public static void writeParameters(OutputStream out,
                                       HeaderMap collection)
            throws IOException {

        // enumerate parameters
        Enumeration elements = collection.elements();

        ServParamInfo parameter;
        while (elements != null && elements.hasMoreElements()) {

            // parameter name
            if ((parameter = (ServParamInfo) elements.nextElement()).getName() != null && (parameter).getName().length() > 0) {

                if ((parameter).getName().equalsIgnoreCase("boundary")) { continue; }

                // type, name and start are left as they are
                else if ((parameter).getName().equalsIgnoreCase("type") || (parameter).getName().equalsIgnoreCase("name") || (parameter).getName().equalsIgnoreCase("start")) {}

                // charset word correction
                else if ((parameter).getName().equalsIgnoreCase("charset")) {
                    // Charset names are turned back into numbers inside the map's own parameter
                    // object, so after writing, its value is the decimal code ("UTF8" becomes
                    // "106"). An unmatched name keeps type -1 and is replaced only if
                    // CharsetCodes.isKnown accepts that code.
                    String value = (parameter).getValue();
                    int type = -1;
                    if (value.equalsIgnoreCase("us-ascii"))
                        type = 3;
                    else if (value.equalsIgnoreCase("unicode"))
                        type = 1000;
                    else if (value.equalsIgnoreCase("big5"))
                        type = 2026;
                    else if (value.equalsIgnoreCase("utf8"))
                        type = 106;
                    else if (value.equalsIgnoreCase("sjis"))
                        type = 17;
                    else if (value.equalsIgnoreCase("iso8859-1"))
                        type = 4;
                    else if (value.equalsIgnoreCase("iso8859-2"))
                        type = 5;
                    else if (value.equalsIgnoreCase("iso8859-3"))
                        type = 6;
                    else if (value.equalsIgnoreCase("iso8859-4"))
                        type = 7;
                    else if (value.equalsIgnoreCase("iso8859-5"))
                        type = 8;
                    else if (value.equalsIgnoreCase("iso8859-6"))
                        type = 9;
                    else if (value.equalsIgnoreCase("iso8859-7"))
                        type = 10;
                    else if (value.equalsIgnoreCase("iso8859-8"))
                        type = 11;
                    else if (value.equalsIgnoreCase("iso8859-9"))
                        type = 12;

                    if (CharsetCodes.isKnown(type))
                        (parameter).setValue(Integer.toString(type));
                }

                String parameterName;
                int type;

                // The code lookup uses case-sensitive equals, so "Q" or "Charset" take the
                // spelled-out branch below. Where a name appears twice in the chain, the first,
                // lower code is chosen, so "name" gives 5.
                if ((type = (parameterName = (parameter).getName()) != null && parameterName.length() > 0
                        ? parameterName.equals("q") ? 0
                        : parameterName.equals("charset") ? 1
                        : parameterName.equals("level") ? 2
                        : parameterName.equals("name") ? 5
                        : parameterName.equals("filename") ? 6
                        : parameterName.equals("difference") ? 7
                        : parameterName.equals("padding") ? 8
                        : parameterName.equals("type") ? 9
                        : parameterName.equals("start") ? 10
                        : parameterName.equals("start-info") ? 11
                        : parameterName.equals("comment") ? 12
                        : parameterName.equals("domain") ? 13
                        : parameterName.equals("max-age") ? 14
                        : parameterName.equals("path") ? 15
                        : parameterName.equals("secure") ? 16
                        : parameterName.equals("sec") ? 17
                        : parameterName.equals("mac") ? 18
                        : parameterName.equals("creation-date") ? 19
                        : parameterName.equals("modification-date") ? 20
                        : parameterName.equals("read-date") ? 21
                        : parameterName.equals("size") ? 22
                        : parameterName.equals("name") ? 23
                        : parameterName.equals("filename") ? 24
                        : parameterName.equals("start") ? 25
                        : parameterName.equals("start-info") ? 26
                        : parameterName.equals("version") ? 27
                        : parameterName.equals("domain") ? 28
                        : parameterName.equals("path") ? 29
                        : -1
                        : -1) != -1) {

                    // The code is written in place of the name, then the value follows with the
                    // encoder matching that code, mirroring the decoder in parseParameters.
                    IntegerCodec.writeInteger(out, type); // write parameter name
                    String paramValue = (parameter).getValue();

                    switch (type) {

                        // Integer-valued codes turn the stored string into a number with IntParser
                        // before writing it.
                        case 0x16:
                        case 0x03:
                        case 0x01:
                            IntegerCodec.writeInteger(out, IntParser.parse(paramValue));
                            break;

                        case 0x05:
                        case 0x06:
                        case 0x0A:
                        case 0x0F:
                        case 0x0B:
                        case 0x0D:
                        case 0x0C:
                            ValueStreamCodec.writeValue(out, paramValue);
                            break;

                        case 0x07:
                            StringCodec.writeString(out, paramValue);
                            break;

                        case 0x08:
                        case 0x11:
                            NumberCodec.writeShortInteger(out, IntParser.parse(paramValue));
                            break;

                        // A content type with a well-known code is written as that short integer;
                        // any other is written as text.
                        case 0x09: {
                            int type2;
                            if (WspContentTypes.isWellKnownCode( (type2 = WspContentTypes.getContentTypeCode(paramValue)) ))
                                NumberCodec.writeShortInteger(out, type2);
                            else
                                TextCodec.writeText(out, paramValue);
                            break;
                        }

                        case 0x12:
                        case 0x17:
                        case 0x18:
                        case 0x19:
                        case 0x1A:
                        case 0x1B:
                        case 0x1C:
                        case 0x1D:
                            EncodedString.writeEncodedString(out, paramValue);
                            break;

                        case 0x13:
                        case 0x14:
                        case 0x15:
                            IntCodec.writeInt(out, IntParser.parse(paramValue));
                            break;

                        // This inverts the quality decoding. A value with at most two decimals is
                        // written as value*100 + 1 (0.25 gives 26), and any other as value*1000 +
                        // 100 (0.125 gives 225). Values outside [0, 1) throw, so 1.0 is rejected.
                        case 0x00:
                            try {
                                double value = Double.parseDouble(paramValue);
                                if ( (value < 0) || (value >= 1) )
                                    throw new IOException( (new StringBuffer()).append("value(").append(value).append(") is not a quality factor").toString() );
                                if (((value * 1000.0d) % 10.0d) == 0.0d)
                                    UintVar.writeUintVar(out, (int) ((value * 100.0d) + 1.0d));
                                else
                                    UintVar.writeUintVar(out, (int) ((value * 1000.0d) + 100.0d));
                            } catch (Exception e) {
                                // Any failure here, including a non-numeric or null value or the
                                // range check above, is rethrown as IOException carrying only the
                                // original message.
                                throw new IOException( (e.getMessage()) );
                            }
                            break;

                        // Secure is written as a single zero byte whatever its stored value.
                        case 0x10:
                            out.write(0);
                            break;

                        case 0x0E:
                            IntegerCodec.writeInteger(out, IntParser.parse(paramValue));
                            break;

                        // A numeric level packs the integer part into bits 4–6 and the first
                        // decimal digit into the low nibble, so "1.2" gives (1 << 4) | 2 = 0x12. A
                        // non-numeric level is written as a text value, and a null or empty one
                        // throws.
                        case 0x02: {
                            if (paramValue != null && paramValue.length() > 0) {
                                try {
                                    double value = Double.parseDouble(paramValue);
                                    NumberCodec.writeShortInteger(out, ((((int) value) << 4) & 0x70) | ((((int) Math.round(value * 10.0d)) % 10) & 0x0f));
                                } catch (NumberFormatException e) {
                                    ValueStreamCodec.writeValue(out, paramValue);
                                }
                                break;
                            }
                            else {
                                throw new IOException("invalid version value");
                            }
                        }

                        default:
                            throw new IOException("written function not defined");

                    }

                } else {
                    // unknown parameter: name as text, value as integer or text
                    ValueStreamCodec.writeValue(out, (parameter).getName());
                    // For a name without a code, the value is written as an integer when
                    // Integer.parseInt accepts it ("7"), otherwise as an encoded string ("abc").
                    // This matches how parseParameters reads spelled-out parameters by peeking at
                    // the value's first byte.
                    String paramValue = (parameter).getValue();
                    try {
                        int intValue = Integer.parseInt(paramValue);
                        IntegerCodec.writeInteger(out, intValue);
                    } catch (NumberFormatException e) {
                        EncodedString.writeEncodedString(out, paramValue);
                    }
                }

            } else
                throw new IOException("invalid parameter name");

        } // parameter loop

    }

}
