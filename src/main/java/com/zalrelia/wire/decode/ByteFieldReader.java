/*
 * Decodes one header field value by reading it with ValueStreamCodec.readValue and storing the
 * result on the given HeaderField.
 */
package com.zalrelia.wire.decode;

import com.zalrelia.header.HeaderField;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.IOException;
import java.io.InputStream;

public final class ByteFieldReader {
        public static void readField(InputStream in, HeaderField f) throws IOException {
                f.setValue(ValueStreamCodec.readValue(in));
        }
}
