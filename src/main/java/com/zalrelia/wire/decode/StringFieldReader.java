/*
 * Decodes a string header field value: the bytes are read through ValueStreamCodec.readValue and
 * the result is set on the field.
 */
package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderField;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.IOException;
import java.io.InputStream;

/** Reads String field value: Value */
public final class StringFieldReader {
        public static void readField(InputStream in, HeaderField f) throws IOException {
                f.setValue(ValueStreamCodec.readValue(in));
        }
}
