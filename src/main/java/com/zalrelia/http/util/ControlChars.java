/*
 * Tests whether a code is an ASCII control character: 0–31 or 127.
 */
package com.zalrelia.http.util;

public final class ControlChars {
    
    
    public final static boolean isControl( int ch ) {
        if (((ch >= 0) && (ch <= 31)) || (ch == 127)) {
            return true;
        }
        
        return false;
    }
}
