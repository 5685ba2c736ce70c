/*
 * Accepts codes 0–127 that are not control characters, leaving 32 through 126.
 */
package com.zalrelia.http.util;

public final class TokenChars {

    
    public final static boolean isTokenChar( int ch ) {
        
        if (AsciiChars.isAscii(ch) && !ControlChars.isControl(ch)) {
            return true;
        }
        
        return false;
    }
}
