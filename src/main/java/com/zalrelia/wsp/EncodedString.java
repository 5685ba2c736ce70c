/*
 * Reads and writes a string in one of three forms, chosen by its first octet: a lone 0 for no
 * value, a double quote followed by NUL-terminated text, or NUL-terminated token characters. The
 * writer uses the raw token form only when every character is a token character, and the quoted
 * form otherwise.
 */
package com.zalrelia.wsp;

import com.zalrelia.http.util.DoubleQuoteChar;
import com.zalrelia.http.util.TokenChars;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EncodedString {

    public static String readEncodedString(InputStream inputStream) throws IOException {
        // Peeks at one octet and then resets, so the chosen reader sees the whole encoding
        // including its lead octet; the stream must support mark.
        inputStream.mark(1);
        int value = inputStream.read();
        inputStream.reset();

        // At end of stream read returns -1 rather than 0, so the raw reader runs and fails.
        if (NulCheck.isNul(value)) {
            NoValue.expectNoValue(inputStream);
            return null;
        }
        else if (DoubleQuoteChar.isDoubleQuote(value)) {
            return QuotedString.readQuotedString(inputStream);
        }
        return RawStringCodec.readRawString(inputStream);
    }

    public static void writeEncodedString(OutputStream outputStream, String string) throws IOException {
        if (string == null || string.length() <= 0) {
            // Null and empty strings are both written as a single 0 and both read back as null.
            outputStream.write(0);
            return;
        }

        // is token-string?
        boolean isTokenChar = true;
        // A single character that fails the token test makes the whole string quoted.
        for (int i=0; i<string.length(); i++) {
            if (!TokenChars.isTokenChar(string.charAt(i))) {
                isTokenChar = false;
                break;
            }
        }

        if (isTokenChar)
            RawStringCodec.writeRawString(outputStream, string);
        else
            QuotedString.writeQuotedString(outputStream, string);
    }
}
