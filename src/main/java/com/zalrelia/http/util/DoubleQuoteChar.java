/*
 * Tests whether a character code equals 34, the ASCII double quote.
 */
package com.zalrelia.http.util;

public final class DoubleQuoteChar {
    
    
    public final static boolean isDoubleQuote( int ch ) {
        if (ch == 34) {
            return true;
        } else {
            return false;
        }
    }
}
