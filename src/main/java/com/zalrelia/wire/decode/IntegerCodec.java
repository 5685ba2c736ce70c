package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderField;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Tries to read an integer, if the input is of type shortint or longint; else it falls back to String */
public final class IntegerCodec {
        public static void readInteger(InputStream in, HeaderField f) throws IOException {
                // Peeks at the first byte, so the stream must support mark. Only an integer code
                // is read as a number and stored as decimal text.
                in.mark(1);
                int b = in.read();
                in.reset();
                if(com.zalrelia.wsp.IntegerCodec.isInteger(b)) 
                        f.setValue(Integer.toString(com.zalrelia.wsp.IntegerCodec.readInteger(in)));
                else
                        f.setValue(ValueStreamCodec.readValue(in));
        }
        
        /** Attempts to parse the integer and writes it as a shortint or longint type; else it falls back to value stream */
        public static void writeInteger(OutputStream out, HeaderField f) throws IOException {
                try {
                        // Non-numeric text, empty strings and values outside int range throw here.
                        // For example, "42" is written as an integer, while "abc" falls back to
                        // the value stream.
                        int bits = Integer.parseInt(f.getValue());
                        com.zalrelia.wsp.IntegerCodec.writeInteger(out, bits);
                } catch(NumberFormatException nfe) {
                        /* Allow stream parsing fallback */
                        ValueStreamCodec.writeValue(out, f.getValue());
                }
        }
}
