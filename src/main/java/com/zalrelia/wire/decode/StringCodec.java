/*
 * Reads and writes a header field name either as a one-byte code from HeaderFieldTable or as a raw
 * string when no known code applies.
 */
package com.zalrelia.wire.decode;

import com.zalrelia.wsp.RawStringCodec;
import com.zalrelia.header.parse.HeaderFieldTable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reads String: (Field Name | Token-Text) */
public final class StringCodec {
        public static String readString(InputStream in) throws IOException {
                // A known code byte stays consumed; otherwise reset hands the first byte back to
                // RawStringCodec, so the stream must support mark.
                in.mark(1);
                int b;
                if(HeaderFieldTable.isKnownCode(b = in.read()))
                    return HeaderFieldTable.nameOf(b);
                in.reset();
                return RawStringCodec.readRawString(in);
        }
                
        public static void writeString(OutputStream out, String s) throws IOException {
                int code;
                if(HeaderFieldTable.isKnownCode(code = HeaderFieldTable.codeOf(s)))
                        out.write(code);
                else
                        RawStringCodec.writeRawString(out, s);
        }
}
