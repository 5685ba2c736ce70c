package com.zalrelia.header.parse;

import com.zalrelia.header.TextString;
import com.zalrelia.header.TokenText;
import com.zalrelia.model.HeaderField;

import java.io.IOException;
import java.io.InputStream;

public final class HeaderFieldReader {

    /**
     * Name is read before value from the same stream; swapping the two calls would misalign every
     * later read.
     */
    public static void readHeaderField(InputStream in, HeaderField field) throws IOException {

        field.setName(TokenText.readString(in));
        field.setValue(TextString.readValue(in));
    }

}
