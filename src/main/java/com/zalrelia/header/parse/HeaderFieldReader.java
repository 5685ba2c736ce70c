/*
 * Fills a HeaderField from the stream in order: a raw string is read and set as the name, then the
 * next value is read and set as its value.
 */
package com.zalrelia.header.parse;

import com.zalrelia.wsp.RawStringCodec;
import com.zalrelia.wsp.ValueStreamCodec;
import com.zalrelia.header.HeaderField;

import java.io.IOException;
import java.io.InputStream;

public final class HeaderFieldReader {

    public static void readHeaderField(InputStream in, HeaderField field) throws IOException {

        field.setName(RawStringCodec.readRawString(in));
        field.setValue(ValueStreamCodec.readValue(in));
    }

}
