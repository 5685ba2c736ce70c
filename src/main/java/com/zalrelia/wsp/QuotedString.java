/*
 * A quoted string is a double-quote octet (34) followed by NUL-terminated text from TextCodec,
 * with no closing quote.
 */
package com.zalrelia.wsp;

import com.zalrelia.http.util.DoubleQuoteChar;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class QuotedString {

    public static String readQuotedString(InputStream inputStream) throws IOException {
        // The opening quote is consumed here, so the text starts at the octet after it.
        int quotation = inputStream.read();

        if (!DoubleQuoteChar.isDoubleQuote(quotation))
            throw new IOException("value("+quotation+") is not a quotation mark");

        return TextCodec.readText(inputStream);
    }

    public static void writeQuotedString(OutputStream outputStream, String quoted) throws IOException {
        // A null string is written as a quote followed by only the terminating NUL.
        outputStream.write(34);
        TextCodec.writeText(outputStream, quoted);
    }
}
