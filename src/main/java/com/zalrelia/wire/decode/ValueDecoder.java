/*
 * Decodes and encodes a parameter value that is either a well-known content type code or text,
 * optionally followed by parameters. On read, a peeked first byte decides whether a length prefix
 * bounds the value; with it, the value and its parameters are parsed from a buffer of exactly that
 * length into the same HeaderMap, and without it only the bare value is read. On write, a map with
 * parameters or a well-known value is passed to WellKnownOrTextEncoder; anything else goes out as
 * text.
 */
package com.zalrelia.wire.decode;

import com.zalrelia.SerialUtil;
import com.zalrelia.header.HeaderMap;
import com.zalrelia.wsp.LengthCodec;
import com.zalrelia.wsp.NumberCodec;
import com.zalrelia.wsp.TextCodec;
import com.zalrelia.wsp.WspContentTypes;
import com.zalrelia.header.param.ParamCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads a parameter value: text or code-value + optional parameters */
public final class ValueDecoder {
        public static void readValue(InputStream in, HeaderMap params) throws IOException {
                // The input must support mark: the byte is only peeked so each branch's reader
                // sees it again.
                in.mark(1);
                int b = in.read();
                in.reset();
                /* Value-length present */
                if(LengthCodec.isLength(b)) {
                        int len;
                        if((len = LengthCodec.readLength(in)) < 0)
                                throw new IOException("invalid value length(" + len + ")");
                        byte[] val = SerialUtil.readBytes(in, len);
                        // Parsing from this buffer keeps ParamCodec from reading past the declared
                        // value length into the next field.
                        ByteArrayInputStream bais = new ByteArrayInputStream(val);
                        /* Read value */
                        bais.mark(1);
                        b = bais.read();
                        bais.reset();
                        if(NumberCodec.isShortInteger(b))
                                params.setValue(WspContentTypes.getContentType(NumberCodec.readShortInteger(bais)));
                        else
                                params.setValue(TextCodec.readText(bais));
                        /* Read any parameters */
                        ParamCodec.parseParameters(bais, params);
                        bais.close();
                } else {
                        /* Read value */
                        in.mark(1);
                        b = in.read();
                        in.reset();
                        String value;
                        // Without a length prefix no parameters follow, so only the value is set.
                        if(NumberCodec.isShortInteger(b)) 
                                value = WspContentTypes.getContentType(NumberCodec.readShortInteger(in));
                        else 
                                value = TextCodec.readText(in);
                        params.setValue(value);
                }
        }
        
        /** Writes a parameter value */
        public static void writeValue(OutputStream out, HeaderMap param) throws IOException {
                /* Write parameters */
                if(param.size() > 0) {
                        WellKnownOrTextEncoder.encodeWellKnownOrText(out, param);
                        return;
                }
                // A value with a well-known content type code is handed to the same encoder as a
                // parameterized one.
                int code = WspContentTypes.getContentTypeCode(param.getValue());
                if(WspContentTypes.isWellKnownCode(code)) {
                        WellKnownOrTextEncoder.encodeWellKnownOrText(out, param);
                        return;
                }
                String value = param.getValue();
                /* Allow for encoding a known value */
                if(WspContentTypes.isWellKnownCode(code = WspContentTypes.getContentTypeCode(value))) {
                        NumberCodec.writeShortInteger(out, code);
                        return;
                }
                /* Write regular value */
                TextCodec.writeText(out, value);
        }
}
