package com.zalrelia.http.util;

import java.util.StringTokenizer;

/**
 * The characters that end an address token (RFC 2822 specials, space and controls), and the split
 * of a line into tokens.
 */
public final class AddressCharacters {


    /**
     * True for ( ) < > [ ] : ; @ \ , " and for space and controls, which no dot-atom holds.
     */
    public final static boolean isAddressCharacter( int ch ) {
        if (ch == ' ' || ControlChars.isControl(ch) || DoubleQuoteChar.isDoubleQuote(ch)) {
            return true;
        }
        return "()<>[]:;@\\,".indexOf(ch) >= 0;
    }


    /**
     * The tokens of text between any of the separator characters; empty tokens are dropped, so
     * "-ERR  100 error" gives three tokens.
     */
    public final static String[] split( String text, String separators ) {
        StringTokenizer tokens = new StringTokenizer(text, separators);
        String[] parts = new String[tokens.countTokens()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = tokens.nextToken();
        }
        return parts;
    }
}
